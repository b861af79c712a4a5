/*
 * Holds one OkHttpClient with 10-second connect, read and write timeouts, created lazily. The
 * request methods build a GET, a form POST or a JSON POST and pass it to enqueue. enqueue runs the
 * call asynchronously and posts the outcome to a main-thread Handler, as onReqSuccess with the
 * body text or as onReqFailed with a message.
 */
package com.landaria.echatsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP calls to its chat server; answers come back on the main thread.
 */
public class RequestUtils {
    private static final int TYPE_GET = 0;
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RequestUtils instance;

    private final OkHttpClient okHttpClient;
    /**
     * Bound to the main looper; every callback is posted through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RequestUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The first call creates the instance inside the lock; later calls return it without locking.
     */
    public static RequestUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestUtils.class) {
                if (instance == null) {
                    instance = new RequestUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** A GET with the params as query (type 0), else a POST of the params as a form. */
    public <T> void requestAsyn(String url, int type, HashMap<String, String> params, ReqCallBack<T> callBack) {
        Request.Builder builder = new Request.Builder();
        // Only 0 means GET; any other value, for example 1, sends a form POST.
        if (type == TYPE_GET) {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, on the caller's
            // thread, before anything is queued; params must not be null.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Parameters are encoded and appended after any query the URL already has.
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(url).post(form.build());
        }
        enqueue(builder.build(), callBack);
    }

    /** A POST of the json body, with the params as query. */
    public <T> void requestPostJsonByAsyn(String url, HashMap<String, String> params, String json, ReqCallBack<T> callBack) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.addQueryParameter(param.getKey(), param.getValue());
        }
        // The JSON string is sent as the body, encoded as UTF-8.
        RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        enqueue(new Request.Builder().url(query.build()).post(body).build(), callBack);
    }

    private <T> void enqueue(Request request, ReqCallBack<T> callBack) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null exception message arrives as the text "null".
                handler.post(() -> callBack.onReqFailed(String.valueOf(e.getMessage())));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The whole body is read on OkHttp's thread; no body gives "".
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A failed read goes down the same path as a network failure.
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    // The result is always the body String, whatever T is declared as.
                    handler.post(() -> callBack.onReqSuccess((T) body));
                } else {
                    // A non-2xx answer fails with the code and body, for example "HTTP 404 Not
                    // found".
                    handler.post(() -> callBack.onReqFailed("HTTP " + response.code() + " " + body));
                }
            }
        });
    }

    /**
     * Both methods are called on the main thread, exactly once per request.
     */
    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }
}
