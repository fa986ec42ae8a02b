/*
 * Drives DashBoard under Robolectric with Device as the ActivityManager shadow, checking its
 * memory wheels, the glowing boost label, the ten-second gauge boost and the rating prompt on
 * back. Each helper that acts on the screen then advances the clock a little, so that messages
 * posted by the action run before the asserts.
 */
package com.dalnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetec.utils.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class DashBoardTest {

	private DashBoard activity;

	@Before
	public void setUp() {
		// 1024 of 4096 MB free gives the expected 25.0 % free and 75.0 % used.
		Device.reset(1024, 4096);
	}

	private void start() {
		activity = Robolectric.buildActivity(DashBoard.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ProgressBar gauge() {
		return (ProgressBar) activity.findViewById(R.id.gauge_view1);
	}

	/**
	 * Duration of the latest vibration that the Robolectric vibrator shadow recorded.
	 */
	private long vibration() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private void back() {
		activity.onBackPressed();
		Device.idle(20);
	}

	private void click(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		Device.idle(20);
	}

	@Test
	public void overviewShowsTheWheelsAndAGlowingBoostLabel() {
		start();
		assertEquals("MEMORY USAGE FOR " + MemoryUtils.getDeviceName().toUpperCase(), text(R.id.txt_title));
		assertEquals("TOTAL RAM : 4096 MB", text(R.id.txt_totalRam));
		assertEquals("75.0 % USED", text(R.id.progress_used));
		assertEquals("25.0 % FREE", text(R.id.progress_avail));
		TextView boost = (TextView) activity.findViewById(R.id.txt_boost);
		float glow = boost.getShadowRadius();
		Device.idle(1000);
		// After a second of steps, the shadow radius must have moved by more than 0.1.
		assertNotEquals(glow, boost.getShadowRadius(), 0.1f);
		// Only one of the two tiles needs to be animating at a given moment.
		assertTrue(activity.used.getAnimation() != null || activity.avail.getAnimation() != null);
	}

	@Test
	public void pausedOrFinishedScreenStopsItsAnimations() {
		ActivityController<DashBoard> controller = Robolectric.buildActivity(DashBoard.class).setup();
		// Pausing twice, with a resume between, checks that animations stay stopped on each pause,
		// not just the first.
		activity = controller.pause().resume().pause().get();
		Device.idle(2000);
		assertTrue(activity.used.getAnimation() == null && activity.avail.getAnimation() == null);
		activity.finish();
		controller.stop().destroy();
		TextView boost = (TextView) activity.findViewById(R.id.txt_boost);
		// Lets any glow step already queued run first, so only steps posted after finishing could
		// change the radius.
		Device.idle(100);
		float glow = boost.getShadowRadius();
		Device.idle(1000);
		assertEquals(glow, boost.getShadowRadius(), 0);
	}

	@Test
	public void gaugeBoostsOverTenSeconds() {
		// 50 * 1024 kB is the 50 MB that the boost later reports freed.
		Device.install("com.example.mail", "com.example.mail:sync", 50 * 1024);
		start();
		gauge().performClick();
		// At half of the ten seconds, the gauge stands at 50 and the phone has vibrated for 1000
		// ms.
		Device.idle(5050);
		assertEquals(50, gauge().getProgress());
		assertEquals("Boosting...", text(R.id.progress_used));
		assertEquals(1000, vibration());
		gauge().performClick();
		assertEquals("Cleaning in progress...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("com.example.mail"), Device.KILLED);
		Device.idle(5050);
		assertEquals("50MB Freed Up", ShadowToast.getTextOfLatestToast());
		// With 1024 + 50 MB free of 4096, 26.2 % is free, so 73.8 % is used.
		assertEquals("73.8 % USED", text(R.id.progress_used));

		// A third boost finds nothing left to kill.
		gauge().performClick();
		Device.idle(10100);
		assertEquals("Device at Optimal Performance", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressFillsTheGauge() {
		start();
		gauge().performLongClick();
		Device.idle(20);
		assertEquals(99, gauge().getProgress());
		assertEquals(5000, vibration());
	}

	@Test
	public void ratingOrContactLetsTheNextBackExit() {
		start();
		back();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dalnetec", shadowOf(activity).getNextStartedActivity().getDataString());
		back();
		assertTrue(activity.isFinishing());

		// Clearing PREFS lets a new DashBoard prompt again on back.
		activity.getSharedPreferences("PREFS", 0).edit().clear().commit();
		start();
		back();
		click(DialogInterface.BUTTON_NEGATIVE);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		back();
		assertTrue(activity.isFinishing());
	}
}
