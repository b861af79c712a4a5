package com.belrivex.ibaboss.ui.x5html;

import android.os.Bundle;

import com.belrivex.ibaboss.ui.x5html.base.EchatX5WebView;

import h.h0_2;

public class EchatX5WebActivity extends X5WebActivity {

    @Override
    public void onCreate(@h0_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.setiEchatContact(new EchatX5WebView.EchatContactListener() {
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
