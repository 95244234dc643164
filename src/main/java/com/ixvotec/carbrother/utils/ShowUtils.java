/*
 * Shows and hides one shared loading dialog, and shows centred short or long toasts. Every method
 * acts only when the Context is an Activity and otherwise does nothing. hideLoadingDialog
 * dismisses the dialog and drops the reference, so the next showLoadingDialog builds a fresh one
 * from the app's dialog style and loading layout. getLoadingdialog returns the current instance,
 * or null before any show or after a hide.
 */
package com.ixvotec.carbrother.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.chexd.R;

/**
 * Description: Toast以及LoadingDialog工具类
 */


public class ShowUtils {
    private static final String TAG = "ShowUtils";
    /**
     * One dialog is shared by all callers. Repeated show calls reuse it while it shows; one that
     * no longer shows (hidden, or cancelled with the back key) is made anew for the caller's
     * activity.
     */
    private static AlertDialog loadingdialog = null;
    private static Toast toast = null;

    /**
     * 显示正在加载dialog
     */

    public static void showLoadingDialog(Context context,
                                         String message) {
        if (context instanceof Activity) {
            // Calling again while the dialog shows leaves it as is, so a new message is not
            // applied.
            if (loadingdialog == null || !loadingdialog.isShowing()) {
                loadingdialog = new ProgressDialog(context,
                        R.style.OF_AlertDialog);
            }
            if (!loadingdialog.isShowing()) {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.dialog_loading, null);

                TextView loadingText = (TextView) view
                        .findViewById(R.id.loading_text);
                // A null or empty message keeps the layout's own text.
                if (message != null && !message.equals("")) {
                    loadingText.setText(message);
                }

                // The back key cancels the dialog; touches outside it do not.
                loadingdialog.setCancelable(true);
                loadingdialog.setCanceledOnTouchOutside(false);

                loadingdialog.setMessage(context
                        .getResources().getString(R.string.loading_message));
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay();
                WindowManager.LayoutParams ll = loadingdialog.getWindow()
                        .getAttributes();

                // Window size is 400 by 400 pixels regardless of screen density.
                ll.width = 400;
                ll.height = 400;
                loadingdialog.getWindow().setAttributes(ll);

                loadingdialog.show();
                // Set after show(), so the inflated layout replaces the content the dialog builds
                // when first shown.
                loadingdialog.setContentView(view);

            }

        }

    }

    /**
     * 隐藏正在加载dialog
     */
    public static void hideLoadingDialog(Context context) {
        if (context instanceof Activity && loadingdialog != null) {
            if (loadingdialog.isShowing()) {
                loadingdialog.dismiss();
                loadingdialog = null;
            }
        }
    }
    
    public static AlertDialog getLoadingdialog(){
        return loadingdialog;
    }

    /**
     * 显示吐司信息
     */
    public static void showToast(Context context, String message) {
        if (context instanceof Activity) {
            // Each call makes a new toast; the field keeps only the latest.
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context instanceof Activity) {
            // Same as showToast but with the long duration.
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

}
