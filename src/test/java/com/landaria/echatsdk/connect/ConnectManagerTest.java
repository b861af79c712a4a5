/*
 * Drives the ConnectManager singleton through handshake, subscribe, send and disconnect against a
 * local ChatServer, and watches each status change through a registered callback. setUp points
 * both URL callbacks at the server and registers the watcher; tearDown disconnects, waits for
 * status 0 and unregisters it, so the next test starts from a closed singleton. awaitStatus polls
 * getStatus because the link changes state on its own threads.
 */
package com.landaria.echatsdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.landaria.echatsdk.connect.model.send.ET109Message;
import com.landaria.echatsdk.connect.model.send.HandshakeMessage;
import com.landaria.echatsdk.connect.provider.TransportFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import chatserver.ChatServer;
import org.cometd.bayeux.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** ConnectManager against the loopback chat server stand-in, over the OkHttp WebSocket transport. */
public class ConnectManagerTest {
    private final ChatServer server = new ChatServer("app1", "secret1");
    /**
     * A copy-on-write list because status callbacks arrive on connection threads while the test
     * thread reads the list.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final IConnectManager.WebsocketStatusCallback watch = statuses::add;
    private ConnectManager cm;

    @Before
    public void setUp() throws Exception {
        final String url = server.start();
        // The main and resource URLs both point at the same server, so every request stays local.
        cm = ConnectManager.getInstance().url(new ConnectManager.GetUrlCallback() {
            @Override
            public String mainUrl() {
                return url;
            }

            @Override
            public String resUrl() {
                return url;
            }
        }).clearServiceCDN().addWebsocketStatusCallback(watch);
    }

    @After
    public void tearDown() throws Exception {
        cm.disconnect();
        // Waiting for status 0 before stopping the server keeps the shared singleton from carrying
        // a live link into the next test.
        awaitStatus(0);
        // The manager outlives this test instance, so its watcher is removed to stop later tests
        // from filling this list.
        cm.removeWebsocketStatusCallback(watch);
        server.stop();
    }

    private static HandshakeMessage handshake(String secret) {
        HandshakeMessage msg = new HandshakeMessage();
        msg.appId = "app1";
        msg.appSecret = secret;
        msg.sdkVersion = "1.3.2.5";
        return msg;
    }

    private void awaitStatus(int status) throws InterruptedException {
        // Up to 100 checks at 100 ms, about 10 seconds; the assertion after the loop reports the
        // status actually reached if it never arrives.
        for (int i = 0; i < 100 && cm.getStatus() != status; i++) {
            Thread.sleep(100);
        }
        assertEquals(status, cm.getStatus());
    }

    @Test
    public void handshakeSubscribeReachesReadyAndDisconnectEndsIt() throws Exception {
        cm.init().handShake(() -> handshake("secret1"));
        awaitStatus(4);
        // The exact list shows the status order a good handshake and subscribe go through, with no
        // other state in between.
        assertEquals(List.of(1, 2, 4), statuses);
        cm.disconnect();
        awaitStatus(0);
        assertFalse(cm.isKeepConnection());
    }

    @Test
    public void wrongAppSecretIsRefused() throws Exception {
        cm.handShake(handshake("wrong"));
        awaitStatus(3);
        // A refused secret ends at status 3 without ever reporting status 2.
        assertFalse(statuses.contains(2));
    }

    @Test
    public void sendGetsAckWithMid() throws Exception {
        cm.handShake(handshake("secret1"));
        awaitStatus(4);
        BlockingQueue<String> acks = new LinkedBlockingQueue<>();
        ET109Message msg = new ET109Message();
        msg.setCompanyId(5L);
        msg.setChangeRoute(1);
        IConnectManager.SendCallback onAck = (ok, detail) -> acks.add(ok + ":" + detail);
        // The first send uses its own callback, which gets the ack as "true:1".
        cm.sendMessage(msg, onAck);
        BlockingQueue<Message> replies = new LinkedBlockingQueue<>();
        // The ack callback is set only after the first send, so it gets the reply to the second
        // send alone, whose mid is 2.
        cm.setAckCallback((channel, reply) -> replies.add(reply));
        cm.sendMessage(Collections.singletonMap("et", "105"));

        assertEquals("true:1", acks.poll(10, TimeUnit.SECONDS));
        Message reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertTrue(reply.isSuccessful());
        assertEquals(2L, ((Number) reply.get("mid")).longValue());
        // The server records messages in arrival order, so the first one is the ET109 message.
        assertEquals("109", server.received().get(0).get("et"));
    }

    @Test
    public void sendWithoutConnectionFails() throws Exception {
        BlockingQueue<Boolean> acks = new LinkedBlockingQueue<>();
        IConnectManager.SendCallback onAck = (ok, detail) -> acks.add(ok);
        // No handshake was done, so the send must fail and report false through its callback.
        cm.sendMessage(new ET109Message(), onAck);
        assertEquals(Boolean.FALSE, acks.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void transportFactoryNeedsWebsocketBit() {
        // Asking for provider 1 throws, while TRANSPORT_WEBSOCKET gives a provider with a
        // transport.
        assertThrows(IllegalStateException.class, () -> TransportFactory.getProvider(1));
        assertNotNull(TransportFactory.getProvider(ConnectManager.TRANSPORT_WEBSOCKET).getTransport());
    }
}
