package com.landaria.echatsdk.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.OnePaces;
import com.landaria.echatsdk.core.activity.CommonActivityTitleView;
import com.landaria.echatsdk.core.activity.CommonActivity;
import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.model.ExtraParamConfig;
import com.landaria.echatsdk.sdk.pro.ActivityConfig;
import com.landaria.echatsdk.sdk.pro.ChatTitleView;
import com.landaria.echatsdk.sdk.pro.ConfigNotSetWarningHandler;
import com.landaria.echatsdk.sdk.pro.OnePacesInitializer;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;

/**
 * The chat screen: the chat H5 page of one company in a ChatView, joined to native code through
 * ChatPresenter's ChatJavaScriptBridge. The page may use every bridge function. The title bar
 * carries the page's title and logo, a shop entry the page may set, and a close button the page may
 * hide.
 */
public class ChatActivity extends CommonActivity implements ActivityConfig {

    public static final String TAG = "EChat_Chat";

    public static final String EXTRA_COMPANY_ID = "extra_chat_companyid";
    public static final String EXTRA_PARAM_CONFIG = "extra_chat_param_config";
    public static final String EXTRA_EXTRA_CONFIG = "extra_chat_extra_config";

    /**
     * Every bridge flag, 1 (1 << 0) to 2048 (1 << 11): the chat page may use them all.
     */
    public static final int JS_MODE_CHAT = (1 << 12) - 1;

    /**
     * Bits of chatFlags: the screen is visible, is in front.
     */
    public static final int FLAG_STARTED = 2, FLAG_RESUMED = 4;

    /**
     * Lifecycle state of the chat screen (FLAG_* bits), read by EChatCore.isChatStyleFlagSet.
     */
    public static int chatFlags = 0;

    /**
     * Chat screens now started and resumed; the flags are cleared only when the last one leaves.
     */
    private static int startedCount = 0, resumedCount = 0;

    public long companyId;
    public ChatParamConfig paramConfig;
    public ExtraParamConfig extraParamConfig;
    public OnePaces.Config initConfig;

    public ChatView chatView;
    public boolean closeBtnVisible = true;
    public String shopUrl;
    public ConfigNotSetWarningHandler debugHelper = new ConfigNotSetWarningHandler();

    /**
     * Opens the chat of companyId. entrance (0 from openChat, 1 from the message box) is not used
     * by the screen. A context that is not an activity gets a new task.
     */
    public static void start(Context context, long companyId, int entrance, ChatParamConfig paramConfig,
            ExtraParamConfig extraParamConfig) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_PARAM_CONFIG, paramConfig);
        intent.putExtra(EXTRA_EXTRA_CONFIG, extraParamConfig);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ServiceBooter.putInitConfig(intent);
        context.startActivity(intent);
    }

    public static void launch(Context context, Long companyId, int entrance, ChatParamConfig paramConfig,
            ExtraParamConfig extraParamConfig) {
        start(context, companyId == null ? 0L : companyId, entrance, paramConfig, extraParamConfig);
    }

    @Override
    public int bindLayout() {
        return R.layout.echat_activity_chat;
    }

    @Override
    public int bindTitleRes() {
        return R.string.title_default;
    }

    @Override
    public boolean isSupportScroll() {
        return false;
    }

    @Override
    public CommonActivityTitleView bindTitleView() {
        return new ChatTitleView(this, bindTitleRes(), isSupportScroll());
    }

    @Override
    public ChatTitleView getTitleView() {
        return (ChatTitleView) super.getTitleView();
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        companyId = bundle.getLong(EXTRA_COMPANY_ID, 0L);
        try {
            paramConfig = bundle.getParcelable(EXTRA_PARAM_CONFIG);
            extraParamConfig = bundle.getParcelable(EXTRA_EXTRA_CONFIG);
            initConfig = bundle.getParcelable("echat_init_config");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
        super.initView(savedInstanceState, contentView);
        chatView = new ChatView(this);
    }

    /**
     * The page and its bridge need the core, so the presenter is attached once the core is up.
     */
    @Override
    public void doBusiness() {
        OnePacesInitializer.initCoreAsync(getApplication(), initConfig, new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                EChatCore core = EChatCore.getInstance();
                if (paramConfig != null) {
                    core.setChatParamConfig(paramConfig);
                }
                core.setExtraParamConfig(extraParamConfig);
                core.setCurrentCompanyId(companyId);
                chatView.addPresenter(new ChatPresenter());
                if (!core.isInitialized() && AppUtils.isAppDebug()) {
                    debugHelper.onInit(ChatActivity.this);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(EChatCore.getInstance().getOrientation());
    }

    @Override
    public void onStart() {
        super.onStart();
        startedCount++;
        chatFlags |= FLAG_STARTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedCount++;
        chatFlags |= FLAG_RESUMED;
    }

    @Override
    public void onPause() {
        if (--resumedCount <= 0) {
            resumedCount = 0;
            chatFlags &= ~FLAG_RESUMED;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (--startedCount <= 0) {
            startedCount = 0;
            chatFlags &= ~FLAG_STARTED;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (startedCount == 0) {
            chatFlags = 0;
        }
        super.onDestroy();
    }

    public long getChatId() {
        return companyId;
    }

    @Override
    public int getJsMode() {
        return JS_MODE_CHAT;
    }

    /**
     * Page type 0: the chat page (the browsers are 1 and 2).
     */
    @Override
    public int getJsFlags() {
        return 0;
    }

    @Override
    public long getCompanyId() {
        return companyId;
    }

    // The setters below are called from the page's bridge thread, so they go to the UI thread.

    public void changeCloseBtnStatus(final boolean show) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeBtnVisible = show;
                invalidateOptionsMenu();
            }
        });
    }

    public void setChatTitle(final CharSequence title) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatView.setTitle(title);
            }
        });
    }

    public void setLogo(final String logoUrl) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatView.updateLogo(logoUrl);
            }
        });
    }

    /**
     * The shop button shows imageUrl and opens openUrl.
     */
    public void setShopEnter(final String imageUrl, final String openUrl) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shopUrl = openUrl;
                chatView.loadShopIcon(imageUrl);
            }
        });
    }

    /**
     * Loads the chat page again; the page starts its handshake anew.
     */
    public void reloadWebView() {
        ChatPresenter presenter = chatView.getPresenter(ChatPresenter.class);
        if (presenter != null) {
            presenter.reload();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return chatView.onCreateMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem close = menu.findItem(R.id.action_close);
        if (close != null) {
            close.setVisible(closeBtnVisible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Up finishes the screen; the menu items go to the view.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (chatView.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back goes to the video player first, then back in the page, then closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (chatView.onKeyDown(keyCode, event)) {
            return true;
        }
        if (chatView.getAgentWeb() != null && chatView.getAgentWeb().handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChatPresenter presenter = chatView.getPresenter(ChatPresenter.class);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
