/*
 * Replacement for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library), which
 * no registry serves. A container holding a menu behind the activity's content: showMenu() slides
 * the content aside to show the menu at the left or right; a tap on the moved content, or
 * showContent(), slides it back and reports onClosed.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** The share of the width the menu takes when shown. */
    private static final float MENU_SHARE = 0.8f;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // while the menu shows, a tap on the content closes it
                if (menuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
                    showContent();
                    return true;
                }
                return menuShowing || super.onInterceptTouchEvent(ev);
            }
        };
        menuFrame.setVisibility(View.INVISIBLE);
        addView(menuFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The mode is stored but never read here, and no swipe opens the menu; in SlidingMenu it sets
     * where a drag above the content may begin.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setMenu(View menu) {
        menuFrame.removeAllViews();
        menuFrame.addView(menu);
    }

    public void setContent(View content) {
        contentFrame.removeAllViews();
        contentFrame.addView(content);
    }

    public View getContent() {
        return contentFrame.getChildAt(0);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * The content jumps at once here; SlidingMenu's showMenu() slides it over with an animation.
     */
    public void showMenu() {
        menuShowing = true;
        menuFrame.setVisibility(View.VISIBLE);
        int shift = (int) (getWidth() * MENU_SHARE);
        contentFrame.setTranslationX(mode == LEFT ? shift : -shift);
    }

    public void showContent() {
        boolean wasShowing = menuShowing;
        menuShowing = false;
        contentFrame.setTranslationX(0);
        menuFrame.setVisibility(View.INVISIBLE);
        if (wasShowing && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
