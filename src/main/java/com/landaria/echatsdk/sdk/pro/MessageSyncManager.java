/*
 * Pulls chat messages from the server into local storage and serves history pages to the H5 chat
 * view as JSON strings. Callers post event ids through postEventWithPayload to a SyncHandler that
 * runs on its own HandlerThread, and the handler stores the running event in currentEvent under
 * LOCK. The actual work runs on ThreadUtils CPU tasks, and those tasks set currentEvent back to 0
 * when they finish. Touch sync sends every chat that needs syncing to one endpoint, hands each
 * returned message to a data stream chosen by its "mt" value, and reports "finish" or
 * "errorAndStop" to the H5 side. Roaming keeps a local talk list in which each talk points to the
 * next older one through preTalkGroupId. That list is refreshed from a history endpoint, full
 * messages are fetched for talks not yet roamed, and history pages are then read from the
 * database.
 */
package com.landaria.echatsdk.sdk.pro;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.ActivityUtils;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.landaria.echatsdk.data.DataStreamFactory;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.Talk;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.model.api.Result;
import com.landaria.echatsdk.model.api.RoamData;
import com.landaria.echatsdk.model.api.RoamHistory;
import com.landaria.echatsdk.model.api.SyncData;
import com.landaria.echatsdk.ui.chat.ChatActivity;
import com.landaria.echatsdk.utils.ClientInformationInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 消息同步管理器
 */
public class MessageSyncManager {

    public static final String TAG = "EChat_Sync";

    /**
     * Set lazily by getInstance; volatile makes the double-checked locking there see a fully built
     * object.
     */
    public static volatile MessageSyncManager instance;

    public static int EVENT_RESERVED = 104;

    /**
     * 同步事件 - 强制执行
     */
    public static int EVENT_FORCE_RUN = 100;

    /**
     * 同步事件 - 触点同步
     */
    public static int EVENT_TOUCH_SYNC = 101;

    /**
     * 同步事件 - 主动获取漫游数据
     */
    public static int EVENT_ROAM = 102;

    /**
     * 同步事件 - 获取指定chat的完整消息
     */
    public static int EVENT_ROAM_WITH_CHAT = 103;

    /**
     * 异常code: 返回数据为空或结果失败
     */
    public static int ERROR_CODE_NO_DATA = 1;

    /**
     * 异常code: 请求接口失败
     */
    public static int ERROR_CODE_HTTP_FAIL = 2;

    /**
     * 异常code: 只返回了一条已存在的数据
     */
    public static int ERROR_CODE_SINGLE_MESSAGE = 3;

    /**
     * 当前执行事件
     */
    public int currentEvent;


    /**
     * Static monitor shared by every instance. It guards reads and writes of currentEvent and
     * makes the hasMessages check and the send in postEventWithPayload one atomic step.
     */
    public static Object LOCK = new Object();

    /**
     * Checked by syncMessages before it sends "finish" for the open company. A null checker counts
     * as ready, so "finish" is sent at once.
     */
    public CompletionChecker completionChecker;

    /**
     * 是否支持漫游
     */
    public boolean roaming = false;

    /**
     * Only hasH5InterfaceVersion reads this; the default 0 counts as no version.
     */
    public int h5InterfaceVersion = 0;

    /**
     * Bound to the looper of the HandlerThread started in the constructor. Every posted event is
     * therefore handled one at a time on that thread, and Message.what carries the event id.
     */
    public final SyncHandler handler;

    /**
     * Picks a handler for each synced or roamed message map by its "mt" value. Both syncMessages
     * and requestFullMessages send every message through getDataStream(null, mt).onMessage(null,
     * item).
     */
    public final DataStreamFactory dataStreamFactory = new DataStreamFactory();

    /**
     * One client shared by the sync, history and full-message endpoints, so all of them get the
     * same interceptor and timeouts.
     */
    public final OkHttpClient httpClient;

    /**
     * companyId -> true is written when syncMessages has stored messages for a company. The entry
     * is removed right away if "finish" is sent, and otherwise it stays until consumeCompanyFlag
     * reads it.
     */
    public final ArrayMap<Long, Boolean> pendingCompanyFlags = new ArrayMap<>();

    /**
     * Starts a dedicated thread and builds the handler on its looper. Events posted before or
     * after construction are therefore processed serially off the main thread.
     */
    public MessageSyncManager() {
        final HandlerThread handlerThread = new HandlerThread("MessageSyncManager");
        handlerThread.start();

        this.handler = new SyncHandler(handlerThread.getLooper());

        // Connect timeout is 10 s and read timeout is 20 s. A write timeout of 0 means OkHttp
        // applies no write limit. Connection failures are retried by OkHttp itself, and
        // ClientInformationInterceptor runs on every call.
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new ClientInformationInterceptor())
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(0L, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
    }

    /**
     * These getters return the mutable static EVENT_* fields. Assigning to one of those fields
     * changes the id that posting, the running-event checks and SyncHandler dispatch all compare
     * against.
     */
    public static int getForceRunEvent() {
        return EVENT_FORCE_RUN;
    }

    public static int getRoamWithChatEvent() {
        return EVENT_ROAM_WITH_CHAT;
    }

    public static int getTouchSyncEvent() {
        return EVENT_TOUCH_SYNC;
    }

    public static int getRoamEvent() {
        return EVENT_ROAM;
    }

