/*
 * Builds and shows an AlertDialog whose buttons route to a ConfirmCallback.
 */
package com.zenbevex.interval;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

    public static void showConfirmDialog(String title, String message, ConfirmCallback listener, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.dialog_ok), new PositiveClickListener(listener));
        // With a null listener only the OK button is added, and PositiveClickListener ignores the
        // click, so the dialog acts as a plain notice.
        if (listener != null) {
            builder.setNegativeButton(context.getString(R.string.dialog_no), new NegativeClickListener(listener));
        }
        builder.create().show();
    }
}
