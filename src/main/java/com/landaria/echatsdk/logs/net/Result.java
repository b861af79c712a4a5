package com.landaria.echatsdk.logs.net;

/**
 * Outcome of an IHttp call. Error codes: 1 exception, 2 HTTP status ("HTTP code N"), 3 unknown host.
 */
public class Result<T> {
    private T result;
    private boolean successful;
    private int errorCode;
    private String errorMsg;

    public static <T> Result<T> error(int code, String msg) {
        Result<T> result = new Result<>();
        result.errorCode = code;
        result.errorMsg = msg;
        return result;
    }

    /**
     * A successful result holding the raw response body.
     */
    public static Result<String> success(String response) {
        Result<String> result = new Result<>();
        result.setResult(response);
        result.setSuccessful(true);
        return result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
