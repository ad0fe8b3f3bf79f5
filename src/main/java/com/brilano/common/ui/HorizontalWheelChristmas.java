/*
 * A wheel that behaves like the base wheel but replaces the background and tick colours after the
 * base constructor has set them.
 */
package com.brilano.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the Christmas view, in its colours.
 */
public class HorizontalWheelChristmas extends HorizontalWheel {

    public HorizontalWheelChristmas(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = 0xFFB71C1C;
        tickColor = 0xFFFFFFFF;
    }
}
