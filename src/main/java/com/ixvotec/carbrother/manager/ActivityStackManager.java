/*
 * One instance fronts a static stack of open activities. addActivity pushes an activity,
 * finishActivity removes one, and finishAllActivity finishes them all and clears the stack.
 */
package com.ixvotec.carbrother.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps every open screen (BaseActivity adds itself in onCreate) so that a session end or an exit
 * can close them all at once.
 */
public class ActivityStackManager {

	/**
	 * Static, so the stack lives as long as the process and holds each activity until it is
	 * removed.
	 */
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final ActivityStackManager instance = new ActivityStackManager();

	private ActivityStackManager() {
	}

	public static ActivityStackManager getActivityManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Finishes the activity and drops it from the stack. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** Finishes every activity on the stack and empties it. */
	public static void finishAllActivity() {
		// The stack is cleared only after the loop, so it is not changed while being iterated.
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
