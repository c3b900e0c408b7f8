// Stand-in for the Cocos engine: the script bridge; no script runs here, so deliverScriptEvent plays the script side.
package com.cocos.lib;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listeners added per event name, and records each event dispatched to script, in
 * order, as (name, arg) with arg null for the one-argument form.
 */
public final class JsbBridgeWrapper {
    private static final JsbBridgeWrapper INSTANCE = new JsbBridgeWrapper();

    /** Every event dispatched to script in this process, in order; tests and runs read it. */
    public final List<Map.Entry<String, String>> dispatchedEvents = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();

    private JsbBridgeWrapper() {
    }

    public static JsbBridgeWrapper getInstance() {
        return INSTANCE;
    }

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    public synchronized void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
    }

    public void dispatchEventToScript(String eventName) {
        dispatchedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, null));
    }

    public void dispatchEventToScript(String eventName, String arg) {
        dispatchedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, arg));
    }

    /** Plays the script side: calls the listeners of eventName with arg, on the calling thread. */
    public void deliverScriptEvent(String eventName, String arg) {
        List<OnScriptEventListener> called;
        synchronized (this) {
            List<OnScriptEventListener> added = listeners.get(eventName);
            called = added == null ? Collections.emptyList() : new ArrayList<>(added);
        }
        for (OnScriptEventListener listener : called) {
            listener.onScriptEvent(arg);
        }
    }
}
