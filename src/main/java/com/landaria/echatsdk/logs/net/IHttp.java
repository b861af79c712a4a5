package com.landaria.echatsdk.logs.net;

import java.util.HashMap;

/**
 * Blocking HTTP calls of the log module; failures come back as an unsuccessful Result.
 */
public interface IHttp {
    <T> Result<T> get(String url, HashMap<String, String> params, ResponseHandler<T> handle);

    <T> Result<T> post(String url, HashMap<String, Object> params, ResponseHandler<T> handle);
}
