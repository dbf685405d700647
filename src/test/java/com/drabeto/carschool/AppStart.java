package com.drabeto.carschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start: launches the app under Robolectric and plays Dart from a file of calls (-Dcalls=FILE),
 * one a line: "CHANNEL METHOD [JSON]", "idle MS", "js JSON" (a call of the open page's
 * androidJsBridge, as its JS would make it), "click ID_OR_TEXT" (the user taps that view of the
 * foreground activity), "tree" (prints the foreground activity's view tree), "background" and
 * "foreground" (the user leaves the app and comes back). Before the first call, "apk FILE" names the package
 * file that Android reports as installed and "push JSON" gives the launch intent a push payload.
 * It prints every call to Dart, every reply, each started activity, each toast and the foreground
 * activity's view tree. Not a test: its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, AppStart.RecordingToast.class})
public class AppStart {

    private AppHarness app;
    private int printedCalls;
    private int printedActivities;
    private int printedScripts;
    private int printedToasts;
    private final Set<Activity> finished = new HashSet<>();

    /** Keeps the text of every toast shown (Robolectric's own shadow tells only the latest one's). */
    @Implements(Toast.class)
    public static class RecordingToast extends ShadowToast {
        static final List<String> TEXTS = new ArrayList<>();

        @Implementation
        @Override
        protected void show() {
            super.show();
            TEXTS.add(getTextOfLatestToast());
        }
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            if (app == null && parts[0].equals("apk")) {
                RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = parts[1];
                continue;
            }
            if (app == null && parts[0].equals("push")) {
                launch.putExtra("JMessageExtra", line.substring(4).trim());
                continue;
            }
            if (app == null) {
                System.out.println("> launch MainActivity");
                app = new AppHarness(launch);
                report(true);
            }
            System.out.println("> " + line);
            if (parts[0].equals("idle")) {
                app.idle(Long.parseLong(parts[1]));
            } else if (parts[0].equals("background")) {
                app.front().pause().stop();
            } else if (parts[0].equals("foreground")) {
                app.front().restart().resume();
            } else if (parts[0].equals("tree")) {
                printTree(app.foreground().getWindow().getDecorView(), "  ");
            } else if (parts[0].equals("click")) {
                if (!click(app.foreground().getWindow().getDecorView(), line.substring(5).trim())) {
                    System.out.println("  nothing to click");
                }
                app.idle(0);
            } else if (parts[0].equals("js")) {
                callJsBridge(line.substring(2).trim());
            } else {
                Object args = parts.length > 2 ? AppHarness.fromJson(new JSONTokener(parts[2]).nextValue()) : null;
                System.out.println("  reply: " + app.dart(parts[0], parts[1], args));
            }
            report(false);
        }
        System.out.println("> end, foreground " + app.foreground().getClass().getSimpleName());
        printTree(app.foreground().getWindow().getDecorView(), "  ");
    }

    private void callJsBridge(String json) throws Exception {
        WebView webView = find(app.foreground().getWindow().getDecorView(), WebView.class);
        Object bridge = webView == null ? null : shadowOf(webView).getJavascriptInterface("androidJsBridge");
        if (bridge == null) {
            System.out.println("  no page with androidJsBridge is open");
            return;
        }
        bridge.getClass().getMethod("handleNativeMethod", String.class).invoke(bridge, json);
        app.idle(0);
    }

    /** Clicks the first view of the foreground activity whose id name or text is target. */
    private static boolean click(View view, String target) {
        boolean match = view instanceof TextView && target.contentEquals(((TextView) view).getText());
        if (!match && view.getId() != View.NO_ID) {
            try {
                match = target.equals(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                match = false;
            }
        }
        if (match && view.isShown()) {
            // A tap lands on the nearest clickable view, as on a device.
            View tapped = view;
            while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                tapped = (View) tapped.getParent();
            }
            System.out.println("  clicked " + tapped.getClass().getName());
            tapped.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Prints what happened since the last report; the view tree when an activity started. */
    private void report(boolean tree) {
        List<AppHarness.DartCall> calls = app.calls;
        for (; printedCalls < calls.size(); printedCalls++) {
            System.out.println("  to dart: " + calls.get(printedCalls));
        }
        for (; printedActivities < app.started.size(); printedActivities++) {
            Activity started = app.started.get(printedActivities);
            System.out.println("  started " + started.getClass().getName() + " " + started.getIntent().toUri(0));
            tree = true;
        }
        for (Activity started : app.started) {
            if (started.isFinishing() && finished.add(started)) {
                System.out.println("  finished " + started.getClass().getName());
            }
        }
        for (; printedToasts < RecordingToast.TEXTS.size(); printedToasts++) {
            System.out.println("  toast: " + RecordingToast.TEXTS.get(printedToasts));
        }
        for (; printedScripts < RecordingWebView.SCRIPTS.size(); printedScripts++) {
            System.out.println("  to js: " + RecordingWebView.SCRIPTS.get(printedScripts));
        }
        if (tree) {
            System.out.println("  foreground " + app.foreground().getClass().getSimpleName() + ":");
            printTree(app.foreground().getWindow().getDecorView(), "    ");
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTree(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
