/*
 * Checks MainActivity under Robolectric with Device standing in for the ActivityManager. It covers
 * the memory overview, the wheel boost and its cooldown, killing running apps, the cached-apps
 * list, the prompts on back, the low-memory notification and the byte formatter. Each test starts
 * from 1024 of 4096 MB free.
 */
package com.dalnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.utils.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		Device.reset(1024, 4096);
	}

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		Device.idle(20);
	}

	private void back() {
		activity.onBackPressed();
		Device.idle(20);
	}

	/** Clicks a button of the dialog on show and returns the text of that dialog's positive button. */
	private String click(int which) {
		// The positive button's text tells which dialog was on show, such as Rate 5 stars! or
		// Uninstall.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
		dialog.getButton(which).performClick();
		Device.idle(20);
		return positive;
	}

	@Test
	public void overviewShowsTheDevicesMemory() {
		start();
		assertEquals("Device Name: " + MainActivity.getDeviceName(), text(R.id.deviceName));
		assertEquals("Total RAM: 4096MB", text(R.id.totalRam));
		assertEquals("Free RAM: 1024MB", text(R.id.availableRam));
		// 1024 / 4096 is 25.0 % free, leaving 75.0 % in use.
		assertEquals("25.0 %", text(R.id.pw_spinner));
		assertEquals("Usage : 75.0 %", text(R.id.txt_perc_in_use));
		assertEquals("Unused : 25.0 %", text(R.id.txt_perc_free));
		Spanned unused = (Spanned) ((TextView) activity.findViewById(R.id.txt_perc_free)).getText();
		// The first foreground colour span must cover exactly the figure with its leading space,
		// and not the Unused label.
		Object span = unused.getSpans(0, unused.length(), ForegroundColorSpan.class)[0];
		assertEquals(" 25.0 %", unused.subSequence(unused.getSpanStart(span), unused.getSpanEnd(span)).toString());
	}

	@Test
	public void memoryUtilsGivesTheAvailableShareInPercent() {
		Device.setMemory(1000, 3000);
		// 1000 of 3000 MB is 33.33 %, within 0.01.
		assertEquals(33.33f, new MemoryUtils(RuntimeEnvironment.getApplication()).getPercentageAvailable(), 0.01f);
	}

	@Test
	public void boostKillsThePackagesAndReportsTheMemoryFreed() {
		// 100 * 1024 kB, which the boost reports as 100MB and adds to the 1024 MB free, giving
		// 1124MB.
		Device.install("com.example.mail", "com.example.mail:sync", 100 * 1024);
		start();
		activity.findViewById(R.id.pw_spinner).performClick();
		assertEquals("Boosting...", text(R.id.pw_spinner));
		// A second tap, before the clock moves, finds the boost still running and only toasts.
		activity.findViewById(R.id.pw_spinner).performClick();
		assertEquals("Please wait for optimisation to complete!", ShadowToast.getTextOfLatestToast());
		Device.idle(20);
		assertEquals(Arrays.asList("com.example.mail"), Device.KILLED);
		assertEquals("100MB Freed Up", ShadowToast.getTextOfLatestToast());
		assertEquals("Free RAM: 1124MB", text(R.id.availableRam));
	}

	@Test
	public void boostThatFreesNothingRestsFor30Seconds() {
		start();
		tap(R.id.pw_spinner);
		// Nothing but this app runs, so the first boost frees nothing.
		assertEquals("Device at Optimal Performance", ShadowToast.getTextOfLatestToast());
		Device.idle(1000);
		tap(R.id.pw_spinner);
		// A tap one second later only changes the status text; the toast count stays at 1.
		assertEquals("Device at optimal performance ", text(R.id.txt_changable));
		assertEquals(1, ShadowToast.shownToastCount());
		// After 30 more seconds, a tap toasts again.
		Device.idle(30000);
		tap(R.id.pw_spinner);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void runningAppsAreKilledOneByOne() {
		start();
		tap(R.id.btn_running_apps);
		// With no other processes, the status reports all killed at once.
		assertEquals("All Background processes killed", text(R.id.txt_changable));

		Device.install("com.example.mail", "com.example.mail", 1000);
		Device.install("com.example.game", "com.example.game", 1000);
		// Started again after installing, so this run sees the two new processes.
		start();
		tap(R.id.btn_running_apps);
		// Just after the tap, one package is killed and named in the status; the check accepts
		// either package first.
		assertTrue(text(R.id.txt_changable).startsWith("Killing Background Processes :/com.example."));
		assertEquals(1, Device.KILLED.size());
		// The other package is killed within the next second.
		Device.idle(1000);
		assertEquals("All Background processes killed", text(R.id.txt_changable));
		assertTrue(Device.KILLED.containsAll(Arrays.asList("com.example.mail", "com.example.game")));
	}

	@Test
	public void cachedAppsListsTheRunningProcesses() {
		Device.install("com.example.mail", "com.example.mail", 3000);
		start();
		tap(R.id.btn_cached_apps);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Opens ProcessManager with the intent that the cached-apps button started.
		ProcessManager manager = Robolectric.buildActivity(ProcessManager.class, intent).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.list_process_manager);
		// Two rows: this app's own process, and the mail process as row 1.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("com.example.mail", ((TextView) row.findViewById(R.id.process_name)).getText().toString());
		assertEquals("3000 kB", ((TextView) row.findViewById(R.id.process_usage)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.process_icon)).getDrawable());
		// The toast's 2 MB comes from mail's 3000 kB alone, since Device reports 0 kB for this
		// app's process.
		assertEquals("Total 2MB", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterOrKiddingLetsTheNextBackExit() {
		start();
		back();
		// Neutral on the rating dialog toasts and makes the next back exit.
		assertEquals("Rate 5 stars!", click(DialogInterface.BUTTON_NEUTRAL));
		assertEquals("press back again to exit!", ShadowToast.getTextOfLatestToast());
		back();
		assertTrue(activity.isFinishing());

		start();
		back();
		click(DialogInterface.BUTTON_NEGATIVE);
		// Negative opens a second dialog, whose positive button reads Uninstall; neutral there
		// keeps the activity open.
		assertEquals("Uninstall", click(DialogInterface.BUTTON_NEUTRAL));
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingOrContactStopsThePrompt() {
		start();
		back();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dalnetec", shadowOf(activity).getNextStartedActivity().getDataString());
		back();
		assertTrue(activity.isFinishing());

		// Clearing PREFS brings the prompt back for the next part.
		activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().clear().commit();
		start();
		back();
		click(DialogInterface.BUTTON_NEGATIVE);
		click(DialogInterface.BUTTON_POSITIVE);
		// Positive on the second dialog starts an uninstall.
		assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());
		back();
		// Back still prompts after the uninstall choice; negative twice reaches a mailto contact.
		click(DialogInterface.BUTTON_NEGATIVE);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		// A fresh activity started after the contact exits on the first back, with no prompt.
		start();
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void minuteTickWarnsBelow15PercentFree() {
		// 300 of 2000 MB is exactly 15 % free and posts nothing; at 299 MB, or 14.95 %, one
		// warning is posted.
		Device.setMemory(300, 2000);
		start();
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Device.idle(20);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		Device.setMemory(299, 2000);
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Device.idle(20);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals("Running low on Memory", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
		Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void humanReadableByteCountUsesTheUnitFromOneUnitUp() {
		// Binary units step at 1024, so 1023 stays in bytes and 1536 is 1.5 KiB; SI units step at
		// 1000, so 999 stays in bytes and 1000 is 1.0 kB.
		assertEquals("1023 B", MainActivity.humanReadableByteCount(1023, false));
		assertEquals("1.5 KiB", MainActivity.humanReadableByteCount(1536, false));
		assertEquals("999 B", MainActivity.humanReadableByteCount(999, true));
		assertEquals("1.0 kB", MainActivity.humanReadableByteCount(1000, true));
	}
}
