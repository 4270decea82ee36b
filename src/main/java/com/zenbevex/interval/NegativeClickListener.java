/*
 * Handler for the dialog's No button that calls onCancel. DialogUtils attaches it only for a
 * non-null listener, so no null check is made here.
 */
package com.zenbevex.interval;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    private final ConfirmCallback listener;

    NegativeClickListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
    }
}
