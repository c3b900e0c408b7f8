/*
 * Every button handler is empty, so an unhandled button does nothing; msg reports an index.
 */
package com.kp.sdk.callback;

/**
 * Dialog buttons: subclasses override the ones the dialog shows.
 */
public class KPDialogListener {
    public void ok() {
    }

    public void cancel() {
    }

    public void close() {
    }

    public void msg(int index) {
    }
}
