package com.landaria.echatsdk.ui.browser.normal;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.landaria.echatsdk.agentweb.AgentWeb;

/**
 * Contract between the browser screen's view and presenter.
 */
public interface BrowserContract {

    interface BrowserViewApi {

        /** Back goes to the video player, then to the page history; true when consumed. */
        boolean handleKeyDown(int keyCode, KeyEvent event);

        /** Calls the page's callEchatJs with {"functionName", "value"}. */
        void callEChatJs(String functionName, Object object);

        void loadUrl(String url);

        void setTitle(CharSequence title);

        boolean inflateMenu(Menu menu);

        boolean onMenuItemSelected(MenuItem item);

        AgentWeb getAgentWeb();
    }

    interface BrowserPresenterApi {

        /** Calls the page's callEchatJsConnect with {"functionName", "value"}. */
        void callJSFunction(String functionName, Object object);

        /** Calls the page's callEchatJsConnect with ready-made JSON text. */
        void callJSFunction(String json);

        /** Calls the page's callEchatJs with {"functionName", "value"}. */
        void callEChatJs(String functionName, Object object);
    }
}