    /**
     * Double-checked locking on the class object. The outer null check skips the lock once the
     * instance exists, and the inner check stops two threads from each creating one.
     */
    public static MessageSyncManager getInstance() {
        if (instance == null) {
            synchronized (MessageSyncManager.class) {
                if (instance == null) {
                    instance = new MessageSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs syncMessages on a CPU pool thread. Every outcome sets currentEvent to 0, so the next
     * touch-sync event can be accepted. An exception from syncMessages, such as an IOException
     * from the HTTP call, reaches onFail, which also sends "errorAndStop" to the H5 side with the
     * exception message.
     */
    public final void runSyncTask() {
        ThreadUtils.executeByCpu(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                syncMessages();
                // Clears the event on the worker thread as soon as the sync returns normally.
                // onSuccess clears it again when the callback is delivered.
                setCurrentEvent(0);
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                logSyncMessage(TAG, "message sync task over");
                setCurrentEvent(0);
            }

            @Override
            public void onCancel() {
                logWithPriority(Log.WARN, TAG, "message sync task cancel");
                setCurrentEvent(0);
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag(TAG, "message sync task error", t);
                // Reports the failure through sendSyncResult("errorAndStop", ...) before resetting
                // the event, so the H5 side learns the sync stopped.
                stopWithErrorOf(MessageSyncManager.this, "网络问题 -> " + t.getLocalizedMessage());
                setCurrentEvent(0);
            }
        });
    }

    /**
     * 0 means no event is running. Any other value is the id that the handler set just before
     * starting that event's background task.
     */
    public int getCurrentEvent() {
        synchronized (LOCK) {
            return currentEvent;
        }
    }

    /**
     * Needs both conditions: the foreground activity is a ChatActivity and the core's chat-style
     * flag is set.
     */
    public boolean isChatActivityOnTop() {
        return (ActivityUtils.getTopActivity() instanceof ChatActivity)
                && (EChatCore.getInstance().isChatStyleFlagSet());
    }

    public boolean isRoaming() {
        return roaming;
    }

    /**
     * Counts both roam variants as running. This matches the check requestRoam uses to decide
     * whether a new roam may start.
     */
    public boolean isRoamEventRunning() {
        final int event = getCurrentEvent();
        return event == MessageSyncManager.getRoamEvent()
                || event == MessageSyncManager.getRoamWithChatEvent();
    }

    /**
     * Any positive value counts as having a version; 0 and negatives do not.
     */
    public boolean hasH5InterfaceVersion() {
        return h5InterfaceVersion > 0;
    }

    /**
     * 批量获得对话数据 - 核心方法
     */
    @WorkerThread
    public void syncMessages() throws IOException {
        logIfDebug(TAG, "[MessageSync] start sync task");
        // Form POST to the batch sync endpoint. The request runs synchronously on the calling
        // thread, as @WorkerThread requires.
        final String url = EChatCore.getInstance().getApiServerHost() + "/chatapi/sdkgccd";
        final String visitorId = EChatCore.getInstance().getVisitorId();
        // Reads the chats whose sync flag matches 1 for this visitor. The later
        // updateSyncForCompanies(visitorId, 0, ...) calls set that flag to 0 so those chats drop
        // out of the next query.
        final List<Chat> chatList = EChatCore.getInstance().getChatRepository().getChatsNeedSync(visitorId, 1);
        // With nothing to sync, the method returns before any log collection or network request.
        if (chatList.isEmpty()) {
            logIfDebug(TAG, "[MessageSync] no sync");
            return;
        }

        // 日志收集：同步消息
        LogManager.getInstance().collectLog(LogAction.MESSAGE_SYNC, new LogContent("startSync"));

        // 拼接参数
        final List<String> paramList = new ArrayList<>();
        final List<Long> companyIdList = new ArrayList<>();
        // Each chat gives one "companyId_talkType_talkId" token. For example, company 12, talk
        // type 1 and talk 345 give "12_1_345", and the tokens are joined with commas at the next
        // step.
        for (Chat chat : chatList) {
            // companyId_talkType_talkId
            paramList.add(chat.getCompanyId() + "_" + chat.getTalkType() + "_" + chat.getTalkId());
            // Kept beside the tokens so the empty-result branch can clear the sync flag of every
            // company that was requested.
            companyIdList.add(chat.getCompanyId());
        }

        final String params = String.join(",", paramList);
        final String metaData = EChatCore.getInstance().getMetaData();
        final String encryptVId = EChatCore.getInstance().getEncryptVisitorId();

        logIfDebug(TAG, "[MessageSync] 请求接口 -> " + url);
        EChatCoreUtils.nativeDebug("[MessageSync] 请求接口 -> " + url);
        logIfDebug(TAG, "[MessageSync] [params] appId -> " + EChatCore.getInstance().getAppIdValue());
        // The secret is sent in the form body but masked in the log.
        logIfDebug(TAG, "[MessageSync] [params] appSecret -> ******");
        logIfDebug(TAG, "[MessageSync] [params] encryptVId -> " + EChatCore.getInstance().getEncryptVisitorId());
        logIfDebug(TAG, "[MessageSync] [params] metaData -> " + metaData);
        logIfDebug(TAG, "[MessageSync] [params] ${companyId}_${talkType}_${talkId} -> " + params);

        // appId and appSecret are always sent. params, encryptVId and metaData are added only when
        // non-empty, so the server sees missing fields rather than empty ones.
        final FormBody.Builder builder = new FormBody.Builder()
                .add("appId", EChatCore.getInstance().getAppIdValue())
                .add("appSecret", EChatCore.getInstance().getAppSecretValue());

        if (!TextUtils.isEmpty(params)) {
            builder.add("params", params);
        }

        if (!TextUtils.isEmpty(encryptVId)) {
            builder.add("encryptVId", encryptVId);
        }

        if (!TextUtils.isEmpty(metaData)) {
            builder.add("metaData", metaData);
        }

        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        // Blocking call. An IOException thrown here propagates out of syncMessages into
        // runSyncTask's onFail, which reports "errorAndStop".
        final Response response = httpClient.newCall(request).execute();
        logIfDebug(TAG, "[MessageSync] 请求接口结束");
        EChatCoreUtils.nativeDebug("[MessageSync] 请求接口结束");
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it, so this branch has no explicit close.
            final String resultJson = response.body().string();
            if (DebugConfig.isHttpDebug()) {
                logIfDebug(TAG, "[MessageSync] api result -> " + resultJson);
            }
            // Parses the body as Result<List<SyncData>> by combining the Result type with a
            // List<SyncData> type argument. If the result is not successful, nothing below runs:
            // no flag is cleared and nothing is reported.
            Result<List<SyncData>> result = GsonUtils.fromJson(resultJson,
                    GsonUtils.getType(Result.class, GsonUtils.getListType(SyncData.class)));
            if (result.isSuccessful()) {
                List<SyncData> talkList = result.getResult();
                logIfDebug(TAG, "[MessageSync] talk list -> " + talkList.size());
                if (!talkList.isEmpty()) {
                    // Collects the companies that actually returned messages. Only these get their
                    // sync flag cleared inside the loop.
                    final List<Long> hasSyncFlagList = new ArrayList<>();
                    for (SyncData syncData : talkList) {
                        final long companyId = syncData.getCompanyId();
                        // 记录最小的mid
                        if (syncData.getMessage() != null
                                && !syncData.getMessage().isEmpty()) {
                            hasSyncFlagList.add(companyId);
                            // The smallest mid in this SyncData is written to the chat afterwards.
                            // 0 means unset, so the first mid seeds it. For example, mids 105, 98,
                            // 110 leave 98.
                            int minMid = 0;
                            for (Map<String, Object> item : syncData.getMessage()) {
                                if (DebugConfig.httpDebug) {
                                    logIfDebug(TAG, "[MessageSync]  handle message -> " + GsonUtils.toJson(item));
                                }
                                // mid is read as an int here, while requestFullMessages reads it
                                // as a long.
                                final int mid = EChatCoreUtils.getInt(EChatCoreUtils.getMapValue(item, "mid"));
                                final String mt = EChatCoreUtils.getString(EChatCoreUtils.getMapValue(item, "mt"));
                                if (minMid == 0) {
                                    minMid = mid;
                                }

                                if (mid < minMid) {
                                    minMid = mid;
                                }

                                // 补全缺失的companyId
                                if (!item.containsKey("companyId")) {
                                    logIfDebug(TAG, "[MessageSync] Fix missing companyId in backend messages.");
                                    item.put("companyId", companyId);
                                }

                                dataStreamFactory.getDataStream(null, mt)
                                        .onMessage(null, item);
                            }

                            // 在事务中更新最小mid
                            final int finalMinMid = minMid;
                            // Runs the minMid update for this visitor and company inside a
                            // database transaction.
                            EChatCore.getInstance().getDatabase().runInTransaction(new Runnable() {
                                @Override
                                public void run() {
                                    EChatCore.getInstance().getChatRepository().updateMinMid(visitorId, companyId, finalMinMid);
                                }
                            });
                            // 标记该企业已同步
                            pendingCompanyFlags.put(companyId, true);
                            // 判断当前窗口是否正在对话
                            if ((EChatCore.getInstance().getCurrentCompanyId() == syncData.getCompanyId()) & isChatActivityOnTop()) {
                                // A checker that returns false holds the result back, and the flag
                                // stays in pendingCompanyFlags for consumeCompanyFlag.
                                boolean readyToFinish = completionChecker == null || completionChecker.isReadyToFinish();
                                if (readyToFinish) {
                                    pendingCompanyFlags.remove(companyId);
                                    sendSyncResult("finish", "[MessageSync] 完成同步 companyId -> " + companyId + ", talkId -> " + syncData.getTalkId());
                                }
                            }
                        } else {
                            // A SyncData without messages is only logged to native debug. Its
                            // company is not added to hasSyncFlagList, so its sync flag stays set
                            // for the next run.
                            EChatCoreUtils.nativeDebug("[MessageSync] 后端数据可能有异常, companyId -> " + companyId
                                    + ", talkId -> " + syncData.getTalkId() + ", message is empty");
                        }

                        // 清除需要同步的标记
                        if (!hasSyncFlagList.isEmpty()) {
                            logIfDebug(TAG, "[MessageSync] clear need sync flags -> " + GsonUtils.toJson(hasSyncFlagList));
                            EChatCore.getInstance().getChatRepository().updateSyncForCompanies(visitorId, 0, hasSyncFlagList);
                            // 日志收集：已同步消息
                            LogManager.getInstance().collectLog(LogAction.MESSAGE_SYNC, new LogContent("hasSync"));
                        }
                    }
                } else {
                    // A successful but empty result still clears the sync flag of every requested
                    // company, so those chats are not requested again next time.
                    logIfDebug(TAG, "[MessageSync] sync data is empty");
                    EChatCoreUtils.nativeDebug("[MessageSync] 后端数据可能有异常, 接口请求结果，result为空");
                    if (!companyIdList.isEmpty()) {
                        EChatCore.getInstance().getChatRepository().updateSyncForCompanies(visitorId, 0, companyIdList);
                    }
                }
            }
        } else {
            // A non-2xx response is reported to the H5 side as "errorAndStop" with the HTTP code,
            // and the response is closed because its body was not read.
            logIfDebug(TAG, "[MessageSync] sync fail, code -> " + response.code());
            reportErrorAndStop("请求接口失败，次数超过三次，停止同步, code -> " + response.code());
            response.close();
        }
    }

    /**
     * 主动触发拉取漫游数据
     * @return 是否成功触发
     */
    public boolean triggerRoam() {
        // The non-forced form of requestRoam: it returns false instead of scheduling a retry when
        // a roam event is already running.
        return requestRoam(false);
    }

    /**
     * Refuses only when touch sync is the running event. Any other running event does not block
     * it. It returns true even when postEventWithPayload drops the post because one is already
     * queued.
     */
    public boolean triggerTouchSync() {
        final int currentEvent = getCurrentEvent();
        if (currentEvent != MessageSyncManager.getTouchSyncEvent()) {
            postDelayedEvent(MessageSyncManager.getTouchSyncEvent(), 0);
            return true;
        } else {
            logIfDebug(TAG, "The EV_TOUCH_SYNC event running, cannot perform message synchronization.");
            return false;
        }
    }

    public static void logSyncMessage(String tag, String content) {
        logIfDebug(tag, content);
    }

    public static boolean isRoamingOf(MessageSyncManager manager) {
        return manager.roaming;
    }

    /**
     * Builds {"functionName":"syncMessage","value":{"action":...,"reason":...}} and sends it on
     * the JS-forwarding channel. In this code the actions are "finish" and "errorAndStop".
     */
    public final void sendSyncResult(String action, String reason) {
        final HashMap<String, Object> result = new HashMap<>();
        final HashMap<String, Object> value = new HashMap<>();
        value.put("action", action);
        value.put("reason", reason);
        result.put("functionName", "syncMessage");
        result.put("value", value);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_TO_ECHATJS_CONNECT, GsonUtils.toJson(result));
    }

    /**
     * Static pass-throughs like this one let the inner handler and anonymous tasks call into the
     * manager by reference.
     */
    public static void runWithCallbackOf(MessageSyncManager manager,
                                         Runnable task,
                                         SyncCallback callback) {
        manager.runInBackgroundTask(task, callback);
    }

    public static boolean fetchLastFullHistoryOf(MessageSyncManager manager,
                                                 Chat chat) throws IOException {
        return manager.fetchLastFullHistory(chat);
    }

    public static void fetchFullMessageForChatOf(MessageSyncManager manager,
                                                 Chat chat) throws IOException {
        manager.fetchFullMessageForChat(chat);
    }

    /**
     * Posts the event with no payload and no delay. Like every post, it is dropped if the same
     * event id is already queued.
     */
    public final void postEvent(int event) {
        postEventWithPayload(event, null, 0);
    }

    /**
     * Written under LOCK so getCurrentEvent and the running-event checks see a consistent value
     * across the handler thread and the worker threads.
     */
    public final void setCurrentEvent(int event) {
        synchronized (LOCK) {
            currentEvent = event;
        }
    }

    public static void logWithPriority(int priority,
                                       String tag,
                                       String content) {
        logIfDebugWithPriority(priority, tag, content);
    }

    public static void stopWithErrorOf(MessageSyncManager manager,
                                       String reason) {
        manager.reportErrorAndStop(reason);
    }

    public static void postEventWithPayloadOf(MessageSyncManager manager,
                                              int event,
                                              Object payload,
                                              long delayed) {
        manager.postEventWithPayload(event, payload, delayed);
    }

    public final void postDelayedEvent(int event, long delayed) {
        postEventWithPayload(event, null, delayed);
    }

    public void setCompletionChecker(CompletionChecker checker) {
        this.completionChecker = checker;
    }

