/*
 * Keeps the single toast that was shown last in a static field, so the next call can cancel it.
 */
package com.miromex.cinemapos.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示；a new message replaces the toast still on screen instead of queueing behind it.
 */
public class ToastUtils {

    private static Toast toast;

    public static void toastShow(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps this static field from holding on to an Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
