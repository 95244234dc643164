/*
 * A DrawerLayout subclass whose two constructors only pass the context and attributes to the
 * superclass, adding no behaviour of its own.
 */
package com.ixvotec.carbrother.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class NoMoveDrawerLayout extends DrawerLayout {
    public NoMoveDrawerLayout(Context context) {
        super(context);
    }
    public NoMoveDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
