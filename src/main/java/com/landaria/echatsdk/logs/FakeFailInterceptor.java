/*
 * Makes an OkHttp interceptor answer chosen log upload requests with a synthetic HTTP 500 instead
 * of sending them. When failCount is positive, each distinct URL containing "logs/lcd" fails its
 * first failCount times, and later calls go to the network. Attempts are counted per URL cache key
 * in a map kept for the life of the interceptor.
 */
package com.landaria.echatsdk.logs;

import androidx.collection.ArrayMap;
import android.util.Log;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FakeFailInterceptor implements Interceptor {

    public static final String TAG = "EChat_FakeFail";

    private final int failCount;

    /**
     * Maps each URL cache key to how many fake failures it has already received; entries are never
     * removed.
     */
    private ArrayMap<String, Integer> failCountMap = new ArrayMap<>();

    public FakeFailInterceptor(int failCount) {
        this.failCount = failCount;
        // Zero or a negative count turns simulation off, and intercept then passes every request
        // straight through.
        if (failCount <= 0) {
            Log.i(TAG, "disable fake fail");
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (failCount > 0) {
            HttpUrl url = request.url();
            // Cache.key hashes the whole URL, query included, so only identical URLs share one
            // counter.
            String urlKey = Cache.key(url);
            Log.i(TAG, "url -> " + url.toString());
            Log.i(TAG, "key -> " + urlKey);
            if (url.toString().contains("logs/lcd")) {
                Integer count = failCountMap.get(urlKey);
                if (count == null) {
                    count = 0;
                }
                // Fail the first failCount requests to the same log upload URL
                if (count < failCount) {
                    // Example with failCount 2: the first call moves the count from 0 to 1 and
                    // fails, the second moves it to 2 and fails, and the third sees 2, not below
                    // 2, and proceeds.
                    count++;
                    failCountMap.put(urlKey, count);
                    Log.i(TAG, "fake fail -> " + count);
                    // The response is built locally and returned without calling chain.proceed, so
                    // no network request is made.
                    return new Response.Builder()
                            .code(500)
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .message("Internal Server Error")
                            .body(ResponseBody.create(null, "Simulated failure"))
                            .build();
                }
            }
        }
        return chain.proceed(request);
    }
}
