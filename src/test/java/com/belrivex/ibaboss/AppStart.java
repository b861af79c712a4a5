/*
 * Drives MainActivity under Robolectric the way the Dart side would, as a runnable script rather
 * than a test with assertions. A Dart handler prints every method call the activity sends back.
 * Each entry from the calls property is split into a method name and a map and sent on the app's
 * method channel. After each call the main looper is drained, and the activities and broadcasts
 * the call caused are printed.
 */
package com.belrivex.ibaboss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: launches MainActivity and plays the Dart side, sending the method calls given in
 * -Dcalls ("method {json}" entries split by ';') and printing each answer, each call back to Dart and
 * each activity or broadcast that a call started. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getFlutterEngine().getDartExecutor().setDartHandler((channel, message, reply) -> {
            MethodCall call = (MethodCall) message;
            System.out.println("to Dart: " + call.method + " " + call.arguments);
        });
        ShadowApplication app = shadowOf(activity.getApplication());
        // An unset property gives an empty string, whose single split piece is skipped below, so
        // nothing is sent.
        for (String entry : System.getProperty("calls", "").split(";")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            // Everything after the first space is JSON. For example, 'getLoginToken {"type":2}'
            // gives method getLoginToken with map {type=2}, and a bare 'refreshDirectory' gives
            // null arguments.
            int space = entry.indexOf(' ');
            String method = space < 0 ? entry : entry.substring(0, space);
            Object args = space < 0 ? null : toMap(new JSONObject(entry.substring(space + 1)));
            System.out.println("call: " + method + " " + (args == null ? "" : args));
            activity.getFlutterEngine().getDartExecutor().handleMessageFromDart(
                    "com.belrivex.ibaboss.methodChannel", new MethodCall(method, args),
                    reply -> System.out.println("answer: " + reply));
            // Runs the work the call posted to the main thread before its effects are read.
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = app.getNextStartedActivity()) != null) {
                System.out.println("started activity: " + started + " " + started.getExtras());
            }
            for (Intent broadcast : app.getBroadcastIntents()) {
                System.out.println("broadcast: " + broadcast);
            }
            // Clearing the list makes each broadcast print only under the call that sent it.
            app.clearBroadcastIntents();
        }
    }

    /**
     * Copies only the top-level keys; nested objects and arrays stay as JSONObject and JSONArray
     * values.
     */
    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
