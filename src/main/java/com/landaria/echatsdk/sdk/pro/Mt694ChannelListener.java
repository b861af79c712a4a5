/*
 * Handles a channel message by running the base listener, then setting the WebSocket status to 4,
 * backend ready, and, for VIP users only, triggering a message sync.
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.LogUtils;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

/**
 * 内部渠道消息获取体
 */
public class Mt694ChannelListener extends BaseChannelListener {

    public static final String TAG = "mt694";

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {

        LogUtils.iTag(TAG, "mt = 694 -> 152 callback");

        super.onMessage(channel, message);

        // 4: 后台就绪
        getConnectManager().changeWebsocketStatus(4);

        if (EChatCore.getInstance().isVip()) {
            MessageSyncManager.getInstance().triggerTouchSync();
        }

    }
}
