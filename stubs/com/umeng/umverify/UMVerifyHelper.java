// Stand-in for the one-click phone sign-in SDK that login.LoginManager drives (a sign-in service, not
// rebuilt). It answers as that SDK does on a device with no SIM card and no mobile network: every token
// request fails with that reason. It keeps the requests it received, in order.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMTokenResultListener;

import java.util.ArrayList;
import java.util.List;

public class UMVerifyHelper {
    public final List<String> requests = new ArrayList<>();
    private final UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        requests.add("getLoginToken");
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onTokenFailed("{\"code\":\"NO_SIM\",\"msg\":\"no SIM card, no mobile network\"}"));
    }

    public void hideLoginLoading() {
        requests.add("hideLoginLoading");
    }

    public void quitLoginPage() {
        requests.add("quitLoginPage");
    }
}
