/*
 * Drives a scripted session of the game inside Robolectric. run launches the harness, then hands
 * each script line to step, lets the main looper settle, follows any activities the step started
 * and prints a report. The harness in game is shared by all of these methods. shown remembers how
 * many dispatched events were already printed, and children keeps the app's started activities
 * until they finish so their results can be returned. The harness is stopped in a finally block,
 * so a failing step still tears it down.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: `mvn test` does not run it). Starts the app as Android does
 * against the backend stand-in, then plays the script's and the user's part from the file named
 * by -Dstart.script, one step a line:
 *   event NAME [ARG] | click ID [TEXT] | type ID TEXT | web URL | js NAME ARG | wait SECONDS
 * After each step it prints the events that reached script and the texts on screen, and saves a
 * screenshot under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private GameHarness game;
    /**
     * Count of the entries of game.dispatched() already printed; report prints only the entries
     * past it, so each step lists just the events it caused.
     */
    private int shown;
    // activities the app started: controller, request intent, the activity that started it
    private final List<Object[]> children = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // The script path must be given as -Dstart.script; without it System.getProperty returns
        // null and Paths.get throws before the game is created.
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("start.script")), StandardCharsets.UTF_8);
        game = new GameHarness();
        try {
            game.launch();
            System.out.println("   SDK init: " + (com.kp.sdk.KPSDK.isSDKInit() ? "done" : "failed"));
            report(0, "start");
            // Counts only executed steps, so blank and comment lines use up no report or
            // screenshot number; step 0 is the state right after launch.
            int n = 0;
            for (String line : steps) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                step(line);
                // Settling first lets the step's posted work run, so activities it started are
                // queued when followActivities looks, and report then sees the settled screen.
                game.settle();
                followActivities();
                report(++n, line);
            }
        } finally {
            game.stop();
        }
    }

    private void step(String line) throws Exception {
        // Splitting into at most three parts keeps spaces in the last argument: "click kp_id_ok
        // Confirm now" gives part[1] "kp_id_ok" and arg "Confirm now". A step with no argument
        // leaves arg empty, and a step word with nothing after it fails on part[1].
        String[] part = line.split(" ", 3);
        String arg = part.length > 2 ? part[2] : "";
        switch (part[0]) {
            case "event":
                game.event(part[1], arg);
                break;
            case "click":
                if (arg.isEmpty()) {
                    game.click(part[1]);
                } else {
                    game.click(part[1], arg);
                }
                break;
            case "type":
                ((EditText) game.find(part[1])).setText(arg);
                break;
            case "web": {
                WebView web = webView();
                WebViewClient client = shadowOf(web).getWebViewClient();
                // A client that claims the URL handles it itself and nothing is loaded; otherwise
                // the page is loaded and onPageFinished is called here, so the client's
                // end-of-page code runs after the load.
                if (client == null || !client.shouldOverrideUrlLoading(web, part[1])) {
                    web.loadUrl(part[1]);
                    if (client != null) {
                        client.onPageFinished(web, part[1]);
                    }
                }
                break;
            }
            case "js": {
                // Takes the object the app registered under NAME and calls every public
                // one-argument method marked @JavascriptInterface with ARG, as a page calling that
                // bridge would; methods with other parameter counts are skipped.
                Object bridge = shadowOf(webView()).getJavascriptInterface(part[1]);
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.isAnnotationPresent(JavascriptInterface.class) && method.getParameterCount() == 1) {
                        method.invoke(bridge, arg);
                    }
                }
                break;
            }
            case "wait":
                // moves the main looper's clock on; the run settles after each step
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(part[1])));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /**
     * Returns the first shown WebView in the current activity's view tree; isShown checks the view
     * and all its parents, so a web view inside a hidden container is skipped.
     */
    private WebView webView() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        for (View view : GameHarness.allViews(activity.getWindow().getDecorView())) {
            if (view instanceof WebView && view.isShown()) {
                return (WebView) view;
            }
        }
        throw new AssertionError("no web view on screen");
    }

    /**
     * Creates the app's own activities that were started, as Android would, and hands a finished
     * one's result back; a sign-in screen of an outside service returns what its stand-in carries.
     */
    private void followActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains every intent started since the last pass, settling after each one, so activities
        // started by a newly created child are picked up in the same loop.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Activity from = MyActivityManager.getInstance().getCurrentActivity();
            // Only activities of the app's own package are created; setup drives them through
            // create, start and resume with the started intent, and the controller, request and
            // starter are kept so the result can be returned later.
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    children.add(new Object[]{Robolectric.buildActivity(type, started).setup(), started, from});
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (from != null && "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(started.getAction())) {
                // The request itself comes back as the result data: it counts as a sign-in when it
                // carries any extras and as a cancel otherwise. Other outside intents are dropped.
                boolean signedIn = started.getExtras() != null && !started.getExtras().isEmpty();
                shadowOf(from).receiveResult(started, signedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, started);
            }
            game.settle();
        }
        // Iterates over a copy because finished children are removed from the list inside the
        // loop.
        for (Object[] child : new ArrayList<>(children)) {
            ActivityController<?> controller = (ActivityController<?>) child[0];
            if (controller.get().isFinishing()) {
                children.remove(child);
                controller.pause().stop().destroy();
                // The finished child's result code and result intent go back to the activity that
                // started it, together with the original request, as onActivityResult would
                // receive them.
                shadowOf((Activity) child[2]).receiveResult((Intent) child[1], shadowOf(controller.get()).getResultCode(),
                        shadowOf(controller.get()).getResultIntent());
                // The game's own activity is resumed again, as it would be once the child on top
                // of it goes away.
                game.controller.resume();
                game.settle();
            }
        }
    }

    private void report(int n, String step) throws Exception {
        System.out.println("== step " + n + ": " + step);
        List<Map.Entry<String, String>> events = game.dispatched();
        for (int i = shown; i < events.size(); i++) {
            System.out.println("   to script: " + events.get(i).getKey() + (events.get(i).getValue() == null ? "" : " " + events.get(i).getValue()));
        }
        shown = events.size();
        System.out.println("   on screen: " + game.texts());
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            View root = activity.getWindow().getDecorView();
            // A decor view that has not been laid out has no size, and a bitmap cannot be
            // zero-sized, so the screenshot is then skipped.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Files are named by step number, so step-0.png is the launch screen and a later
                // run overwrites the files of an earlier one.
                File file = new File("target/start/step-" + n + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   screenshot: " + file);
            }
        }
    }
}
