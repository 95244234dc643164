/*
 * Sends every message to android.util.Log under TAG, with the level set by the method called.
 * caller() and the two-argument DEBUG_LOCK each read a fresh stack trace to name where the call
 * came from.
 */
package normezo.dev.util;

import android.util.Log;

/**
 * The library's logger. Every line goes to android.util.Log under one tag; TRACE_CALL names the
 * calling method and its arguments. ASSERT only logs a failed condition and never throws.
 */
public final class Logdog {

	public static final String TAG = "bler";

	private Logdog() {
	}

	public static void ASSERT(boolean condition, String message) {
		if (!condition) {
			Log.e(TAG, "ASSERT FAILED: " + message + " at " + caller());
		}
	}

	public static void TRACE_CALL(Object... args) {
		StringBuilder sb = new StringBuilder(caller()).append('(');
		// The null check lets TRACE_CALL((Object[]) null) log an empty list; TRACE_CALL(3, null)
		// called from Foo.bar logs "Foo.bar(3, null)".
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(String.valueOf(args[i]));
		}
		Log.v(TAG, sb.append(')').toString());
	}

	public static void DEBUG(String message) {
		Log.d(TAG, message);
	}

	public static void DEBUG_LOCK(String message) {
		Log.d(TAG, "[LOCK] " + message);
	}

	/** As DEBUG_LOCK(message), naming the method {@code depth} calls above the caller. */
	public static void DEBUG_LOCK(String message, int depth) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// stack[0] is this method, so depth 0 names its caller and depth 1 the caller's caller; a
		// depth past the stack is clamped to the last frame.
		int i = Math.min(depth + 1, stack.length - 1);
		Log.d(TAG, "[LOCK] " + message + ": " + stack[i].getMethodName() + "()");
	}

	public static void INFO(String message) {
		Log.i(TAG, message);
	}

	public static void WARN(String message) {
		Log.w(TAG, message);
	}

	public static void ERROR(String message) {
		Log.e(TAG, message);
	}

	/** The method that called into Logdog, as Class.method. */
	private static String caller() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (StackTraceElement e : stack) {
			// Skips every Logdog frame (caller() itself and the public method that called it), so
			// the first other frame is the code that called Logdog.
			if (!e.getClassName().equals(Logdog.class.getName())) {
				String cls = e.getClassName();
				return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName();
			}
		}
		return "?";
	}
}
