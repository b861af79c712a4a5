/*
 * Sends blocking HTTP requests through one shared OkHttpClient and turns every outcome into a
 * Result instead of throwing. get appends the params to the URL and post sends them as a multipart
 * form. Both hand a 2xx body to the optional ResponseHandler or wrap the raw string. Failures map
 * to fixed codes: 2 for a non-2xx status, 3 for an unresolvable host and 1 for any other
 * exception.
 */
package com.landaria.echatsdk.logs.net;

import com.blankj.utilcode.util.ThrowableUtils;
import com.landaria.echatsdk.core.utils.UrlUtils;
import com.landaria.echatsdk.logs.FakeFailInterceptor;
import com.landaria.echatsdk.utils.ClientInformationInterceptor;
import com.landaria.echatsdk.utils.LimitDns;

import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpCase implements IHttp {
    private final OkHttpClient mClient;
    /**
     * Receives the logging interceptor's output and does nothing with it, so the BODY-level log
     * lines are produced and then dropped.
     */
    private static final HttpLoggingInterceptor.Logger DEFAULT_LOGGER = new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
        }
    };

    public HttpCase() {
        // The client is built once per instance and reused for every call; connects and reads give
        // up after 5 seconds, writes after 10.
        mClient = new OkHttpClient().newBuilder()
                .dns(new LimitDns(5000L)).retryOnConnectionFailure(true)
                .addInterceptor(new HttpLoggingInterceptor(DEFAULT_LOGGER).setLevel(HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new FakeFailInterceptor(0))
                .addInterceptor(new ClientInformationInterceptor()).connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
    }

    @Override
    public <T> Result<T> get(String url, HashMap<String, String> params, ResponseHandler<T> handle) {
        try {
            url = UrlUtils.appendParams(url, params);
            Request request = new Request.Builder().url(url).get().build();
            Response response = mClient.newCall(request).execute();
            // Only codes 200–299 count as success; string() reads the whole body into memory and
            // closes it.
            if (response.isSuccessful()) {
                String result = response.body().string();
                if (handle != null) {
                    return handle.parse(result);
                } else {
                    // Without a handler the raw body string is cast to Result<T>, so a caller
                    // passing null must treat T as String.
                    return (Result<T>) Result.success(result);
                }
            } else {
                response.close();
                return Result.error(2, "HTTP code " + response.code());
            }
        } catch (UnknownHostException e) {
            return Result.error(3, ThrowableUtils.getFullStackTrace(e));
        } catch (Exception e) {
            return Result.error(1, ThrowableUtils.getFullStackTrace(e));
        }
    }

    @Override
    public <T> Result<T> post(String url, HashMap<String, Object> params, ResponseHandler<T> handle) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Null params throw here and come back as error code 1. A File value becomes a file
            // part named after the file, and any other value becomes its String.valueOf, so
            // {"tag":"a","log":new File("/x/y.txt")} sends tag=a plus a part log with file name
            // y.txt. A null value is sent as the text "null".
            for (String key : params.keySet()) {
                Object obj = params.get(key);
                if (obj instanceof File) {
                    File file = (File) obj;
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(key, String.valueOf(obj));
                }
            }
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                if (handle != null) {
                    return handle.parse(result);
                } else {
                    return (Result<T>) Result.success(result);
                }
            } else {
                response.close();
                return Result.error(2, "HTTP code " + response.code());
            }
        } catch (UnknownHostException e) {
            return Result.error(3, ThrowableUtils.getFullStackTrace(e));
        } catch (Exception e) {
            return Result.error(1, ThrowableUtils.getFullStackTrace(e));
        }
    }
}
