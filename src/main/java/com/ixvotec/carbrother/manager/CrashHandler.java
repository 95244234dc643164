/*
 * Installed through init as the process-wide handler for uncaught exceptions. It keeps the
 * previous handler and passes each exception on to it after writing the log.
 */
package com.ixvotec.carbrother.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to /sdcard/crash/crash-log.log (deleted again at the next start by
 * CarBrotherApplication), then hands it on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The previous handler is saved before it is replaced, so the usual crash handling still
		// runs afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Without mounted external storage nothing is written, but the exception is still passed
		// on below.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File("/sdcard/crash/");
			dir.mkdirs();
			try {
				// The true flag appends, so several crashes stack up in the same file.
				PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-log.log"), true));
				ex.printStackTrace(writer);
				writer.close();
			} catch (Exception e) {
				Log.e("CrashHandler", "crash log not written", e);
			}
		}
		// Handing the exception on lets the saved handler deal with the crash as usual.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
