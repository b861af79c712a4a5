/*
 * Provides a concrete CometD handler type for received channel messages and outgoing session
 * sends.
 */
package com.landaria.echatsdk.sdk.pro;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSession;
import org.cometd.bayeux.client.ClientSessionChannel;

/**
 * Both overrides only call super, so all behaviour comes from BaseMessageHandler.
 */
public class CometdMessageExtension extends BaseMessageHandler {

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        super.onMessage(channel, message);
    }

    /**
     * The outgoing message is Message.Mutable, so code in the base class can change it before it
     * is sent.
     */
    @Override
    public void send(ClientSession session, String channel, Message.Mutable message) {
        super.send(session, channel, message);
    }
}
