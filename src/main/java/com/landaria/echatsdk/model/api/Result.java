package com.landaria.echatsdk.model.api;

import com.landaria.echatsdk.model.BaseModel;

/**
 * The chat server's answer: errorCode 0 and a result, or an error code and message.
 */
public class Result<T> extends BaseModel {
    private int errorCode;
    private String errorMsg;
    private T result;

    public boolean isSuccessful() {
        return errorCode == 0;
    }

    public T getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static <T> Result<T> error(int errorCode, String errorMsg) {
        Result<T> result = new Result<>();
        result.errorCode = errorCode;
        result.errorMsg = errorMsg;
        return result;
    }

    public static <T> Result<T> success(T value) {
        Result<T> result = new Result<>();
        result.result = value;
        return result;
    }
}
