/*
 * Declares the chat screen's two contracts. ChatContract covers page loading, calls into the page,
 * the menu, title, logo and shop icon, closing, key and lifecycle forwarding, and toasts.
 * ChatModelContract holds the company id and the page URLs.
 */
package com.landaria.echatsdk.ui.chat;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.landaria.echatsdk.agentweb.AgentWeb;

/**
 * What the chat screen's view (ChatView) and model (ChatModel) offer its presenter and activity.
 */
public interface ChatContracts {

    interface ChatContract {

        void loadUrl(String url);

        void callEChatjs(String functionName, Object value);

        boolean onCreateMenu(Menu menu);

        boolean onOptionsItemSelected(MenuItem item);

        void setTitle(CharSequence title);

        void updateLogo(String logoUrl);

        void loadShopIcon(String shopUrl);

        AgentWeb getAgentWeb();

        void closeChat();

        boolean onKeyDown(int keyCode, KeyEvent event);

        void onResume();

        void onPause();

        void onDestroy();

        void showToast(String message);
    }

    interface ChatModelContract {

        long getCompanyId();

        String getChatUrl();

        /**
         * ChatPresenter.load reads this first and uses the model's fallbackUrl when it is empty;
         * the URL it actually loads is then passed to setChatUrl.
         */
        String getUrl();

        void setChatUrl(String url);

        void setCompanyId(long companyId);

        void setFallbackUrl(String fallbackUrl);
    }
}
