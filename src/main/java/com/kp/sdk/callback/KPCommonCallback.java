/*
 * Every signal has a no-op body, so a subclass overrides only what it waits for. message has four
 * overloads, ranging from bare text up to a success flag, a data map and text.
 */
package com.kp.sdk.callback;

import java.util.Map;

/**
 * General callback: subclasses override the signals they use.
 */
public class KPCommonCallback {
    public void message(String msg) {
    }

    public void message(boolean success) {
    }

    public void message(boolean success, Map<String, Object> data) {
    }

    public void message(boolean success, Map<String, Object> data, String msg) {
    }

    public void ok() {
    }

    public void close() {
    }

    public void finish() {
    }
}
