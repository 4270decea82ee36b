/*
 * Handler for the dialog's OK button. DialogUtils attaches it even with a null listener, and the
 * check turns OK into a plain dismiss.
 */
package com.zenbevex.interval;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    private final ConfirmCallback listener;

    PositiveClickListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
