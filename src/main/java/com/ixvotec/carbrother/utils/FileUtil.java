/*
 * A toast helper and a byte-for-byte file copy.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** Shows a short toast. */
	public static void t(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Copies a file over another (creating its folder); false if it fails. */
	public static boolean copyFile(String from, String to) {
		File target = new File(to);
		// A bare file name has no parent, so mkdirs is skipped.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try {
			InputStream in = new FileInputStream(from);
			// FileOutputStream truncates an existing target, so the copy replaces it.
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks, and read returns -1 at end of file.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
