/*
 * Part of the stand-in chat server (see ChatServer): the chat lifecycle and the message history.
 * A visitor's first kept message (isSave 1) to a company opens a chat: the server pushes mt 604
 * (chat started, with a talk and a staff member) and mt 610 (status) on the visitor channel;
 * endChat pushes mt 605 and mt 610. Every message of a talk, sent or pushed, is kept with its
 * mid, and the history endpoints the SDK's MessageSyncManager calls answer from them in the
 * SDK's Result envelope {errorCode, errorMsg, result}:
 * /chatapi/sdkgccd (missed messages per chat), /chatapi/sdkgtl (talk list) and /chatapi/sdkgtdl
 * (messages of talks).
 */
package chatserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.LocalSession;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.google.gson.Gson;

public class ChatLifecycle {
    public static final String STAFF_ID = "1001";
    public static final String STAFF_NAME = "Staff";
    private static final Gson GSON = new Gson();

    private final LocalSession sender;
    private final Map<String, String> visitors;
    private final AtomicLong mids;
    private final AtomicLong talkIds = new AtomicLong();
    /** visitorId_companyId -> the talks of that chat, oldest first. */
    private final Map<String, List<Talk>> talks = new ConcurrentHashMap<>();
    /** visitorId -> the visitor's link. */
    private final Map<String, ServerSession> sessions = new ConcurrentHashMap<>();

    public ChatLifecycle(BayeuxServer bayeux, LocalSession sender, Map<String, String> visitors, AtomicLong mids,
                         ServletContextHandler api) {
        this.sender = sender;
        this.visitors = visitors;
        this.mids = mids;
        bayeux.getChannel(ChatServer.SEND_CHANNEL).addListener(new ServerChannel.MessageListener() {
            @Override
            public boolean onMessage(ServerSession from, ServerChannel channel, ServerMessage.Mutable message) {
                onVisitorMessage(from, message);
                return true;
            }
        });
        api.addServlet(new ServletHolder(new Api(this::missedMessages)), "/chatapi/sdkgccd");
        api.addServlet(new ServletHolder(new Api(this::talkList)), "/chatapi/sdkgtl");
        api.addServlet(new ServletHolder(new Api(this::talkMessages)), "/chatapi/sdkgtdl");
    }

    /** Staff ends the visitor's chat with the company: mt 605 and mt 610 status 0. */
    public void endChat(String visitorId, long companyId) {
        Talk talk = currentTalk(visitorId, companyId);
        if (talk == null) {
            return;
        }
        talk.open = false;
        deliver(visitorId, push(visitorId, companyId, talk, "605"));
        deliver(visitorId, status(companyId, 0));
    }

    private void onVisitorMessage(ServerSession from, ServerMessage.Mutable message) {
        String visitorId = (String) from.getAttribute("visitorId");
        Map<String, Object> data = message.getDataAsMap();
        Object mid = message.getAssociated() == null ? null : message.getAssociated().get("mid");
        long companyId = toLong(data == null ? null : data.get("companyId"));
        // Only chat messages the visitor asks to keep (isSave 1) open a chat and enter its history;
        // visitor info (et 109) and test messages do not.
        if (visitorId == null || companyId <= 0 || toLong(data.get("isSave")) != 1) {
            return;
        }
        sessions.put(visitorId, from);
        Talk talk = currentTalk(visitorId, companyId);
        if (talk == null) {
            talk = new Talk(1, "t" + talkIds.incrementAndGet());
            talks.computeIfAbsent(key(visitorId, companyId), k -> new CopyOnWriteArrayList<>()).add(talk);
            Map<String, Object> start = push(visitorId, companyId, talk, "604");
            start.put("staffId", Integer.parseInt(STAFF_ID));
            start.put("staffNickName", STAFF_NAME);
            start.put("talkType", 1);
            deliver(visitorId, start);
            deliver(visitorId, status(companyId, 2));
        }
        Map<String, Object> stored = new HashMap<>(data);
        stored.put("mid", mid);
        stored.put("tm", System.currentTimeMillis());
        talk.messages.add(stored);
    }

    /** A pushed chat message of the talk: kept with a new mid. */
    private Map<String, Object> push(String visitorId, long companyId, Talk talk, String mt) {
        Map<String, Object> data = new HashMap<>();
        data.put("mt", mt);
        data.put("companyId", companyId);
        data.put("mid", mids.incrementAndGet());
        data.put("tm", System.currentTimeMillis());
        data.put("talkId", talk.talkId);
        data.put("talkType", talk.talkType);
        talk.messages.add(data);
        return data;
    }

    private Map<String, Object> status(long companyId, int chatStatus) {
        Map<String, Object> data = new HashMap<>();
        data.put("mt", "610");
        data.put("companyId", companyId);
        data.put("chatStatus", chatStatus);
        data.put("status", chatStatus == 0 ? 0 : 1);
        data.put("canChatNow", 1);
        return data;
    }

