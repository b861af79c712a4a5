package com.landaria.echatsdk.ui.chat;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.UiMessageUtils;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.base.mvp.BasePresenter;
import com.landaria.echatsdk.ui.browser.normal.BrowserActivity;
import com.landaria.echatsdk.ui.common.ChatJavaScriptBridge;

/**
 * Joins the chat page to native code: exposes ChatJavaScriptBridge to the page as "EchatJsBridge",
 * loads the chat page, and passes what the SDK posts as UI messages (forwarded messages, send
 * results, configuration errors) on to the page.
 */
public class ChatPresenter extends BasePresenter<ChatView> implements UiMessageUtils.UiMessageCallback {

    public static final String JS_OBJECT_NAME = "EchatJsBridge";

    public ChatJavaScriptBridge bridge;

    @Override
    public void onBindView() {
        ChatActivity activity = (ChatActivity) getView().getActivity();
        ChatModel model = getModel(ChatModel.class);
        model.setCompanyId(activity.getChatId());

        bridge = new ChatJavaScriptBridge(activity, getView().getAgentWeb());
        activity.getLifecycle().addObserver(bridge);
        getView().getAgentWeb().getJsInterfaceHolder().addJavaObject(JS_OBJECT_NAME, bridge);

        UiMessageUtils.getInstance().addListener(EChatConstants.HANDLE_FORWARD_TO_ECHATJS_CONNECT, this);
        UiMessageUtils.getInstance().addListener(EChatConstants.HANDLE_SEND_MESSAGE_CALLBACK, this);
        UiMessageUtils.getInstance().addListener(EChatConstants.HANDLE_SDK_CONFIG_ILLEGAL, this);

        load();
    }

    /**
     * The page comes from the H5 resources; with none, from the fallback page.
     */
    public final void load() {
        ChatModel model = getModel(ChatModel.class);
        String url = model.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = model.fallbackUrl;
        }
        model.setChatUrl(url);
        getView().loadUrl(url);
    }

    /**
     * Resets the page state of the bridges, then loads the page again.
     */
    public final void reload() {
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_RESET_PAGE);
        load();
    }

    /**
     * The shop button opens the URL the page set for it in the SDK browser.
     */
    public void shopActionClick() {
        ChatActivity activity = (ChatActivity) getView().getActivity();
        if (!TextUtils.isEmpty(activity.shopUrl)) {
            BrowserActivity.start(activity, activity.shopUrl, 0, activity.getCompanyId());
        }
    }

    @Override
    public void handleMessage(@NonNull UiMessageUtils.UiMessage msg) {
        int id = msg.getId();
        if (id == EChatConstants.HANDLE_FORWARD_TO_ECHATJS_CONNECT
                || id == EChatConstants.HANDLE_SEND_MESSAGE_CALLBACK) {
            if (msg.getObject() instanceof String && getView().getAgentWeb() != null) {
                getView().getAgentWeb().getJsAccessEntrace().quickCallJs("callEchatJsConnect", (String) msg.getObject());
            }
        } else if (id == EChatConstants.HANDLE_SDK_CONFIG_ILLEGAL) {
            getView().showToast(String.valueOf(msg.getObject()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UiMessageUtils.getInstance().removeListener(EChatConstants.HANDLE_FORWARD_TO_ECHATJS_CONNECT, this);
        UiMessageUtils.getInstance().removeListener(EChatConstants.HANDLE_SEND_MESSAGE_CALLBACK, this);
        UiMessageUtils.getInstance().removeListener(EChatConstants.HANDLE_SDK_CONFIG_ILLEGAL, this);
        if (bridge != null) {
            getView().getActivity().getLifecycle().removeObserver(bridge);
        }
    }
}
