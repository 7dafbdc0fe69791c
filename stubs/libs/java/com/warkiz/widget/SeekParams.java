// Stand-in for the unserved IndicatorSeekBar library (com.warkiz.widget).
package com.warkiz.widget;

/**
 * Stand-in for the unserved IndicatorSeekBar library's seek state.
 */
public class SeekParams {
    public int progress;
}
