/*
 * Runs the app under Robolectric against a local BackendServer and waits until it is quiet before
 * a test looks at the results. The constructor clears the static singletons, reruns the
 * Application's onCreate on that clean state, starts the server, gives the package a signing
 * certificate and stores the server's URL in the SDK's preferences; launch then builds AppActivity
 * and settles. settle alternates idling the main looper with polling the server's request count
 * and the live threads for SDK request code. event, click and find work on the script bridge and
 * on the current activity's view tree, and both event and click settle afterwards.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;


import com.cocos.lib.JsbBridgeWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;
import tortetro.config.SdkFlags;

/**
 * Starts the app as Android would, against the backend stand-in, and lets it run until quiet.
 * The SDK keeps its state in singletons, so each start first clears them.
 */
public final class GameHarness {

    /**
     * Started by the constructor and stopped by stop; tests read its requests list and config.
     */
    public final BackendServer server = new BackendServer();
    /**
     * Null until launch builds the activity.
     */
    public ActivityController<AppActivity> controller;

    /**
     * Clears the SDK's singletons and the engine bridge, runs the Application's start again on that
     * clean state, starts the backend and points the SDK at it.
     */
    public GameHarness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A tracker registered by an earlier onCreate would otherwise stay on the Application and
        // receive lifecycle events alongside the new one.
        if (com.kp.sdk.utils.ActivityLifecycleTracker.instance != null) {
            app.unregisterActivityLifecycleCallbacks(com.kp.sdk.utils.ActivityLifecycleTracker.instance);
        }
        // Must come before onCreate, so onCreate builds its singletons from null.
        resetStatics();
        app.onCreate();
        server.start();
        SdkFlags.localServerEnabled = true;
        // An installed app is signed; the SDK signs its requests with the certificate's digest.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Any bytes make a certificate whose digest can be taken; the package name's bytes keep
        // that digest the same on every run.
        Signature signature = new Signature(app.getPackageName().getBytes());
        info.signatures = new Signature[]{signature};
        // Both the signatures array and signingInfo carry the certificate, so either way of
        // reading it finds one.
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(info.signatures);
        // commit writes synchronously, so the URL is stored before launch reads it.
        app.getSharedPreferences("com.kp.sdk.sharedpreferences", Context.MODE_PRIVATE).edit()
                .putString("SharedPreferences_Local_Sdk_Url", server.baseUrl()).commit();
    }

    /** Creates the launcher activity through the manifest, then lets init finish. */
    public AppActivity launch() {
        // setup drives the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return controller.get();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper and waits for the SDK's request threads until nothing happens for a while. */
    public void settle() {
        // quiet counts 50 ms rounds in a row with an unchanged request count, no request thread
        // and an idle looper; six such rounds, about 300 ms, end the wait, as does the 15 s
        // deadline. seen starts at -1, so the first round never counts.
        int quiet = 0;
        int seen = -1;
        long deadline = System.currentTimeMillis() + 15000;
        while (quiet < 6 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.requests.size();
            quiet = (now == seen && !requestRunning() && shadowOf(Looper.getMainLooper()).isIdle()) ? quiet + 1 : 0;
            seen = now;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting at once.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether one of the SDK's request threads (app.util.HttpPostTask, HttpPutTask) is still running. */
    static boolean requestRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Any frame from a class under app.util.Http on any live thread counts as a
                // running request.
                if (frame.getClassName().startsWith("app.util.Http")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The paths the app posted to, in order. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (BackendServer.Request request : server.requests) {
            paths.add(request.path);
        }
        return paths;
    }

    /** Plays the game script's part: an event to the bridge's listeners. */
    public void event(String name, String arg) {
        // Settling afterwards lets the work the event started finish before the test looks.
        JsbBridgeWrapper.getInstance().deliverScriptEvent(name, arg);
        settle();
    }

    public List<Map.Entry<String, String>> dispatched() {
        // The bridge's own list rather than a copy; resetStatics empties it.
        return JsbBridgeWrapper.getInstance().dispatchedEvents;
    }

    /** Clicks the view whose resource id name is given, on the current activity's screen. */
    public void click(String idName) {
        // find gives the last shown view with that id in tree order, or null.
        View view = find(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on screen");
        }
        tap(view);
        settle();
    }

    /** A user's taps are further apart than the dialogs' 500 ms double-tap guard; the test clock stands still. */
    public static void tap(View view) {
        // A zero last-click time means the guard always lets this click through.
        tortetro.banner.BaseDialog.lastClickTime = 0;
        view.performClick();
    }

    /** Clicks the view with that id that shows TEXT; a list cell (a login type in the picker) is picked in its list. */
    public void click(String idName, String text) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View view : allViews(activity.getWindow().getDecorView())) {
            // Skips views with another id, hidden views, and views whose subtree has no TextView
            // showing exactly the given text.
            if (view.getId() != id || !view.isShown() || allViews(view).stream()
                    .noneMatch(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
                continue;
            }
            View cell = view;
            // Climbs to the ancestor sitting directly in a list, if there is one.
            while (cell.getParent() instanceof View && !(cell.getParent() instanceof AdapterView)) {
                cell = (View) cell.getParent();
            }
            tortetro.banner.BaseDialog.lastClickTime = 0;
            // A list cell is picked through performItemClick, which calls the list's item click
            // listener.
            if (cell.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) cell.getParent();
                int position = list.getPositionForView(cell);
                list.performItemClick(cell, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            settle();
            return;
        }
        throw new AssertionError("no view " + idName + " showing " + text + " on screen");
    }

    /** The argument of the last event of that name dispatched to script, or null. */
    public String lastDispatched(String name) {
        // Later matches overwrite earlier ones, so the last dispatch wins.
        String arg = null;
        for (Map.Entry<String, String> e : dispatched()) {
            if (e.getKey().equals(name)) {
                arg = e.getValue();
            }
        }
        return arg;
    }

    public View find(String idName) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View found = null;
        for (View view : allViews(activity.getWindow().getDecorView())) {
            // Like click, keeps the last shown match in tree order.
            if (view.getId() == id && view.isShown()) {
                found = view;
            }
        }
        return found;
    }

    /** The texts on screen, top to bottom as the views stand in the tree. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            for (View view : allViews(activity.getWindow().getDecorView())) {
                // Hidden and empty TextViews are left out.
                if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
        }
        return texts;
    }

    public static List<View> allViews(View root) {
        // Depth-first, each view before its children.
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(allViews(group.getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * Sets every static singleton slot of the project's classes back to null, so that each test
     * starts the app afresh, and empties the engine bridge.
     */
    static void resetStatics() throws Exception {
        // Timer threads outlive a test: an earlier test's heartbeat or feedback poll would post
        // to this test's backend with no user and force a logout.
        if (sdk.core.HeartbeatTimer.instance != null) {
            sdk.core.HeartbeatTimer.instance.stop();
        }
        // The poll is cancelled only when its timer exists.
        if (sdk.core.FeedbackPoller.instance != null && sdk.core.FeedbackPoller.instance.timer != null) {
            sdk.core.FeedbackPoller.instance.timer.cancel();
        }
        // A path relative to the working folder, so the tests must run from the module root.
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).collect(java.util.stream.Collectors.toList());
        }
        for (Path file : files) {
            // For example, target/classes/com/kp/sdk/KPSDK.class gives com.kp.sdk.KPSDK; nested
            // classes keep their $ names.
            String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            // Library classes, the engine bridge and the backend are left as they are; the bridge
            // is emptied by hand below.
            if (name.startsWith("com.google") || name.startsWith("com.android") || name.startsWith("com.facebook")
                    || name.startsWith("com.unity3d") || name.startsWith("com.singular") || name.startsWith("com.cocos.lib")
                    || name.startsWith("standin")) {
                continue;
            }
            // Passing false loads the class without running its static initializers just to list
            // its fields.
            Class<?> type = Class.forName(name, false, GameHarness.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only non-final static fields whose type is the class itself are cleared, so
                // other statics such as bridgeReady need resetting by hand.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        AppActivity.bridgeReady = false;
        // listeners is private; clearing it keeps listeners registered by an earlier activity from
        // also receiving events.
        Field listeners = JsbBridgeWrapper.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(JsbBridgeWrapper.getInstance())).clear();
        JsbBridgeWrapper.getInstance().dispatchedEvents.clear();
        // FileProvider keeps the roots it read per authority: an earlier test's files folders.
        Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
