/*
 * Runs the SDK end to end under Robolectric against a local ChatServer. run starts the server,
 * initializes EChatSDK and waits for the company settings. It then turns each entry of the calls
 * system property into a reflective EChatSDK call. find picks the overload and builds its
 * arguments through convert, and appends the shared status callback when the method's last
 * parameter takes one; that callback fills the answers queue, which awaitAnswer drains. Each call
 * runs on one worker thread while the test thread keeps idling the main looper, so SDK work posted
 * there can finish.
 */
package com.landaria.echatsdk;

import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.core.ICore;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import chatserver.ChatServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's example: starts the stand-in chat server, runs EChatSDK.init against it, then the
 * EChatSDK calls given in -Dcalls ("method args" entries split by ';'; arguments split by spaces,
 * the last taking the rest; a VisEvt or UserInfo as JSON; a status callback added where the method
 * takes one), printing each answer and the server calls it made. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Filled by the status callback, possibly from another thread, and read only by awaitAnswer; a
     * blocking queue lets the reader wait with a timeout.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        ChatServer server = new ChatServer("app1", "secret1");
        // The SDK derives its API host by putting "api" before the host's first dot; inside a
        // user-info part that keeps it on 127.0.0.1.
        EChatCustoms.setHostUrl(server.start().replace("//", "//echat.test@"));
        EChatSDK.init(RuntimeEnvironment.getApplication(), "app1", "secret1", "token", "sapp",
                "MDEyMzQ1Njc4OWFiY2RlZg", 1L);
        EChatCore core = EChatCore.getInstance();
        // Polls at most 100 times at 50 ms, about 5 seconds, and stops early once the company type
        // is stored in prefs or config verification has failed; a slow start just prints whatever
        // state was reached.
        for (int i = 0; i < 100 && !core.getPrefs().contains("kv_company_type") && !core.configVerifyFailed; i++) {
            Thread.sleep(50);
        }
        System.out.println("init: platform company " + core.getPlatformCompanyId() + ", type "
                + core.companyVersionType + ", server calls " + server.sdkApi.calls());
        // A single thread keeps calls in entry order and leaves the test thread free to pump the
        // main looper while a call blocks.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        ICore.StatusCallback callback = (ok, msg) -> answers.add(ok + " " + msg);
        // An unset property yields one empty entry, which the empty check skips, so no calls run.
        for (String entry : System.getProperty("calls", "").split(";")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            System.out.println("call: " + entry);
            // Server calls already recorded are counted first, so only the ones this entry causes
            // are printed later.
            int seen = server.sdkApi.calls().size();
            // A limit of 2 keeps every argument in one string, which find splits again once it
            // knows the parameter count.
            String[] parts = entry.split("\\s+", 2);
            Object[] found = find(parts[0], parts.length > 1 ? parts[1] : "", callback);
            if (found == null) {
                System.out.println("error: no EChatSDK call fits");
                continue;
            }
            Method method = (Method) found[0];
            Future<?> result = worker.submit(() -> method.invoke(EChatSDK.getInstance(), (Object[]) found[1]));
            // A busy loop that runs posted main-looper tasks until the worker's invocation
            // returns; without it, a call waiting on the main thread would never finish.
            while (!result.isDone()) {
                ShadowLooper.idleMainLooper();
            }
            try {
                Object answer = result.get();
                System.out.println("answer: " + (method.getReturnType() == void.class ? "done"
                        : answer instanceof String ? answer : GsonUtils.toJson(answer)));
                // The callback is among the arguments only when find appended it, so only those
                // calls wait for a callback answer.
                if (Arrays.asList((Object[]) found[1]).contains(callback)) {
                    System.out.println("callback: " + awaitAnswer());
                }
            } catch (Exception e) {
                // get throws an ExecutionException whose cause is the InvocationTargetException
                // from Method.invoke; its cause is the exception the SDK method threw.
                System.out.println("error: " + e.getCause().getCause());
            }
            // Gives server requests made after the answer time to arrive before the new slice of
            // the call list is printed.
            Thread.sleep(300);
            List<?> calls = server.sdkApi.calls();
            for (Object call : calls.subList(seen, calls.size())) {
                System.out.println("server got: " + call);
            }
        }
        worker.shutdown();
        server.stop();
    }

    /** The EChatSDK method and arguments for an entry (the overload with most parameters that fits), or null. */
    private static Object[] find(String name, String args, ICore.StatusCallback callback) {
        List<Method> methods = new ArrayList<>();
        for (Method method : EChatSDK.class.getMethods()) {
            if (method.getName().equals(name)) {
                methods.add(method);
            }
        }
        // Overloads with more parameters are tried first, so the first fit is the one with the
        // most parameters.
        methods.sort((a, b) -> b.getParameterCount() - a.getParameterCount());
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            // A trailing StatusCallback parameter is filled by the program, so the entry only has
            // to supply the others.
            int given = types.length > 0 && types[types.length - 1] == ICore.StatusCallback.class
                    ? types.length - 1 : types.length;
            // The split limit makes the last value take the rest of the text: "a b c" with two
            // parameters gives "a" and "b c". Non-empty text for a method with no supplied
            // parameters still gives one value, so that overload is skipped.
            String[] values = args.isEmpty() ? new String[0] : args.split("\\s+", given);
            if (values.length != given) {
                continue;
            }
            Object[] converted = new Object[types.length];
            try {
                for (int i = 0; i < given; i++) {
                    // A value that does not parse, such as a letter for a long or bad JSON, throws
                    // a RuntimeException and moves on to the next overload.
                    converted[i] = convert(values[i], types[i]);
                }
            } catch (RuntimeException e) {
                continue;
            }
            if (given < types.length) {
                converted[given] = callback;
            }
            return new Object[]{method, converted};
        }
        return null;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == String.class) {
            return value;
        } else if (type == Long.class || type == long.class) {
            return Long.valueOf(value);
        } else if (type == Integer.class || type == int.class) {
            return Integer.valueOf(value);
        } else if (type == boolean.class) {
            // parseBoolean gives true only for "true" in any case, so any other word passes false
            // instead of skipping the overload.
            return Boolean.parseBoolean(value);
        }
        // Only String, Long, Integer and primitive boolean are read directly; anything else, boxed
        // Boolean included, is parsed as JSON into the parameter type.
        return GsonUtils.fromJson(value, type);
    }

    private String awaitAnswer() throws InterruptedException {
        // Up to 200 polls of 50 ms, about 10 seconds; the looper is idled each round so a callback
        // posted to the main thread can run before the poll.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            String answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        return "(none)";
    }
}
