// Replacement for the gauge widget library, which no registry serves: a horizontal bar out of 100
// that setTargetValue moves to the given value.
package org.codeandmagic.android.gauge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class GaugeView extends ProgressBar {

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setTargetValue(float value) {
        setProgress(Math.round(value));
    }
}
