/*
 * Shows the chat web page through the base web screen and closes it when the chat reports that the
 * visitor view was hidden.
 */
package com.belrivex.ibaboss.ui.x5html;

import android.os.Bundle;

import com.belrivex.ibaboss.ui.x5html.base.EchatX5WebView;

import androidx.annotation.Nullable;

public class EchatX5WebActivity extends X5WebActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after the base onCreate has registered its own chat listener; only the visitor-hide
        // event acts here.
        webView.setEchatContact(new EchatX5WebView.EchatContactListener() {
            @Override
            public void onChatting() {

            }

            @Override
            public void onChatEnd() {

            }

            @Override
            public void onVisitorHide() {
                finish();
            }
        });
    }
}