    private void deliver(String visitorId, Map<String, Object> data) {
        ServerSession session = sessions.get(visitorId);
        if (session != null) {
            session.deliver(sender, ChatServer.VISITOR_CHANNEL_PREFIX + visitorId, new HashMap<>(data));
        }
    }

    private Talk currentTalk(String visitorId, long companyId) {
        List<Talk> list = talks.get(key(visitorId, companyId));
        if (list == null || list.isEmpty() || !list.get(list.size() - 1).open) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /** sdkgccd: params "companyId_talkType_talkId,..." -> every message of those talks. */
    private Object missedMessages(String visitorId, HttpServletRequest request) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String param : split(request.getParameter("params"))) {
            String[] parts = param.split("_", 3);
            long companyId = toLong(parts[0]);
            Talk talk = findTalk(visitorId, companyId, parts.length > 2 ? parts[2] : null);
            Map<String, Object> item = new HashMap<>();
            item.put("companyId", companyId);
            item.put("talkId", talk == null ? null : talk.talkId);
            item.put("message", talk == null ? new ArrayList<>() : talk.messages);
            result.add(item);
        }
        return result;
    }

    /** sdkgtl: companyIds -> "talkType_talkId_minMid_maxMid_talkDatetime" tokens, newest first. */
    private Object talkList(String visitorId, HttpServletRequest request) {
        int pageSize = (int) Math.max(1, toLong(request.getParameter("pageSize")));
        long before = toLong(request.getParameter("talkGroupDatetime"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (String id : split(request.getParameter("companyIds"))) {
            long companyId = toLong(id);
            List<String> history = new ArrayList<>();
            List<Talk> list = talks.getOrDefault(key(visitorId, companyId), new ArrayList<>());
            for (int i = list.size() - 1; i >= 0 && history.size() < pageSize; i--) {
                Talk talk = list.get(i);
                if ((before <= 0 || talk.datetime < before) && !talk.messages.isEmpty()) {
                    history.add(talk.token());
                }
            }
            Map<String, Object> item = new HashMap<>();
            item.put("companyId", companyId);
            item.put("history", history);
            result.add(item);
        }
        return result;
    }

    /** sdkgtdl: params "companyId_talkType_talkId_talkDatetime,..." -> the messages of each talk. */
    private Object talkMessages(String visitorId, HttpServletRequest request) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String param : split(request.getParameter("params"))) {
            String[] parts = param.split("_");
            long companyId = toLong(parts[0]);
            Talk talk = findTalk(visitorId, companyId, parts.length > 2 ? parts[2] : null);
            if (talk == null) {
                continue;
            }
            List<Talk> list = talks.get(key(visitorId, companyId));
            int index = list.indexOf(talk);
            Map<String, Object> item = new HashMap<>();
            item.put("companyId", companyId);
            item.put("talkType", talk.talkType);
            item.put("talkId", talk.talkId);
            item.put("previousTalk", index > 0 ? list.get(index - 1).token() : "");
            item.put("message", talk.messages);
            result.add(item);
        }
        return result;
    }

    private Talk findTalk(String visitorId, long companyId, String talkId) {
        for (Talk talk : talks.getOrDefault(key(visitorId, companyId), new ArrayList<>())) {
            if (talk.talkId.equals(talkId)) {
                return talk;
            }
        }
        return null;
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    private static String key(String visitorId, long companyId) {
        return visitorId + "_" + companyId;
    }

    private static long toLong(Object value) {
        try {
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final class Talk {
        final int talkType;
        final String talkId;
        final long datetime = System.currentTimeMillis();
        final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
        volatile boolean open = true;

        Talk(int talkType, String talkId) {
            this.talkType = talkType;
            this.talkId = talkId;
        }

        String token() {
            long min = Long.MAX_VALUE;
            long max = 0;
            for (Map<String, Object> message : messages) {
                long mid = toLong(message.get("mid"));
                min = Math.min(min, mid);
                max = Math.max(max, mid);
            }
            return talkType + "_" + talkId + "_" + (max == 0 ? 0 : min) + "_" + max + "_" + datetime;
        }
    }

    private interface Answer {
        Object answer(String visitorId, HttpServletRequest request);
    }

    /**
     * A history endpoint: the visitor is the one its encryptVId was given to; an unknown visitor
     * gets errorCode 1.
     */
    private class Api extends HttpServlet {
        private final Answer answer;

        Api(Answer answer) {
            this.answer = answer;
        }

        @Override
        protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String visitorId = visitors.get(String.valueOf(request.getParameter("encryptVId")));
            Map<String, Object> body = new HashMap<>();
            if (visitorId == null) {
                body.put("errorCode", 1);
                body.put("errorMsg", "unknown visitor");
            } else {
                body.put("errorCode", 0);
                body.put("result", answer.answer(visitorId, request));
            }
            response.setContentType("application/json;charset=utf-8");
            response.getWriter().write(GSON.toJson(body));
        }
    }
}
