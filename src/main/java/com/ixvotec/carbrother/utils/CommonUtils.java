/*
 * Small text and keyboard helpers.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

	/** True for null, "" or only spaces. */
	public static boolean isStringEmpty(String text) {
		// trim removes every character up to U+0020, so tabs and newlines also count as empty.
		return text == null || text.trim().length() == 0;
	}

	/** Focuses the view and opens the soft keyboard on it. */
	public static void showSoftKeyboard(Context context, View view) {
		// The view is focused first because showSoftInput works on the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
