/*
 * Callback interface that receives a new float value each time one changes.
 */
package com.brilano.common.ui;

public interface FloatCallback {
    public void onValueChanged(float value);
}
