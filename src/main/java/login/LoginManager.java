/*
 * Holds one process-wide sign-in helper. init must run first, because it stores the application
 * context and creates the helper that later token requests use. Each request first replaces the
 * shared user map. The helper's success or failure callback then copies that map, plus the SDK
 * result, into a method call sent to Flutter through MainActivity.instance. Answers are dropped
 * while no MainActivity instance exists.
 */
package login;

import android.content.Context;

import com.belrivex.ibaboss.MainActivity;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One-click phone sign-in: asks the sign-in SDK for a token and sends each outcome to Flutter.
 */
public class LoginManager implements UMTokenResultListener {
    /**
     * Timeout passed to each token request, in milliseconds.
     */
    private static final int TOKEN_TIMEOUT_MILLIS = 5000;
    private static LoginManager instance;

    private Context context;
    private UMVerifyHelper verifyHelper;
    /**
     * Extra fields of the latest request. Each request clears the map, so an answer carries only
     * the fields of the request made last.
     */
    private final Map<String, Object> user = new HashMap<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        verifyHelper = UMVerifyHelper.getInstance(this.context, this);
    }

    public UMVerifyHelper getVerifyHelper() {
        return verifyHelper;
    }

    public void getLoginToken() {
        user.clear();
        verifyHelper.getLoginToken(context, TOKEN_TIMEOUT_MILLIS);
    }

    public void getLoginTokenWithUser(String openId, String unionId, int type) {
        user.clear();
        user.put("openId", openId);
        user.put("unionId", unionId);
        user.put("type", type);
        verifyHelper.getLoginToken(context, TOKEN_TIMEOUT_MILLIS);
    }

    public void hideLoginLoading() {
        verifyHelper.hideLoginLoading();
    }

    public void quitLoginPage() {
        verifyHelper.quitLoginPage();
        if (MainActivity.instance != null) {
            MainActivity.instance.notifyFlutter("onLoginPageClosed");
        }
    }

    @Override
    public void onTokenSuccess(String result) {
        notify("onLoginTokenSuccess", result);
    }

    @Override
    public void onTokenFailed(String result) {
        notify("onLoginTokenFailed", result);
    }

    private void notify(String method, String result) {
        if (MainActivity.instance == null) {
            return;
        }
        // Copying keeps the result key out of the shared map. For example, after
        // getLoginTokenWithUser("o1", "n1", 2) the arguments hold openId, unionId, type and
        // result.
        Map<String, Object> args = new HashMap<>(user);
        args.put("result", result);
        MainActivity.instance.notifyFlutterWithArgs(method, args);
    }
}
