/*
 * OkHttp interceptor that copies each outgoing request, lets EChatCoreUtils.buildHeader add its
 * headers to the copy, and sends the rebuilt request down the chain.
 */
package com.landaria.echatsdk.utils;

import com.landaria.echatsdk.core.utils.EChatCoreUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ClientInformationInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 请求定制：添加请求头
        Request.Builder requestBuilder = chain.request()
                .newBuilder();
        EChatCoreUtils.buildHeader(requestBuilder); // 添加新的请求头信息
        Request buildRequest = requestBuilder.build();
        return chain.proceed(buildRequest);
    }
}