    /**
     * 消费 companyId 的同步标记
     * @return 是否曾经执行过同步
     */
    public boolean consumeCompanyFlag(long companyId) {
        boolean wasSynced = pendingCompanyFlags.containsKey(companyId) && pendingCompanyFlags.get(companyId);
        pendingCompanyFlags.remove(companyId);
        return wasSynced;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public void setH5InterfaceVersion(int h5InterfaceVersion) {
        this.h5InterfaceVersion = h5InterfaceVersion;
    }

    /**
     * If neither roam variant is running, posts a roam event at once. If one is running and force
     * is set, posts FORCE_RUN with the roam event id as payload after 200 ms. SyncHandler then
     * re-posts it every 200 ms until currentEvent is 0, and only then posts the roam event itself.
     * Without force the call returns false.
     */
    public boolean requestRoam(boolean force) {
        final int currentEvent = getCurrentEvent();
        if (currentEvent != MessageSyncManager.getRoamEvent()
                && currentEvent != MessageSyncManager.getRoamWithChatEvent()) {
            postDelayedEvent(MessageSyncManager.getRoamEvent(), 0);
            return true;
        } else {
            if (force) {
                final long delay = 200;
                postEventWithPayload(MessageSyncManager.getForceRunEvent(), MessageSyncManager.getRoamEvent(), delay);
                logIfDebug(TAG, "[MessageRoam] delay " + delay + "ms force run roam");
                return true;
            } else {
                logIfDebug(TAG, "The proactively obtain roaming data event running, cannot perform message synchronization. \n[MessageRoam] event -> " + currentEvent);
                return false;
            }
        }
    }

    @WorkerThread
    public void saveRoamTalk(@NonNull Chat chat, @NonNull Long queryMid, @NonNull Long talkDatetime) {
        // Ignores the websocket update when there is no chat, the chat id is negative, or queryMid
        // is not positive. The Long arguments are unboxed here, so a null queryMid would fail.
        if (chat == null || chat.getEchatId() < 0 || queryMid <= 0) {
            logIfDebug(TAG, "[MessageRoam] handle from Websocket ignore"
                    + ", chat ->" + chat
                    + ", mid -> " + queryMid
                    + ", talkDatetime -> " + talkDatetime);
            return;
        }

        // Builds the talk reported by the websocket as the ongoing, not-yet-roamed talk. Its group
        // id is "talkType_talkId" and its minMid is the queried mid.
        final Talk talk = new Talk();
        talk.setCompanyId(chat.getCompanyId());
        talk.setVisitorId(chat.getVisitorId());
        talk.setChatId(chat.getEchatId());
        talk.setTalkGroupId(chat.getTalkType() + "_" + chat.getTalkId());
        talk.setMinMid(queryMid);
        talk.setIsCurrent(1);
        talk.setIsRoam(0);
        talk.setTalkDatetime(talkDatetime);
        final TalkRepository talkListRepository = EChatCore.getInstance().getTalkRepository();
        // Loads this chat's current talk rows as the repository selects them. At most one is kept
        // and the others are treated as abnormal below.
        final List<Talk> currentList = talkListRepository.findByChatIdCurrentRoam(chat.getEchatId(), 0, 1);
        // 处理本地没有数据的情况
        if (currentList.isEmpty()) {
            logIfDebug(TAG, "[MessageRoam] handle from Websocket，no local data，save to local -> " + GsonUtils.toJson(talk));
            talkListRepository.insertAndGetId(talk);
        } else {
            // 处理本地有数据的情况
            Talk talkLocalIndex = currentList.get(0);

            // Same group as the local row: the local row is kept. Its minMid and talkDatetime are
            // lowered only to a smaller positive value. For example, local minMid 500 with new 450
            // becomes 450, but a new 0 leaves 500.
            if (talkLocalIndex.getTalkGroupId().equals(talk.getTalkGroupId())) {
                // 加入的数据就是本地的data，首先更新数据，然后删除掉
                if (talkLocalIndex.getMinMid() > talk.getMinMid()
                        && talk.getMinMid() > 0) {
                    talkLocalIndex.setMinMid(talk.getMinMid());
                }

                if (talkLocalIndex.getTalkDatetime() > talk.getTalkDatetime()
                        && talk.getTalkDatetime() > 0) {
                    talkLocalIndex.setTalkDatetime(talk.getTalkDatetime());
                }

                // The kept row is rewritten with maxMid -1 and marked current and not roamed.
                talkLocalIndex.setMaxMid(-1);
                talkLocalIndex.setIsCurrent(1);
                talkLocalIndex.setIsRoam(0);
                logIfDebug(TAG, "[MessageRoam] handle from Websocket，no local data，save to local \n    -> " + GsonUtils.toJson(talkLocalIndex));
                talkListRepository.insertAndGetId(talkLocalIndex);

                logIfDebug(TAG, "[MessageRoam] currentList original size -> " + currentList.size());

                // Takes the kept row out of the list, so the delete below removes only the other
                // current rows.
                currentList.remove(0);

                logIfDebug(TAG, "[MessageRoam] currentList clear size -> " + currentList.size());
            } else {
                // Different group: the new talk is inserted, and every existing current row is
                // deleted below. For example, local "1_100" gives way to websocket "1_101".
                logIfDebug(TAG, "[MessageRoam] handle from Websocket，no matching data, save to local");
                talkListRepository.insertAndGetId(talk);
            }

            // Whatever is left in currentList is deleted. In the different-group case that is
            // every previously current row.
            if (!currentList.isEmpty()) {
                logIfDebug(TAG, "[MessageRoam] handle from Websocket，delete abnormal data");
                talkListRepository.delete(currentList); // 删除异常数据
            }
        }
    }

    @WorkerThread
    public void deleteCurrentTalks(String visitorId) {
        // These three delete helpers pass 1 as the last argument to the repository, which pairs
        // them with rows whose current flag is 1.
        EChatCore.getInstance().getTalkRepository().deleteByVisitorAndCurrent(visitorId, 1);
    }

    @WorkerThread
    public void deleteCurrentTalksExcept(String visitorId, List<Long> excludeCompanyIdList) {
        EChatCore.getInstance().getTalkRepository().deleteByVisitorExcludingCompanies(visitorId, excludeCompanyIdList, 1);
    }

    @WorkerThread
    public void deleteCurrentTalks(String visitorId, Long companyId) {
        EChatCore.getInstance().getTalkRepository().deleteByVisitorCompanyCurrent(visitorId, companyId, 1);
    }

    @WorkerThread
    public void handleActiveWsHistory(Chat chat, List<String> talkTokenList, String source) {
        if (talkTokenList == null || talkTokenList.isEmpty() || chat == null) {
            return;
        }

        final String logHeader = "[MessageRoam] [active-ws-" + source + "] ";

        logIfDebug(TAG, logHeader + "start, history -> " + GsonUtils.toJson(talkTokenList));
        final TalkRepository talkListRepository = EChatCore.getInstance().getTalkRepository();
        final List<Talk> localTalkList = talkListRepository.findByChatId(chat.getEchatId());
        final List<Talk> needSaveList = new ArrayList<>();
        final List<String> localTalkGroupIdList = new ArrayList<>();
        for (Talk item : localTalkList) {
            localTalkGroupIdList.add(item.getTalkGroupId());
        }

        logIfDebug(TAG, logHeader + "historyList size -> " + talkTokenList.size() + ", timestamp -> " + System.currentTimeMillis());
        logIfDebug(TAG, logHeader + "localTalkGroupIdList size -> " + localTalkGroupIdList.size());
        boolean hasNewTalk = false;
        for (int i = 0; i < talkTokenList.size(); i++) {
            final String item = talkTokenList.get(i);
            // parseTalk returns null for an empty token or one with fewer than two "_" parts, and
            // such tokens are skipped.
            final Talk talk = parseTalk(item);
            if (talk == null) {
                continue;
            }

            // localTalkGroupIdList is not extended inside this loop, so a group that appears twice
            // in the token list is added to needSaveList twice.
            if (!localTalkGroupIdList.contains(talk.getTalkGroupId())) {
                // New talks get the chat's company, visitor and chat id, because the token carries
                // only the group id, mids and datetime.
                talk.setCompanyId(chat.getCompanyId());
                talk.setVisitorId(chat.getVisitorId());
                talk.setChatId(chat.getEchatId());
                logIfDebug(TAG, logHeader + "need save to db -> " + GsonUtils.toJson(talk));
                needSaveList.add(talk);
                hasNewTalk = true;
            }
        }

        logIfDebug(TAG, logHeader + "hasNewTalk -> " + hasNewTalk);

        if (hasNewTalk) {
            logIfDebug(TAG, logHeader + "have new talk，save to local\n " + GsonUtils.toJson(needSaveList));
            talkListRepository.updateAll(needSaveList);
        }

        logIfDebug(TAG, logHeader + "finish");
    }

    /**
     * 获取历史消息，本地数据不足时通过网络漫游获取
     */
    public String getHistoryMessageWithRoam(String visitorId,
                                            Long companyId,
                                            Long mid,
                                            int selectCount) throws IOException {
        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] [method] visitorId   -> " + visitorId);
        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] [method] companyId   -> " + companyId);
        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] [method] queryMid    -> " + mid);
        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] [method] selectCount -> " + selectCount);
        final TalkRepository talkListRepository = EChatCore.getInstance().getTalkRepository();
        final ValidatedChatDataSource chatRepository = EChatCore.getInstance().getChatRepository();
        final CachedChatMessageDataSource chatMessageRepository = EChatCore.getInstance().getMessageRepository();
        // The chat must exist, because its getEchatId is used without a null check in every branch
        // below.
        final List<Talk> talkList = talkListRepository.findByVisitorCompany(visitorId, companyId);
        final Chat chat = chatRepository.getChatByVisitorAndCompany(visitorId, companyId);

        // talk列表为空
        if (talkList.isEmpty()) {
            Result<String> result = requestHistoryList(talkListRepository, visitorId, companyId, chat.getEchatId(), talkList, null, "[getHistoryMessageWithRoam] localTalkList isEmpty,");
            if (result.isSuccessful()) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] localTalkList isEmpty, refreshHistoryToTalkList success " +
                        "\n  删除删除 min_Mid / max_Mid 为 null/talkDataTime <=0 同时 isCurrent = 0的数据");
                talkListRepository.deleteInvalidByChatId(chat.getEchatId());
            } else {
                if (result.getErrorCode() == ERROR_CODE_NO_DATA) {
                    return queryLocalMessages(visitorId, companyId, mid, selectCount);
                } else {
                    throw new IOException(result.getErrorMsg());
                }
            }
        }

        /*
         * 查找正在对话的talk，并检查talk_list中的数据是否完整
         */
        boolean update = false;

        // Finds the ongoing talk. If several rows are marked current, the last one in list order
        // wins, and the extra ones are only logged.
        Talk currentTalk = null;
        for (int i = 0; i < talkList.size(); i++) {
            Talk talk = talkList.get(i);
            if (talk.isCurrent()) {
                if (currentTalk != null) {
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 存在多个正在对话的talk，可能存在遗留数据"
                            + " \n index -> " + i + " talk -> " + GsonUtils.toJson(talk));
                }
                currentTalk = talk;
            }

            // 检测数据完整性 - talk_list中是否完整
            if (!talk.isCurrent()
                    && (talk.getMinMid() <= 0
                    || talk.getMaxMid() <= 0
                    || talk.getTalkDatetime() <= 0)) {
                update = true;
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] talkList need update, index -> " + i + " talk -> " + GsonUtils.toJson(talk));
            }
        }

        // If the ongoing talk's known minMid is below the query mid, the page lies inside the
        // ongoing talk and is served straight from the database. For example, current minMid 900
        // and query mid 950 return the messages between 900 and 950. A minMid of -1 skips this
        // shortcut.
        if (currentTalk != null
                && currentTalk.getMinMid() != -1
                && currentTalk.getMinMid() < mid) {
            logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 定位到当前正在对话的内容，直接返回minMid ~ queryMid之间的数据");
            return queryForwardMessages(visitorId, companyId, currentTalk.getMinMid(), mid);
        }

        // 检查消息数据完整性 - talk_list中不完整，需要拉取缺少的数据
        if (update) {
            logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] talkList need update, get last full history");
            Result<String> result = requestHistoryList(talkListRepository, visitorId, companyId, chat.getEchatId(), talkList, null, "[getHistoryMessageWithRoam] 数据不完整,");
            if (result.isSuccessful()) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] localTalkList isEmpty, refreshHistoryToTalkList success" +
                        "\n  删除删除 min_Mid / max_Mid 为 null/talkDataTime <=0 同时 isCurrent = 0的数据");
                talkListRepository.deleteInvalidByChatId(chat.getEchatId());
            } else {
                throw new IOException(result.getErrorMsg());
            }
        }

        // Starts the recursive locate-and-load with runCount 0 and no previously requested talk.
        return locationTalkAndLoadHistoryMessage(talkListRepository,
                chatMessageRepository,
                chat,
                visitorId,
                companyId,
                mid,
                selectCount,
                0,
                null);
    }

    /**
     * Walks the talk list to find the talk that contains mid, then decides between refreshing
     * history, fetching full messages for talks not yet roamed, or reading the page from the
     * database. Each successful refresh or duplicate deletion recurses with runCount + 1. When
     * counts stay short, runCount > 2 returns the local page, and runCount > 10 stops the
     * recursion as described below.
     */
    public final String locationTalkAndLoadHistoryMessage(TalkRepository talkListRepository,
                                                          CachedChatMessageDataSource chatMessageRepository,
                                                          Chat chat,
                                                          String visitorId,
                                                          Long companyId,
                                                          Long mid,
                                                          int selectCount,
                                                          int runCount,
                                                          Talk lastRequestTalk) throws IOException {
        boolean update = false;
        boolean needUpdateHistoryList = false;
        boolean fullMessage = false;
        // Read fresh on every call, so rows written by the previous recursion level are visible.
        List<Talk> talkList = talkListRepository.findByVisitorCompany(visitorId, companyId);
        List<Talk> needQueryTalkList = new ArrayList<>();
        Talk currentTalk = null;
        Talk gapTalk = null;
        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] locationTalkAndLoadHistoryMessage run count -> " + runCount);
        Talk specialTalkNeedQueryFullHistory = null;
        int specialIndex = -1;
        int minMidLocationIndex = -1;
        for (int index = 0; index < talkList.size(); index++) {
            Talk talk = talkList.get(index);
            int nextIndex = index + 1;
            Talk nextTalk = null;
            if (nextIndex < talkList.size()) {
                nextTalk = talkList.get(nextIndex);
            }

            /*
             talk_list中存在完全相同的talk，需要删除其中的一条
             talk_list存在中间断层的情况，需要重新拉取full history
             正在对话的talk和倒数第二个位置不做检查
             */
            if (nextTalk != null
                    && !nextTalk.isCurrent()
                    && !talk.isCurrent()
                    && nextIndex != talkList.size() - 1) {
                // Adjacent rows with the same group are duplicates. The second row is deleted and
                // the whole walk restarts one level deeper.
                if (talk.getTalkGroupId().equals(nextTalk.getTalkGroupId())) { // 完全相同的talk删除一条，并且重新遍历
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 出现了两个相同talk，删除，并重新遍历"
                            + "\n   talk -> " + GsonUtils.toJson(talk)
                            + "\n   nextTalk -> " + GsonUtils.toJson(nextTalk)
                            + "\n   index -> " + minMidLocationIndex
                            + "\n   talkList size -> " + talkList.size());
                    talkListRepository.delete(nextTalk);
                    return locationTalkAndLoadHistoryMessage(talkListRepository,
                            chatMessageRepository,
                            chat,
                            visitorId,
                            companyId,
                            mid,
                            selectCount,
                            runCount + 1,
                            currentTalk);
                } else if (talk.getPreTalkGroupId() == null
                        || !nextTalk.getTalkGroupId().equals(talk.getPreTalkGroupId())) { // talk_list中间存在断层
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] talk_list中间存在断层，需要重新拉取全量数据"
                            + "\n   talk -> " + GsonUtils.toJson(talk)
                            + "\n   nextTalk -> " + GsonUtils.toJson(nextTalk)
                            + "\n   index -> " + index
                            + "\n   talkList size -> " + talkList.size());
                    update = true;
                    gapTalk = talk;
                    break;
                }
            }

            // talk_list正常遍历
            if (talk.getMinMid() <= mid && talk.getMaxMid() >= mid) {
                logIfDebug(TAG, "\n[MessageRoam][getHistoryMessageWithRoam] 定位到历史talk -> " + GsonUtils.toJson(talk));
                if (!talk.isRoam()) {
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 定位到历史talk，未漫游，需要加载全量数据");
                    needQueryTalkList.add(talk);
                    fullMessage = true;
                }
                currentTalk = talk;
                minMidLocationIndex = index;
            }

            // Remembers the first talk in list order that starts at or before mid, together with
            // its index, for the special full fetch after the loop.
            if (talk.getMinMid() <= mid && specialTalkNeedQueryFullHistory == null) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 特殊记录 - 首次定位到minMid <= queryMid的talk -> " + GsonUtils.toJson(talk));
                specialTalkNeedQueryFullHistory = talk;
                specialIndex = index;
            }

            // Once a talk is located and no full fetch is pending, each roamed talk from there on
            // counts the local messages from its minMid up to mid. For example, with selectCount
            // 20 and a count of 25, the local page is returned at once. The first talk that is not
            // roamed switches to collecting talks for a full fetch.
            if (currentTalk != null && !fullMessage) {
                if (talk.isRoam()) {

                    // 查询数据库中的消息，进行数据返回判断
                    Integer count = chatMessageRepository.countByMidRange(visitorId, companyId, talk.getMinMid(), mid);
                    if (count >= selectCount) {
                        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 消息数据足够，直接返回数据\n  talk -> " + GsonUtils.toJson(talk));
                        return queryLocalMessages(visitorId, companyId, mid, selectCount);
                    } else {
                        // After three recursion levels a short count is accepted, and the local
                        // page is returned as it is.
                        if (runCount > 2) {
                            logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 递归执行" + runCount + "次, 还是不能满足消息数量, 推测后端已经没有返回更多数据");
                            return queryLocalMessages(visitorId, companyId, mid, selectCount);
                        } else {
                            logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 消息数据不够，继续遍历，count -> " + count);
                        }
                    }
                } else {
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 消息数据不够，遇到未漫游的talk");
                    fullMessage = true;
                }
            }

            // 收集需要加载全量消息的talk
            if (fullMessage) {
                // Caps the full fetch at five talks. The walk stops on the first iteration after
                // five talks are already queued.
                if (needQueryTalkList.size() > 4) {
                    // 需要全量拉取的talk超过5个，停止遍历
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 需要漫游的talk数量 超过5个"
                            + "\n   preLoadTalkList -> " + GsonUtils.toJson(needQueryTalkList));
                    break;
                } else {
                    // 需要加载全量的消息数据
                    if (!talk.isRoam() && !needQueryTalkList.contains(talk)) {
                        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 添加需要漫游talk -> " + GsonUtils.toJson(talk));
                        needQueryTalkList.add(talk);
                    }
                }
            }

            // talk列表已经执行到最后一个
            if (nextIndex == talkList.size()) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 已经遍历到底部");
                if (currentTalk == null) {
                    for (int i = talkList.size() - 1; i >= 0; i--) {
                        Talk item = talkList.get(i);
                        if (item.getTalkDatetime() > 0 && !item.isCurrent()) {
                            logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 没有talk_list断层 遍历到了talkList最后一个，indexTalk 赋值未最后一个有效talk \n   -> " + GsonUtils.toJson(item));
                            currentTalk = item;
                            update = true;
                            needUpdateHistoryList = true;
                            break;
                        }
                    }
                }

                if (!fullMessage && !update) {
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 不是请求全量消息 && 全量full history 可能就是定位到最后一个 但是消息数量不足"
                            + "\n   indexTalk -> " + GsonUtils.toJson(currentTalk)
                            + "\n   needGetFullMessage -> " + fullMessage
                            + "\n   needUpdateHistoryList -> " + update);
                    update = true;
                    needUpdateHistoryList = true;
                }
            }

            /*
             边界处理
             首次执行时遍历到最后6个以内，并且已经定位到talk的情况下，触发一次history请求
            */
            if (index + 5 >= talkList.size() - 1
                    && currentTalk != null
                    && runCount <= 0) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 已经遍历到底部范围 (size - 6) ~ (size - 1)"
                        + ", 优化避免漫游对话数据了过少，请求一次history");
                update = true;
                needUpdateHistoryList = true;
                break;
            }
        }

        // 存在断层时请求断层处的talk，否则请求定位到的talk
        final Talk requestTalk = gapTalk != null ? gapTalk : currentTalk;

        if (update || needUpdateHistoryList) {
            if (DebugConfig.isDebugSwitchOn() && update && !needUpdateHistoryList) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] talk_list中间存在断层，执行拉取数据");
            }

            if (DebugConfig.debug && needUpdateHistoryList) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] talk_list已经到了底部，需要拉取更多的history数据");
            }

            // Uses requestTalk's datetime as the page cursor. The caller's talkList objects are
            // updated in place by requestHistoryList.
            Result<String> result = requestHistoryList(talkListRepository, visitorId, companyId, chat.getEchatId(), talkList, requestTalk, "[getHistoryMessageWithRoam]");
            if (result != null) {
                // Past ten levels, asking for the same talk as the previous level means the server
                // has no more pages, so the local page is returned. Asking for a different talk
                // throws to break the recursion. The request above has already been sent when this
                // check runs.
                if (runCount > 10) {
                    if (lastRequestTalk != null && lastRequestTalk.equals(requestTalk)) {
                        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] talk_list已经到了底部，线上也没有更多的数据, 数据已经完结");
                        return queryLocalMessages(visitorId, companyId, mid, selectCount);
                    } else {
                        throw new IOException("[MessageRoam][getHistoryMessageWithRoam] 可能进入了无限递归调用, 次数 -> " + runCount);
                    }
                }

                // After a successful refresh the walk restarts one level deeper on the updated
                // list, passing requestTalk so the next level can detect repeats.
                if (result.isSuccessful()) {
                    return locationTalkAndLoadHistoryMessage(talkListRepository,
                            chatMessageRepository,
                            chat,
                            visitorId,
                            companyId,
                            mid,
                            selectCount,
                            runCount + 1,
                            requestTalk);
                } else {
                    // Empty data is tolerated only for a bottom-of-list refresh. For a gap or
                    // located-talk refresh it throws. A single repeated entry means nothing more
                    // exists and falls through; HTTP and other errors throw.
                    if (result.getErrorCode() == ERROR_CODE_NO_DATA) {
                        if (!needUpdateHistoryList) {
                            String errorMsg = "[MessageRoam][getHistoryMessageWithRoam] 后端数据可能有异常, result为空 companyId -> " + companyId + ", visitorId -> " + visitorId;
                            logIfDebugWithPriority(Log.ERROR, TAG, errorMsg);
                            EChatCoreUtils.nativeDebug(errorMsg);
                            throw new IOException(result.getErrorMsg());
                        } else {
                            logIfDebugWithPriority(Log.WARN, TAG, "[MessageRoam][getHistoryMessageWithRoam] talk_list已经到了底部，请求线上数据也为空，则直接执行下一步逻辑"
                                    + "，needGetFullMessage -> " + fullMessage);
                        }
                    } else if (result.getErrorCode() == ERROR_CODE_SINGLE_MESSAGE) {
                        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 接口只返回了一条数据，且是在数据库中包含的，则应该没有更多的数据");
                    } else {
                        String errorMsg = "[MessageRoam][getHistoryMessageWithRoam] " + result.getErrorMsg() + "result为空 companyId -> " + companyId + ", visitorId -> " + visitorId;
                        logIfDebugWithPriority(Log.ERROR, TAG, errorMsg);
                        EChatCoreUtils.nativeDebug(errorMsg);
                        throw new IOException(result.getErrorMsg());
                    }
                }
            }
        }

        if (fullMessage) {
            /*
             如果请求的talk是最后一个，并且需要获取全量的消息数据，先再获取一次full history
             */
            if (requestTalk != null
                    && runCount == 0
                    && needQueryTalkList.size() <= 1
                    && talkList.indexOf(requestTalk) + 1 == talkList.size()) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 加载全量的消息数据，发现indexTalk是最后一个talk，优先刷新一次history");
                Result<String> result = requestHistoryList(talkListRepository,
                        visitorId,
                        companyId,
                        chat.getEchatId(),
                        talkList,
                        requestTalk,
                        "[getHistoryMessageWithRoam]");
                if (result != null) {
                    if (result.isSuccessful()) {
                        return locationTalkAndLoadHistoryMessage(talkListRepository,
                                chatMessageRepository,
                                chat,
                                visitorId,
                                companyId,
                                mid,
                                selectCount,
                                runCount + 1,
                                requestTalk);
                    } else {
                        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 优先刷新一次history失败，直接执行下一步");
                    }

                }
            }

            logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 需要根据preLoadTalkList拉取全量的消息数据 ");
            List<String> paramList = new ArrayList<>();
            // Roamed and ongoing talks are left out. Each remaining talk becomes
            // "companyId_talkGroupId_talkDatetime", for example "12_1_345_900", with a page size
            // of 30. If every talk is left out, params is empty and is not sent.
            for (Talk item : needQueryTalkList) {
                // 漫游和正在对话的数据不需要去请求full接口
                if (item.isRoam() || item.isCurrent()) {
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] talk is roam or current, ignore -> " + GsonUtils.toJson(item));
                    continue;
                }
                paramList.add(item.getCompanyId() + "_" + item.getTalkGroupId() + "_" + item.getTalkDatetime());
            }
            final String params = String.join(",", paramList);
            final Result<Object> result = requestFullMessages(visitorId,
                    EChatCore.getInstance().getAppIdValue(),
                    EChatCore.getInstance().getAppSecretValue(),
                    EChatCore.getInstance().getEncryptVisitorId(),
                    EChatCore.getInstance().getMetaData(),
                    params,
                    "30",
                    "[getHistoryMessageWithRoam]");
            if (result.isSuccessful()) {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] full message 请求成功");
            } else {
                // No data from the full endpoint is tolerated and the page is read locally. Other
                // errors throw.
                if (result.getErrorCode() == ERROR_CODE_NO_DATA) {
                    logIfDebugWithPriority(Log.WARN, TAG, "[MessageRoam][getHistoryMessageWithRoam] full message 请求失败，则直接执行下一步逻辑 -> " + result.getErrorMsg());
                } else {
                    throw new IOException(result.getErrorMsg());
                }
            }
        }

        // 特殊处理，首次定位到minMid <= queryMid的talk的maxMid <= queryMid时，提前拉取该talk的全量消息
        if (specialTalkNeedQueryFullHistory != null
                && specialTalkNeedQueryFullHistory.getMaxMid() <= mid) {
            Long minMid = chatMessageRepository.getLastMid(visitorId, companyId, mid, selectCount);
            logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 执行到了最后, firstMinMidTalk 的maxMid <= queryMid, 可以考虑判断一下本地的数据是否可以满足，还是提前拉取数据 mid range " + minMid + " ~ " + mid);
            for (int index = 0; index < talkList.size(); index++) {
                Talk talk = talkList.get(index);
                if (talk.getMaxMid() <= minMid) {
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 执行到了最后, 根据参数找到最小mid，talkList中存在maxMid <= minMid的talk，可以考虑判断一下本地的数据是否可以满足，还是提前拉取数据");
                    break;
                }
            }

            List<String> fullParamList = new ArrayList<>();
            if (specialIndex >= 0) {
                // Covers only the talk at specialIndex. A roamed talk adds nothing, which leads to
                // the branch that sends no request.
                for (int index = specialIndex; index <= specialIndex; index++) {
                    Talk talk = talkList.get(index);
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 遍历 -> " + GsonUtils.toJson(talk));
                    // 已经漫游的不需要漫游
                    if (talk.isRoam()) {
                        continue;
                    }
                    fullParamList.add(talk.getCompanyId() + "_" + talk.getTalkGroupId() + "_" + talk.getTalkDatetime());
                }
            }

            if (fullParamList.size() > 0) {
                final String params = String.join(",", fullParamList);
                final Result<Object> result = requestFullMessages(visitorId,
                        EChatCore.getInstance().getAppIdValue(),
                        EChatCore.getInstance().getAppSecretValue(),
                        EChatCore.getInstance().getEncryptVisitorId(),
                        EChatCore.getInstance().getMetaData(),
                        params,
                        "30",
                        "[getHistoryMessageWithRoam]");
                if (result.isSuccessful()) {
                    logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 执行到了最后, 特殊处理逻辑, 请求全量消息成功");
                } else {
                    if (result.getErrorCode() == ERROR_CODE_NO_DATA) {
                        logIfDebugWithPriority(Log.WARN, TAG, "[MessageRoam][getHistoryMessageWithRoam] 执行到了最后, 特殊处理逻辑, 请求全量消息失败，则直接执行下一步逻辑 -> " + result.getErrorMsg());
                    } else {
                        throw new IOException(result.getErrorMsg());
                    }
                }
            } else {
                logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 执行到了最后, 特殊处理逻辑, 无须请求全量消息");
            }
        }

        logIfDebug(TAG, "[MessageRoam][getHistoryMessageWithRoam] 执行到了最后读取消息逻辑，直接从数据库读取");
        // Every path that does not return or throw earlier ends by serving the page from the
        // database.
        return queryLocalMessages(visitorId, companyId, mid, selectCount);
    }

    /**
     * 请求History接口，并保存到本地
     * localTalkList: 用于和返回的talk相互更新，这里同时也会判断需要更新的request talk
     */
    public final Result<String> requestHistoryList(TalkRepository talkListRepository,
                                                   String visitorId,
                                                   Long companyId,
                                                   int chatId,
                                                   List<Talk> localTalkList,
                                                   Talk requestTalk,
                                                   String from) throws IOException {
        logIfDebug(TAG, "[MessageRoam]" + from + "[request-talk] " + GsonUtils.toJson(requestTalk));
        final String appId = EChatCore.getInstance().getAppIdValue();
        final String appSecret = EChatCore.getInstance().getAppSecretValue();
        final String encryptVId = EChatCore.getInstance().getEncryptVisitorId();
        final String metaData = EChatCore.getInstance().getMetaData();
        // A null request talk sends no cursor, so the server returns its most recent page.
        final String talkGroupDatetime = requestTalk != null ? requestTalk.getTalkDatetime() + "" : null;
        final String pageSize = "10";
        final Response response = requestRoamHistoryApi(appId,
                appSecret,
                companyId + "",
                encryptVId,
                talkGroupDatetime,
                metaData,
                pageSize,
                from);
        if (response.isSuccessful()) {
            final String resultStr = response.body().string();
            logIfDebug(TAG, "[MessageRoam]" + from + " 全量HistoryList-Api 请求接口成功 -> " + resultStr
                    + "，timestamp -> " + System.currentTimeMillis());
            Result<List<RoamHistory>> result = GsonUtils.fromJson(resultStr,
                    GsonUtils.getType(Result.class, GsonUtils.getListType(RoamHistory.class)));
            if (result.isSuccessful()) {
                // 获取到新的value，保存到本地
                if (result.getResult() != null
                        && !result.getResult().isEmpty()) {
                    for (RoamHistory item : result.getResult()) {

                        // companyId不一致的数据不进行处理
                        if (item.getCompanyId() != companyId) {
                            continue;
                        }

                        // 请求回来的是否包含了requestTalk，包含则只需要进行更新
                        boolean needActiveSaveRequestTalk = true;

                        // 遍历本地talk，用于相互更新
                        final Map<String, Talk> map = new HashMap<>();
                        // The map holds the caller's own Talk objects, so the updates below also
                        // change the list the caller keeps using.
                        for (Talk chatListItem : localTalkList) {
                            map.put(chatListItem.getTalkGroupId(), chatListItem);
                        }
                        final List<Talk> saveOrUpdateTalkList = new ArrayList<>();
                        if (item.getHistory() != null && item.getHistory().size() > 0) {

                            // 遍历返回的数据更新本地
                            for (int i = 0; i < item.getHistory().size(); i++) {
                                final String talkStr = item.getHistory().get(i);
                                String nextTalkStr = null;
                                final int nextIndex = i + 1;
                                if (nextIndex < item.getHistory().size()) {
                                    nextTalkStr = item.getHistory().get(nextIndex);
                                }
                                final Talk talkNet = parseTalk(talkStr);
                                final Talk nextTalk = parseTalk(nextTalkStr);
                                if (talkNet == null) {
                                    continue;
                                }

                                // The requested talk appears in the page, so it is updated through
                                // the normal path rather than linked by hand.
                                if (requestTalk != null && talkNet.getTalkGroupId().equals(requestTalk.getTalkGroupId())) {
                                    logIfDebug(TAG, "[MessageRoam]" + from + " 请求的talk在返回结果中出现, index -> " + i);
                                    needActiveSaveRequestTalk = false;

                                    // 特殊处理，只有一条数据并且是包含requestTalk的，后端认为没有更多的数据
                                    if (item.getHistory().size() == 1
                                            && requestTalk.getMinMid() > 0
                                            && requestTalk.getMaxMid() > 0
                                            && requestTalk.getTalkDatetime() > 0) {
                                        return Result.error(ERROR_CODE_SINGLE_MESSAGE, "history list接口，只有一条数据，且不需要更新talk_list");
                                    }
                                }

                                // 对比新旧
                                Talk talkLocalIndex = map.get(talkNet.getTalkGroupId());
                                // Existing rows take the server's minMid, maxMid and datetime as
                                // they come. preTalkGroupId is set only when a following token
                                // exists, so the page's last entry keeps its old link.
                                if (talkLocalIndex != null) { // 更新本地
                                    talkLocalIndex.setMinMid(talkNet.getMinMid());
                                    talkLocalIndex.setMaxMid(talkNet.getMaxMid());
                                    talkLocalIndex.setTalkDatetime(talkNet.getTalkDatetime());
                                    if (nextTalk != null) {
                                        talkLocalIndex.setPreTalkGroupId(nextTalk.getTalkGroupId());
                                    }
                                    saveOrUpdateTalkList.add(talkLocalIndex);
                                    logIfDebug(TAG, "[MessageRoam]" + from + " update local talk -> " + GsonUtils.toJson(talkLocalIndex));
                                } else { // 保存本地
                                    // New rows are given the company, visitor and chat ids, which
                                    // the token does not carry.
                                    talkNet.setCompanyId(companyId);
                                    talkNet.setVisitorId(visitorId);
                                    talkNet.setChatId(chatId);
                                    if (nextTalk != null) {
                                        talkNet.setPreTalkGroupId(nextTalk.getTalkGroupId());
                                    }
                                    saveOrUpdateTalkList.add(talkNet);
                                    logIfDebug(TAG, "[MessageRoam]" + from + " save new talk -> " + GsonUtils.toJson(talkNet));
                                }
                            }
                        }
                        // 特殊处理 - 包含requestTalk，但是对应返回的结果中不包含requestTalk的情况
                        if (needActiveSaveRequestTalk && requestTalk != null
                                && item.getHistory() != null && !item.getHistory().isEmpty()) {
                            logIfDebug(TAG, "[MessageRoam]" + from + " 请求的talk没有在返回结果中出现");
                            String topTalk = item.getHistory().get(0);
                            if (!TextUtils.isEmpty(topTalk)) {
                                Talk topRequestTalk = parseTalk(topTalk);
                                logIfDebug(TAG, "[MessageRoam]" + from + " 请求的talk和返回数据的第一个talk进行关联，设置请求talk的preTalkGroupId -> " + topRequestTalk.getTalkGroupId());
                                requestTalk.setPreTalkGroupId(topRequestTalk.getTalkGroupId());
                                saveOrUpdateTalkList.add(requestTalk);
                            }
                        }
                        talkListRepository.updateAll(saveOrUpdateTalkList);
                    }
                    // Reports success whenever the result list was non-empty, even if every item
                    // was skipped for another company.
                    return Result.success("获得history数据到talk_list成功");
                } else {
                    return Result.error(ERROR_CODE_NO_DATA, "history list接口，返回result数据为空");
                }
            } else {
                return Result.error(ERROR_CODE_NO_DATA, "history list接口, 结果返回失败");
            }
        } else {
            final Result<String> result = Result.error(ERROR_CODE_HTTP_FAIL, "history list接口, 请求接口失败，code: " + response.code());
            response.close();
            return result;
        }
    }

    /**
     * Posts talk tokens to the full-message endpoint and stores every returned message through the
     * data streams. It links each talk to its previous talk, marks the talk roamed and deletes
     * duplicate rows. The success result carries an ArrayMap of companyId -> smallest mid.
     */
    public final Result<Object> requestFullMessages(String visitorId,
                                                    String appId,
                                                    String appSecret,
                                                    String encryptVId,
                                                    String metaData,
                                                    String params,
                                                    String pageSize,
                                                    String from) throws IOException {
        final FormBody.Builder requestBuilder = new FormBody.Builder();
        final String url = EChatCore.getInstance().getApiServerHost() + "/chatapi/sdkgtdl";
        final String urlLog = "[MessageRoam]" + from + " 请求对话完整消息数据 [url] -> " + url;
        EChatCoreUtils.nativeDebug(urlLog);
        logIfDebug(TAG, urlLog);
        logIfDebug(TAG, "[MessageRoam]" + from + "[params] appId -> " + appId);
        logIfDebug(TAG, "[MessageRoam]" + from + "[params] appSecret -> ******");
        logIfDebug(TAG, "[MessageRoam]" + from + "[params] encryptVId -> " + encryptVId);
        logIfDebug(TAG, "[MessageRoam]" + from + "[params] metaData -> " + metaData);
        logIfDebug(TAG, "[MessageRoam]" + from + "[params] pageSize -> " + pageSize);
        logIfDebug(TAG, "[MessageRoam]" + from + "[params] params ${companyId}_${talkType}_${talkId} -> " + params);

        requestBuilder.add("appId", appId);
        requestBuilder.add("appSecret", appSecret);

        if (!TextUtils.isEmpty(encryptVId)) {
            requestBuilder.add("encryptVId", encryptVId);
        }

        if (!TextUtils.isEmpty(metaData)) {
            requestBuilder.add("metaData", metaData);
        }

        if (!TextUtils.isEmpty(params)) {
            requestBuilder.add("params", params);
        }

        // An empty page size falls back to "20".
        if (TextUtils.isEmpty(pageSize)) {
            requestBuilder.add("pageSize", "20");
        } else {
            requestBuilder.add("pageSize", pageSize);
        }

        final Request requestFull = new Request.Builder()
                .url(url)
                .post(requestBuilder.build())
                .build();

        final Response responseFull = httpClient.newCall(requestFull).execute();
        EChatCoreUtils.nativeDebug("[MessageRoam]" + from + " full message 请求结束");
        if (responseFull.isSuccessful()) {
            final String result = responseFull.body().string();
            logIfDebug(TAG, "[MessageRoam]" + from + " 请求对话完整消息数据 成功 -> " + result);
            final Result<List<RoamData>> resultData = GsonUtils.fromJson(result,
                    GsonUtils.getType(Result.class, GsonUtils.getListType(RoamData.class)));
            if (resultData.isSuccessful()) {
                if (resultData.getResult() != null && !resultData.getResult().isEmpty()) {
                    final TalkRepository talkListRepository = EChatCore.getInstance().getTalkRepository();
                    // Keyed by company, so when several talks of one company come back, the last
                    // one's minMid is kept.
                    final SimpleArrayMap<Long, Long> resultMap = new ArrayMap<>();
                    for (RoamData item : resultData.getResult()) {
                        final String talkGroup = item.getTalkType() + "_" + item.getTalkId();
                        final String preTalkToken = item.getPreviousTalk();
                        final long companyId = item.getCompanyId();
                        if (DebugConfig.isHttpDebug()) {
                            logIfDebug(TAG, "[MessageRoam]" + from + " begin handle companyId_talkType_talkId -> "
                                    + item.getCompanyId() + "_"
                                    + talkGroup);
                        }

                        // 记录最小的mid
                        long minMid = 0;
                        for (Map<String, Object> message : item.getMessage()) {

                            // 保存消息
                            final String mt = EChatCoreUtils.getString(EChatCoreUtils.getMapValue(message, "mt"));
                            final long mid = EChatCoreUtils.getLong(EChatCoreUtils.getMapValue(message, "mid"));
                            if (minMid == 0) {
                                minMid = mid;
                            }

                            if (mid < minMid && mid > 0) {
                                minMid = mid;
                            }

                            // 补全缺失的companyId
                            if (!message.containsKey("companyId")) {
                                logIfDebug(TAG, "[MessageRoam][GetFullMessage] Fix missing companyId in backend messages.");
                                message.put("companyId", companyId);
                            }
                            dataStreamFactory.getDataStream(null, mt).onMessage(null, message);
                        }
                        resultMap.put(companyId, minMid);

                        // The chat is read here because a previous talk missing locally needs the
                        // chat id when it is inserted.
                        final Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(visitorId, companyId);

                        logIfDebug(TAG, "[MessageRoam]" + from + " talk or preTalk save begin");

                        // 保存current的关联的preTalk
                        final Talk preTalk = parseTalk(preTalkToken);
                        List<Talk> currentTalkList = talkListRepository.findByVisitorCompanyTalk(visitorId, companyId, talkGroup);
                        if (preTalk != null) {
                            final List<Talk> preTalkInLocal = talkListRepository.findByVisitorCompanyTalk(visitorId, companyId, preTalk.getTalkGroupId());

                            // 更新本地的内容
                            if (preTalkInLocal != null && !preTalkInLocal.isEmpty()) {
                                final Talk localTalk = preTalkInLocal.get(0);
                                logIfDebug(TAG, "[MessageRoam]" + from + " handle local next talk -> " + GsonUtils.toJson(localTalk));
                                if (localTalk.getMinMid() <= 0 && preTalk.getMinMid() > 0) {
                                    localTalk.setMinMid(preTalk.getMinMid());
                                }
                                if (localTalk.getMaxMid() <= 0 && preTalk.getMaxMid() > 0) {
                                    localTalk.setMaxMid(preTalk.getMaxMid());
                                }
                                if (localTalk.getTalkDatetime() <= 0 && preTalk.getTalkDatetime() > 0) {
                                    localTalk.setTalkDatetime(preTalk.getTalkDatetime());
                                }
                                logIfDebug(TAG, "[MessageRoam]" + from + " update local next talk -> " + GsonUtils.toJson(localTalk));
                                talkListRepository.insertAndGetId(localTalk);
                            } else { // 本地没有进行保存
                                preTalk.setCompanyId(companyId);
                                preTalk.setVisitorId(visitorId);
                                preTalk.setChatId(chat.getEchatId());
                                logIfDebug(TAG, "[MessageRoam]" + from + " save next talk to local -> " + GsonUtils.toJson(preTalk));
                                talkListRepository.insertAndGetId(preTalk);
                            }
                        }

                        // 标记当前talk已漫游，并删除talkGroup相同的重复talk
                        if (currentTalkList != null && !currentTalkList.isEmpty()) {
                            final Talk currentTalk = currentTalkList.get(0);
                            currentTalk.setIsRoam(1);

                            if (TextUtils.isEmpty(currentTalk.getPreTalkGroupId())
                                    && preTalk != null) {
                                logIfDebug(TAG, "[MessageRoam]" + from + " update talk preTalkGroupId -> " + preTalk.getTalkGroupId()
                                        + " \n preTalk -> " + GsonUtils.toJson(preTalk)
                                        + " \n talk -> " + GsonUtils.toJson(currentTalk));
                                currentTalk.setPreTalkGroupId(preTalk.getTalkGroupId());
                            }

                            logIfDebug(TAG, "[MessageRoam]" + from + " update isRoam = 1 -> " + GsonUtils.toJson(currentTalk));
                            // 更新当前的isRoam
                            talkListRepository.insertAndGetId(currentTalk);

                            final int size = currentTalkList.size();
                            currentTalkList.remove(0);

                            logIfDebug(TAG, "[MessageRoam]" + from + " delete duplicate talk size ->" + currentTalkList.size() + ", original size ->" + size);

                            // 删除重复talk
                            talkListRepository.delete(currentTalkList);
                        }
                    }
                    return Result.success(resultMap);
                } else {
                    return Result.error(ERROR_CODE_NO_DATA, "[MessageRoam]" + from + " full messages接口，返回result数据为空");
                }
            } else {
                return Result.error(ERROR_CODE_NO_DATA, "[MessageRoam]" + from + " full messages接口, 结果返回失败");
            }
        } else {
            final Result<Object> result = Result.error(ERROR_CODE_HTTP_FAIL, "[MessageRoam]" + from + " full messages接口, 请求接口失败，code: " + responseFull.code());
            responseFull.close();
            return result;
        }
    }

    @WorkerThread
    public final void fetchFullMessageForChat(Chat chat) throws IOException {
        if (chat == null) {
            logIfDebug(TAG, "[MessageRoam][GetFullMessage] chat is null");
            return;
        }

        final List<Talk> talkList = EChatCore.getInstance().getTalkRepository().findRecentByChatId(chat.getEchatId(), 11);
        if (talkList == null || talkList.isEmpty()) {
            logIfDebug(TAG, "[MessageRoam][GetFullMessage] talkList is null or empty");
            return;
        }

        // 找到第一个不是正在对话的talk
        int startIndex = 0;
        Talk lastTalk = null;
        for (int i = 0; i < talkList.size(); i++) {
            lastTalk = talkList.get(i);
            if (!lastTalk.isCurrent()) {
                startIndex = i;
                break;
            }
        }

        // The newest past talk is already roamed, so there is nothing older to fill.
        if (lastTalk != null && lastTalk.isRoam()) {
            logIfDebug(TAG, "[MessageRoam][GetFullMessage] last talk is roam, no need to get full message");
            return;
        }

        logIfDebug(TAG, "[MessageRoam][GetFullMessage] talkList size -> " + talkList.size());
        final List<String> paramList = new ArrayList<>();
        // Collects tokens up to the first roamed talk. For example, [current, A, B, C(roamed), D]
        // sends A and B.
        for (int i = startIndex; i < talkList.size(); i++) {
            final Talk talk = talkList.get(i);
            if (talk.isRoam()) {
                break;
            }
            paramList.add(talk.getCompanyId() + "_" + talk.getTalkGroupId() + "_" + talk.getTalkDatetime());
        }

        final String visitorId = EChatCore.getInstance().getVisitorId();
        final String params = String.join(",", paramList);
        final Result<Object> result = requestFullMessages(visitorId,
                EChatCore.getInstance().getAppIdValue(),
                EChatCore.getInstance().getAppSecretValue(),
                EChatCore.getInstance().getEncryptVisitorId(),
                EChatCore.getInstance().getMetaData(),
                params,
                "20",
                "[Active-GetFullMessage]");
        // Any failure, empty data included, throws, and the roam-with-chat task then resets the
        // event through onError.
        if (!result.isSuccessful()) {
            logIfDebugWithPriority(Log.WARN, TAG, "[MessageRoam][Active-GetFullMessage] 主动请求失败，" + result.getErrorMsg());
            throw new IOException(result.getErrorMsg());
        }

        // requestFullMessages puts an ArrayMap of companyId -> minMid in a successful result,
        // which is what this cast relies on.
        final SimpleArrayMap<Long, Long> minMidMap = (ArrayMap<Long, Long>) result.getResult();
        Long currentMinMid = minMidMap.get(EChatCore.getInstance().getCurrentCompanyId());
        // Only data for the currently open company is forwarded, and only when the chat screen is
        // on top. & evaluates both sides.
        if (minMidMap.containsKey(EChatCore.getInstance().getCurrentCompanyId()) & isChatActivityOnTop()) {
            logIfDebug(TAG, "[MessageRoam][Active-GetFullMessage] forwardHistoryMessage action = roam");
            // With fewer than three talks fetched, the lower bound moves to the talk two places
            // past startIndex, clamped to the last index, so the forwarded batch covers more. For
            // example, startIndex 1 with size 4 uses index 3, and with size 2 uses index 1.
            if (paramList.size() < 3) {
                // 数据可能不足一整页，改用第三个历史对话的minMid
                final String oldMinMid = String.valueOf(currentMinMid);
                startIndex += 2;
                currentMinMid = talkList.get(Math.min(startIndex, talkList.size() - 1)).getMinMid();
                logIfDebug(TAG, "[MessageRoam][Active-GetFullMessage] forward, paramList size < 3, 可能不能填充满一整页，currentMinMid更换为第三个历史对话的 \n    old currentMinMid -> "
                        + oldMinMid + "\n    new currentMinMid -> " + currentMinMid);
            }

            // FALSE is sent before forwarding and TRUE after it, whether or not any message was
            // forwarded.
            UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, Boolean.FALSE);
            // Messages from currentMinMid upward, with no upper bound, are reversed and sent as
            // forwardHistoryMessage with action "roam". The ones not yet forwarded are marked
            // forwarded.
            final List<ChatMessage> messages = EChatCore.getInstance().getMessageRepository()
                    .getMessagesFromMid(visitorId, chat.getCompanyId(), currentMinMid, null);
            if (!messages.isEmpty()) {
                Collections.reverse(messages);
                final HashMap<String, Object> baseObject = new HashMap<>();
                baseObject.put("functionName", "forwardHistoryMessage");
                final HashMap<String, Object> value = new HashMap<>();
                value.put("action", "roam");
                value.put("messages", messages);
                baseObject.put("value", value);
                final List<Long> changeList = new ArrayList<>();
                for (ChatMessage message : messages) {
                    if (message.getIsForward() == 0) {
                        changeList.add(Long.valueOf(message.getEchatId()));
                    }
                }
                logIfDebug(TAG, "[MessageRoam][Active-GetFullMessage] forward list size -> " + messages.size());
                logIfDebug(TAG, "[MessageRoam][Active-GetFullMessage] need update isForward = 1 size -> " + changeList.size());
                EChatCore.getInstance().getMessageRepository().updateForwardState(1, changeList);
                UiMessageUtils.getInstance()
                        .send(EChatConstants.HANDLE_FORWARD_TO_ECHATJS_CONNECT, GsonUtils.toJson(baseObject));
            }
            UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, Boolean.TRUE);
        }
    }

    @WorkerThread
    public final boolean fetchLastFullHistory(Chat chat) throws IOException {
        if (chat == null) {
            logIfDebug(TAG, "[MessageRoam] getLastFullHistory, chat is null");
            return false;
        }

        final TalkRepository talkListRepository = EChatCore.getInstance().getTalkRepository();
        boolean needResetHistory = false;

        // 检查是否缺失history相关字段
        if (talkListRepository.hasInvalidTalks(chat.getVisitorId(), chat.getCompanyId(), 0)) {
            needResetHistory = true;
        } else {
            logIfDebug(TAG, "[MessageRoam][getLastFullHistory] talk_list 数据完整，不存在字段缺失的history");
            // 检查最近一条数据是否需要更新
            if (talkListRepository.isLatestPastTalkNotRoamed(chat.getVisitorId(), chat.getCompanyId())) {
                needResetHistory = true;
            } else {
                logIfDebug(TAG, "[MessageRoam][getLastFullHistory] talk_list 数据完整 最近一条数据不需要更新，忽略本次主动获取请求");
                return false;
            }
        }

        if (needResetHistory) {

            final Long companyId = chat.getCompanyId();
            logIfDebug(TAG, "[MessageRoam][getLastFullHistory][params] appId -> " + EChatCore.getInstance().getAppIdValue());
            logIfDebug(TAG, "[MessageRoam][getLastFullHistory][params] appSecret -> ******");
            logIfDebug(TAG, "[MessageRoam][getLastFullHistory][params] encryptVId -> " + EChatCore.getInstance().getEncryptVisitorId());
            logIfDebug(TAG, "[MessageRoam][getLastFullHistory][params] metaData -> " + EChatCore.getInstance().getMetaData());
            logIfDebug(TAG, "[MessageRoam][getLastFullHistory][params] companyId -> " + companyId);
            logIfDebug(TAG, "[MessageRoam][getLastFullHistory][params] pageSize -> 20");
            // No cursor and no page size are passed, so requestRoamHistoryApi sends its default
            // "10" and the server returns the newest page.
            final Response response = requestRoamHistoryApi(EChatCore.getInstance().getAppIdValue(),
                    EChatCore.getInstance().getAppSecretValue(),
                    companyId + "",
                    EChatCore.getInstance().getEncryptVisitorId(),
                    null,
                    EChatCore.getInstance().getMetaData(),
                    null,
                    "[getLastFullHistory]");

            if (response.isSuccessful()) {
                final String resultStr = response.body().string();
                logIfDebug(TAG, "[MessageRoam][getLastFullHistory] 请求接口成功 -> " + resultStr);
                final Result<List<RoamHistory>> resultData = GsonUtils.fromJson(resultStr,
                        GsonUtils.getType(Result.class, GsonUtils.getListType(RoamHistory.class)));
                // 请求接口成功
                if (resultData.isSuccessful()
                        && resultData.getResult() != null
                        && !resultData.getResult().isEmpty()) {
                    logIfDebug(TAG, "[MessageRoam][getLastFullHistory] 执行History简化数据解析和更新 ");
                    for (RoamHistory item : resultData.getResult()) {

                        // 遍历本地talk，用于和返回的data中进行相互更新
                        final List<Talk> chatList = talkListRepository.findByVisitorCompany(chat.getVisitorId(), item.getCompanyId());
                        final Map<String, Talk> chatListMap = new HashMap<>();
                        for (Talk chatListItem : chatList) {
                            chatListMap.put(chatListItem.getTalkGroupId(), chatListItem);
                        }
                        final List<Talk> saveOrUpdateTalkList = new ArrayList<>();
                        for (int i = 0; i < item.getHistory().size(); i++) {
                            final String talkStr = item.getHistory().get(i);
                            String nextTalkStr = null;
                            final int nextIndex = i + 1;
                            if (nextIndex < item.getHistory().size()) {
                                nextTalkStr = item.getHistory().get(nextIndex);
                            }
                            final Talk talkNet = parseTalk(talkStr);
                            final Talk nextTalk = parseTalk(nextTalkStr);
                            if (talkNet == null) {
                                continue;
                            }

                            // 对比新旧
                            Talk talkLocalIndex = chatListMap.get(talkNet.getTalkGroupId());
                            if (talkLocalIndex != null) { // 更新本地
                                talkLocalIndex.setMinMid(talkNet.getMinMid());
                                talkLocalIndex.setMaxMid(talkNet.getMaxMid());
                                talkLocalIndex.setTalkDatetime(talkNet.getTalkDatetime());
                                if (nextTalk != null) {
                                    talkLocalIndex.setPreTalkGroupId(nextTalk.getTalkGroupId());
                                }
                                saveOrUpdateTalkList.add(talkLocalIndex);
                                logIfDebug(TAG, "[MessageRoam][getLastFullHistory]  update local talk -> " + GsonUtils.toJson(talkLocalIndex));
                            } else { // 保存本地
                                talkNet.setCompanyId(chat.getCompanyId());
                                talkNet.setVisitorId(chat.getVisitorId());
                                talkNet.setChatId(chat.getEchatId());
                                if (nextTalk != null) {
                                    talkNet.setPreTalkGroupId(nextTalk.getTalkGroupId());
                                }
                                saveOrUpdateTalkList.add(talkNet);
                                logIfDebug(TAG, "[MessageRoam][getLastFullHistory]  save new talk -> " + GsonUtils.toJson(talkNet));
                            }
                        }
                        // Written per company item, before the incomplete rows are deleted.
                        talkListRepository.updateAll(saveOrUpdateTalkList);
                    }

                    // 删除不完整的talk
                    int deleteSize = talkListRepository.deleteInvalidByVisitorAndCompany(chat.getVisitorId(), chat.getCompanyId(), 0);
                    logIfDebug(TAG, "[MessageRoam][getLastFullHistory] remove incomplete data size -> " + deleteSize);

                    // 发起获取该chat完整消息的事件
                    logIfDebug(TAG, "[MessageRoam][getLastFullHistory] 来自Websocket的请求，需要主动判断是否在对话窗口，主动拉去数据");
                    // Hands off to the roam-with-chat event. The current event stays the roam
                    // event until that handler replaces it.
                    postEventWithPayload(getRoamWithChatEvent(), chat, 0);
                    return true;
                } else {
                    String log = "[MessageRoam][getLastFullHistory] 后端数据可能有异常/历史记录为空/历史记录超出获取的时间, 请求对话历史列表失败"
                            + ", companyId -> " + companyId + ", visitorId" + chat.getVisitorId();
                    logIfDebugWithPriority(Log.WARN, TAG, log);
                    // A successful but empty result still removes incomplete rows; a failed result
                    // leaves them.
                    if (resultData.isSuccessful()) {
                        int deleteSize = talkListRepository.deleteInvalidByVisitorAndCompany(chat.getVisitorId(), chat.getCompanyId(), 0);
                        logIfDebugWithPriority(Log.WARN, TAG, "[MessageRoam][getLastFullHistory]  remove incomplete data size -> " + deleteSize);
                    }

                    // 接口数据有问题，需要提供给后端去排查
                    EChatCoreUtils.nativeDebug(log);
                }
            } else {
                logIfDebug(TAG, "[MessageRoam][getLastFullHistory]  request fail, http code ->" + response.code());
                EChatCoreUtils.nativeDebug("[MessageRoam][getLastFullHistory]  请求接口失败，次数超过三次，停止获得历史记录history, http code ->" + response.code());
                response.close();
            }
        }

        return false;
    }

    @WorkerThread
    public final Response requestRoamHistoryApi(String appId,
                                                String appSecret,
                                                String companyIds,
                                                String encryptVId,
                                                String talkGroupDatetime,
                                                String metaData,
                                                String pageSize,
                                                String from) throws IOException {
        final String logHeader = "[MessageRoam]" + from + " 全量HistoryList-Api ";
        final String url = EChatCore.getInstance().getApiServerHost() + "/chatapi/sdkgtl";
        logIfDebug(TAG, logHeader + "请求中 url -> " + url);
        EChatCoreUtils.nativeDebug(logHeader + "请求中 url -> " + url);

        logIfDebug(TAG, logHeader + "[params] appId -> " + EChatCore.getInstance().getAppIdValue());
        logIfDebug(TAG, logHeader + "[params] appSecret -> ******");
        logIfDebug(TAG, logHeader + "[params] encryptVId -> " + EChatCore.getInstance().getEncryptVisitorId());
        logIfDebug(TAG, logHeader + "[params] metaData -> " + EChatCore.getInstance().getMetaData());
        logIfDebug(TAG, logHeader + "[params] companyId -> " + companyIds);
        logIfDebug(TAG, logHeader + "[params] talkGroupDatetime -> " + talkGroupDatetime);
        logIfDebug(TAG, logHeader + "[params] pageSize -> 20");

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("appId", appId)
                .add("appSecret", appSecret)
                .add("companyIds", companyIds);

        if (!TextUtils.isEmpty(encryptVId)) {
            builder.add("encryptVId", encryptVId);
        }

        if (!TextUtils.isEmpty(metaData)) {
            builder.add("metaData", metaData);
        }

        if (!TextUtils.isEmpty(talkGroupDatetime)) {
            builder.add("talkGroupDatetime", talkGroupDatetime);
        }

        // An empty page size defaults to "10".
        if (TextUtils.isEmpty(pageSize)) {
            builder.add("pageSize", "10");
        } else {
            builder.add("pageSize", pageSize);
        }

        final Request requestHistory = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        Response response = httpClient.newCall(requestHistory).execute();
        logIfDebug(TAG, logHeader + "请求结束");
        EChatCoreUtils.nativeDebug(logHeader + "请求结束");
        return response;
    }

    /**
     * Inside one database transaction, reads messages between queryMid and recentMid, reverses
     * them, marks the ones not yet forwarded as forwarded, and returns
     * {"functionName":"forwardHistoryMessage","value":{"messages":[...],"action":"result"}}. A
     * queryMid ≤ 0 yields an empty list but still uses action "result".
     */
    public final String queryForwardMessages(String visitorId,
                                             Long companyId,
                                             Long queryMid,
                                             Long recentMid) {
        return EChatCore.getInstance().getDatabase().runInTransaction(new Callable<String>() {
            @Override
            public String call() throws Exception {
                final SimpleArrayMap<String, Object> baseObject = new ArrayMap<>();
                final SimpleArrayMap<String, Object> value = new ArrayMap<>();
                final CachedChatMessageDataSource chatMessageRepository = EChatCore.getInstance().getMessageRepository();
                final List<ChatMessage> messages;
                if (queryMid <= 0) {
                    messages = new ArrayList<>();
                } else {
                    messages = chatMessageRepository.getMessagesInMidRange(visitorId, companyId, queryMid, recentMid);
                }
                Collections.reverse(messages);
                value.put("messages", messages);
                value.put("action", "result");
                baseObject.put("functionName", "forwardHistoryMessage");
                baseObject.put("value", value);
                final List<Long> changeList = new ArrayList<>();
                for (ChatMessage item : messages) {
                    if (item.getIsForward() == 0) {
                        changeList.add(Long.valueOf(item.getEchatId()));
                    }
                }
                chatMessageRepository.updateForwardState(1, changeList);
                return GsonUtils.toJson(baseObject);
            }
        });
    }

    /**
     * Inside one transaction, returns up to selectCount messages before mid as
     * forwardHistoryMessage JSON. Hidden messages are dropped, forwarded flags and
     * ForwardChatStatus are updated, and the chat's unread count is reset.
     */
    public String queryLocalMessages(String visitorId,
                                     Long companyId,
                                     Long mid,
                                     int selectCount) {
        logIfDebug(TAG, "[MessageRoam] 默认读取数据库messages的数据 \n参数是\n"
                + " visitorId:" + visitorId + "\n"
                + " companyId:" + companyId + "\n"
                + " mid:" + mid + "\n"
                + " selectCount:" + selectCount);
        return EChatCore.getInstance().getDatabase().runInTransaction(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Map<String, Object> baseObject = new ArrayMap<>();
                Map<String, Object> value = new ArrayMap<>();
                final CachedChatMessageDataSource chatMessageRepository = EChatCore.getInstance().getMessageRepository();
                List<ChatMessage> messages = chatMessageRepository.getPreviousMessages(mid,
                        visitorId,
                        companyId,
                        selectCount);
                Collections.reverse(messages);
                // The size check runs before hidden messages are removed, so a page made only of
                // hidden messages still reports action "result" with an empty list.
                if (messages.size() > 0) {
                    Iterator<ChatMessage> iterator = messages.iterator();
                    while (iterator.hasNext()) {
                        ChatMessage message = iterator.next();
                        // Messages with show == 0 are removed, so they are neither returned nor
                        // marked forwarded below.
                        if (message.getShow() == 0) {
                            logSyncMessage(TAG, "[JSBridge] GetChatMessage H5 no need this msg -> " + GsonUtils.toJson(message));
                            iterator.remove();
                            continue;
                        }
                    }
                    value.put("messages", messages);
                    value.put("action", "result");
                } else { // 没有数据
                    value.put("action", "empty");
                    value.put("reason", "数据为空");
                }
                baseObject.put("functionName", "forwardHistoryMessage");
                baseObject.put("value", value);
                final List<Long> list = new ArrayList<>();
                for (ChatMessage item : messages) {
                    if (item.getIsForward() == 0) {
                        list.add(Long.valueOf(item.getEchatId()));
                    }
                }
                // Only the first page (mid ≤ 0) records the last id from the list and the count of
                // newly forwarded messages. For example, unforwarded ids 7, 8, 9 give last row id
                // 9 and unread count 3. Other pages set the unread count to 0.
                if (list.size() > 0 && mid <= 0) {
                    logSyncMessage(TAG, "ForwardChatStatusUseCase -> " + GsonUtils.toJson(list) + ", count -> " + list.size());
                    ForwardChatStatus.setLastRowId(list.get(list.size() - 1).intValue());
                    ForwardChatStatus.unreadCount = list.size();
                } else {
                    ForwardChatStatus.setUnreadCount(0);
                }
                chatMessageRepository.updateForwardState(1, list);
                EChatCore.getInstance().getChatRepository().resetUnreadCount(visitorId, companyId.longValue());
                return GsonUtils.toJson(baseObject);
            }
        });
    }

    /**
     * Runs the task on a CPU pool thread. Success calls callback.onSuccess, while cancel and
     * failure call onError. A failure also sends "errorAndStop" with the exception message,
     * including RuntimeExceptions that wrap IOExceptions in the handler's tasks.
     */
    public final void runInBackgroundTask(Runnable task, SyncCallback callback) {
        ThreadUtils.executeByCpu(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                if (task != null) {
                    task.run();
                }
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag(TAG, "message sync task error", t);
                stopWithErrorOf(MessageSyncManager.this, "异常问题 -> " + t.getLocalizedMessage());
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Under LOCK, an event already waiting in the handler's queue is not posted again, so bursts
     * collapse into one. hasMessages sees only queued messages, so an event that is already
     * running is not detected here. A delay of 0 sends at once, and exceptions are logged and
     * swallowed.
     */
    public final void postEventWithPayload(int event, Object payload, long delayed) {
        try {
            synchronized (LOCK) {
                if (!handler.hasMessages(event)) {
                    if (payload != null) {
                        final Message message = Message.obtain();
                        message.what = event;
                        message.obj = payload;
                        if (delayed == 0) {
                            handler.sendMessage(message);
                        } else {
                            handler.sendMessageDelayed(message, delayed);
                        }
                    } else {
                        if (delayed == 0) {
                            handler.sendEmptyMessage(event);
                        } else {
                            handler.sendEmptyMessageDelayed(event, delayed);
                        }
                    }
                } else {
                    logIfDebug(TAG, "this event is running  -  " + event);
                }
            }
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }
    }

    /**
     * Tells the H5 side the sync stopped, with the given reason, through the same channel as
     * "finish".
     */
    public final void reportErrorAndStop(String reason) {
        sendSyncResult("errorAndStop", reason);
    }

    public static void runSyncTaskOf(MessageSyncManager manager) {
        manager.runSyncTask();
    }

    /**
     * Splits a token on "_". The first two parts form the group id, and the third, fourth and
     * fifth give minMid, maxMid and datetime when present. For example, "1_345_100_200_900" gives
     * group "1_345", min 100, max 200 and datetime 900. Fewer than two parts returns null, and
     * missing parts keep the Talk defaults.
     */
    public static Talk parseTalk(String talkStr) {
        if (TextUtils.isEmpty(talkStr)) {
            return null;
        }
        final String[] sp = talkStr.split("_");
        Talk talk = null;
        if (sp.length >= 2) {
            talk = new Talk();
            talk.setTalkGroupId(sp[0] + "_" + sp[1]);

            if (sp.length >= 3) {
                final String minMidStr = sp[2];
                if (minMidStr != null) {
                    talk.setMinMid(EChatCoreUtils.getLong(minMidStr));
                }
            }

            if (sp.length >= 4) {
                final String maxMidStr = sp[3];
                if (maxMidStr != null) {
                    talk.setMaxMid(EChatCoreUtils.getLong(maxMidStr));
                }
            }

            if (sp.length >= 5) {
                final String timeStr = sp[4];
                if (timeStr != null) {
                    talk.setTalkDatetime(EChatCoreUtils.getLong(timeStr));
                }
            }
        }
        return talk;
    }

    public static void setCurrentEventOf(MessageSyncManager manager, int event) {
        manager.setCurrentEvent(event);
    }

    public static void postDelayedEventOf(MessageSyncManager manager,
                                          int event,
                                          long delayed) {
        manager.postDelayedEvent(event, delayed);
    }

    /**
     * onError covers both cancellation and failure of the background task.
     */
    public interface SyncCallback {

        void onError();

        void onSuccess();

    }

    /**
     * Lets the chat side delay the "finish" result of a sync until it is ready.
     */
    public interface CompletionChecker {
        boolean isReadyToFinish();
    }

    public static void logIfDebug(String tag, String content) {

        // Logs only when the debug switch is on; consoleLog is passed through to the core logger.
        if (DebugConfig.isDebugSwitchOn()) {
            EChatCoreUtils.log(tag, content, DebugConfig.consoleLog);
        }
    }

    public static void logIfDebugWithPriority(int priority, String tag, String content) {
        if (DebugConfig.isDebugSwitchOn()) {
            EChatCoreUtils.log(priority, tag, content, DebugConfig.consoleLog);
        }
    }

    /**
     * Runs on the manager's HandlerThread. It marks an event as current before starting its
     * background task, so the running-event checks reject overlapping requests.
     */
    public class SyncHandler extends Handler {

        public SyncHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final int what = msg.what;
            // FORCE_RUN carries the event id to run. While any event is current it re-posts itself
            // every 200 ms; the re-post is accepted because this message has already left the
            // queue. Once idle, it posts the carried event if it is an Integer.
            if (what == getForceRunEvent()) {
                Object obj = msg.obj;
                if (getCurrentEvent() != 0) {
                    logIfDebug(TAG, "[MessageRoam][active-ws-694] force run event -> " + obj + " but current event is running -> " + getCurrentEvent());
                    postEventWithPayload(getForceRunEvent(), obj, 200);
                } else {
                    if (obj instanceof Integer) {
                        logIfDebug(TAG, "[MessageRoam][active-ws-694] force run event -> " + obj);
                        postDelayedEvent((Integer) obj, 0);
                    }
                }
            } else if (what == getTouchSyncEvent()) {
                // Drops any duplicate queued before running, and marks touch sync as current
                // before the task starts.
                removeMessages(getTouchSyncEvent());
                setCurrentEvent(getTouchSyncEvent());
                runSyncTask();
            } else if (what == getRoamEvent()) {
                removeMessages(getRoamEvent());
                setCurrentEvent(getRoamEvent());
                runInBackgroundTask(new Runnable() {
                    @Override
                    public void run() {

                        if (!isRoamingOf(MessageSyncManager.this)) {
                            logIfDebug(TAG, "[MessageRoam][active-ws-694] 当前不支持漫游");
                            return;
                        }

                        try {
                            long currentCompanyId = EChatCore.getInstance().getCurrentCompanyId();
                            String visitorId = EChatCore.getInstance().getVisitorId();
                            // Proceeds when a company id is positive or the chat screen is on top,
                            // and looks up that company's chat.
                            if ((currentCompanyId > 0) || isChatActivityOnTop()) {
                                final Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(visitorId, currentCompanyId);
                                // 获取最近的完整history
                                if (!fetchLastFullHistoryOf(MessageSyncManager.this, chat)) {
                                    setCurrentEventOf(MessageSyncManager.this, 0);
                                }
                            } else {
                                logIfDebug(TAG, "[MessageRoam][active-ws-694]无正在对话公司，忽略主动漫游");
                                setCurrentEventOf(MessageSyncManager.this, 0);
                            }
                        } catch (IOException e) {
                            // Rethrows unchecked so runInBackgroundTask's onFail reports the error
                            // and onError clears the event.
                            throw new RuntimeException(e);
                        }
                    }
                }, new SyncCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        setCurrentEventOf(MessageSyncManager.this, 0);
                    }
                });
            } else if (what == getRoamWithChatEvent()) {
                removeMessages(getRoamWithChatEvent());
                setCurrentEvent(getRoamWithChatEvent());
                // The payload is the Chat posted by fetchLastFullHistory. The event is cleared on
                // both success and failure.
                final Chat chat = (Chat) msg.obj;
                runInBackgroundTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchFullMessageForChatOf(MessageSyncManager.this, chat);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }, new SyncCallback() {
                    @Override
                    public void onSuccess() {
                        setCurrentEventOf(MessageSyncManager.this, 0);
                    }

                    @Override
                    public void onError() {
                        setCurrentEventOf(MessageSyncManager.this, 0);
                    }
                });
            }
        }
    }
}
