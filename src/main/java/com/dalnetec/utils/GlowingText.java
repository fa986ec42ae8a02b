package com.dalnetec.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * Makes a view's text glow: its shadow radius starts at startGlow and moves by speed each step up
 * to maxGlow and back down to minGlow, over and over, on the activity's main thread until the
 * activity finishes.
 */
public class GlowingText {

	private static final int STEP_MS = 50;

	private float glow;
	private boolean rising = true;

	public GlowingText(final Activity activity, Context context, final TextView view, final float minGlow,
			final float maxGlow, float startGlow, final int color, final float speed) {
		glow = startGlow;
		final Handler handler = new Handler(context.getMainLooper());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setShadowLayer(glow, 0, 0, color);
				if (glow >= maxGlow) {
					rising = false;
				} else if (glow <= minGlow) {
					rising = true;
				}
				glow += rising ? speed : -speed;
				if (!activity.isFinishing()) {
					handler.postDelayed(this, STEP_MS);
				}
			}
		});
	}
}
