/*
 * Abstract callback with a single onOk method receiving a View.
 */
package com.ixvotec.carbrother.utils;

import android.view.View;

public abstract class InputBackListener {
    public abstract void onOk(View v);
}
