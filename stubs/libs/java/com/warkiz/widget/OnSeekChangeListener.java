// Stand-in for the unserved IndicatorSeekBar library (com.warkiz.widget).
package com.warkiz.widget;

/**
 * Stand-in for the unserved IndicatorSeekBar library's listener.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
