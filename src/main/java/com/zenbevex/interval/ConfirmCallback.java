/*
 * Outcome of a DialogUtils confirm dialog: OK calls onConfirm and No calls onCancel.
 */
package com.zenbevex.interval;

abstract class ConfirmCallback {
    public abstract void onConfirm();
    public abstract void onCancel();
}
