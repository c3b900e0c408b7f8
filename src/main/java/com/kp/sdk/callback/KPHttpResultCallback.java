/*
 * Base result handler whose result does nothing, so the wrappers that call super add no work by
 * doing so.
 */
package com.kp.sdk.callback;

import com.kp.sdk.http.model.HttpBaseModel;

/**
 * Receives a parsed server answer; subclasses override and call super.
 */
public class KPHttpResultCallback {
    public void result(HttpBaseModel model) {
    }
}
