/*
 * Runs the app as a scripted session rather than a check. start builds the device through Device
 * from system properties, opens the first activity, then passes each step to run and has report
 * print what changed. The fields hold the counts and last objects already printed, so each report
 * shows only new toasts, dialogs, notifications and kills. At the end, print walks the visible
 * views of the final window.
 */
package com.dalnetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

/**
 * The app's start, with Robolectric as the host; run by name only (see README.md). It sets up the
 * device from -Dmemory=AVAIL/TOTAL (MB) and -Dapps=PACKAGE:KB,..., starts -Dactivity, runs -Dsteps
 * in order and prints after each step what a user would see or feel, then the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class Launch {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	/**
	 * The last intent seen started; the open step builds an activity from it.
	 */
	private Intent started;
	private long totalMb;
	/**
	 * Counts of toasts and dialogs already printed; report prints only those past these counts.
	 */
	private int toasts;
	private int dialogs;
	private Notification notification;

	@Test
	public void start() throws Exception {
		// With no properties set, the device has 1024 of 4096 MB free and no other apps.
		String[] memory = System.getProperty("memory", "1024/4096").split("/");
		totalMb = Long.parseLong(memory[1]);
		Device.reset(Long.parseLong(memory[0]), totalMb);
		for (String entry : System.getProperty("apps", "").split(",")) {
			if (!entry.isEmpty()) {
				String[] parts = entry.split(":");
				// Each app runs one process named after its package.
				Device.install(parts[0], parts[0], Integer.parseInt(parts[1]));
			}
		}
		open(new Intent(app, Class.forName("com.dalnetec." + System.getProperty("activity", "MainActivity"))));
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (!step.isEmpty()) {
				System.out.println("> " + step);
				// The step name is the text before the first colon and the argument is everything
				// after it, so hold:pw_spinner gives hold and pw_spinner, and back gives back and
				// an empty argument.
				run(step.split(":")[0], step.contains(":") ? step.substring(step.indexOf(':') + 1) : "");
				report();
			}
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.getWindow().getDecorView(), "  ");
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("> start " + type.getSimpleName());
		report();
	}

	private void run(String step, String arg) throws Exception {
		switch (step) {
			case "tap": view(arg).performClick(); break;
			case "hold": view(arg).performLongClick(); break;
			case "back": activity.onBackPressed(); break;
			case "dialog": button(arg).performClick(); break;
			case "free": Device.setMemory(Long.parseLong(arg), totalMb); break;
			case "tick": activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); break;
			// Skips the frame idle below; open has already set the activity up and reported.
			case "open": open(started); return;
			case "notification": notification.contentIntent.send(); break;
			case "wait":
				// Advances in slices of at most 100 ms and prints vibrations after each slice, so
				// wait:250 idles 100, 100 and 50.
				for (long left = Long.parseLong(arg); left > 0; left -= 100) {
					Device.idle(Math.min(100, left));
					reportVibration();
				}
				return;
			default: throw new IllegalArgumentException("unknown step " + step);
		}
		// One frame, which lays out what the step changed and lets the messages held behind it run.
		Device.idle(ShadowChoreographer.getFrameDelay().toMillis());
	}

	private View view(String idName) {
		return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	private View button(String which) {
		// -1, -2 and -3 are the positive, negative and neutral button codes of DialogInterface;
		// any word other than positive or negative picks neutral.
		int button = which.equals("positive") ? -1 : which.equals("negative") ? -2 : -3;
		Dialog dialog = ShadowDialog.getLatestDialog();
		// MainActivity shows framework dialogs and DashBoard shows support-library ones, and the
		// two share no getButton.
		if (dialog instanceof android.app.AlertDialog) {
			return ((android.app.AlertDialog) dialog).getButton(button);
		}
		return ((android.support.v7.app.AlertDialog) dialog).getButton(button);
	}

	private void report() {
		// Only the latest toast's text is printed, even if several were shown since the last
		// report.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			System.out.println("  dialog:");
			print(shown.get(dialogs).getWindow().getDecorView(), "    ");
		}
		// Drains every started intent; the update runs after each print, so started ends as the
		// last one.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started = intent) {
			System.out.println("  started: " + intent.getAction() + " " + intent.getData() + " " + intent.getComponent());
		}
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The notification is compared by identity, so the same one is printed only once.
		if (!posted.isEmpty() && posted.get(posted.size() - 1) != notification) {
			notification = posted.get(posted.size() - 1);
			System.out.println("  notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / " + notification.extras.get(Notification.EXTRA_TEXT));
		}
		reportVibration();
		for (String packageName : Device.KILLED) {
			System.out.println("  killed: " + packageName);
		}
		// Cleared so that each report lists only the kills since the one before.
		Device.KILLED.clear();
	}

	private void reportVibration() {
		ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
		if (vibrator.getMilliseconds() > 0) {
			System.out.println("  vibration: " + vibrator.getMilliseconds() + " ms");
			// Resetting the shadow keeps one vibration from being printed again in every later
			// report.
			ShadowVibrator.reset();
		}
	}

	private void print(View view, String indent) {
		// A view that is not visible is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + (id.isEmpty() ? "" : id + ": ") + ((TextView) view).getText());
		} else if (view instanceof ProgressBar) {
			System.out.println(indent + id + ": " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Rows come from the adapter, not from the laid-out children, so every row prints even
			// where the list shows only some.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + id + " row " + i + ":");
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
