/*
 * Process-wide entry point to the WebSocket connection: most operations forward to the
 * ConnectManager singleton and return this for chaining. connect hands over a supplier that
 * assembles a HandshakeMessage from EChatCore and device state, while updateHandshakeAndConnect
 * builds one immediately and stores it before waiting to connect. The constructor subscribes
 * loggers that turn WebSocket status codes 0 to 4 and network check results 1, 2, 4, 8 and 16 into
 * LogManager entries. Status 4 means the backend is ready, and isActive treats 1, 2 and 4 as live.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import android.os.Build;
import android.text.TextUtils;

import com.landaria.echatsdk.connect.ConnectManager;
import com.landaria.echatsdk.connect.IConnectManager;
import com.landaria.echatsdk.connect.model.Model;
import com.landaria.echatsdk.connect.model.send.ET105ByTestMessage;
import com.landaria.echatsdk.connect.model.send.ET107ByTestMessage;
import com.landaria.echatsdk.connect.model.send.ET109Message;
import com.landaria.echatsdk.connect.model.send.HandshakeMessage;
import com.landaria.echatsdk.connect.model.send.SendMessage;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.utils.DeviceInfoManager;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.core.utils.Network204CheckUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.utils.privacy.I18nRulesUtils;

import java.util.Map;
import java.util.UUID;

public class ChatConnectFacade {

    public static final String TAG = "Sdk_CM";


    /**
     * The instance is created when SingletonHolder is first initialised, which the JVM does lazily
     * and thread-safely on first access.
     */
    public static ChatConnectFacade getInstance() {
        return ChatConnectFacade.SingletonHolder.getInstance();
    }

    public ChatConnectFacade addStatusCallback(IConnectManager.WebsocketStatusCallback callback) {
        getConnectManager().addWebsocketStatusCallback(callback);
        return this;
    }

    public ChatConnectFacade removeStatusCallback(IConnectManager.WebsocketStatusCallback callback) {
        getConnectManager().removeWebsocketStatusCallback(callback);
        return this;
    }

    /**
     * 获取当前的 WebSocket链接状态
     */
    public int getStatus() {
        return getConnectManager().getStatus();
    }

    /**
     * 创建或重新创建 WebSocket链接，不更新用户信息
     *
     * @return {@link ChatConnectFacade}
     */
    @WorkerThread
    public ChatConnectFacade connect() {
        // Same as connect(false): getMetaData is asked not to update the user metadata.
        connect(false);
        return this;
    }

    /**
     * 保持链接不断开
     */
    @WorkerThread
    public ChatConnectFacade keepConnection() {
        getConnectManager().keepConnection();
        return this;
    }

    /**
     * 取消保持链接
     */
    @WorkerThread
    public ChatConnectFacade stopKeepConnection() {
        getConnectManager().unKeepConnection();
        return this;
    }

    /**
     * 标记网络硬件可用，并恢复保持链接
     */
    public ChatConnectFacade resumeKeepConnection() {
        getConnectManager().networkHardwareOn().restoreKeepConnection();
        return this;
    }

    public boolean isActive() {
        // 握手中、握手完成或后台就绪
        int status = getConnectManager().getStatus();
        // Status 0 and status 3, which the logger records as TRY_TO_LIMIT, both count as inactive.
        return status == 1 ||
                status == 2 ||
                status == 4;
    }

    /**
     * @return 与后台的链接是否已就绪（状态 4）
     */
    public boolean isConnected() {
        return getConnectManager().getStatus() == 4;
    }

    public boolean isMustOpenConnection() {
        return getConnectManager().isMustOpenConnection();
    }

    @WorkerThread
    public ChatConnectFacade disconnect() {
        getConnectManager().disconnect();
        return this;
    }

    @WorkerThread
    public ChatConnectFacade abort() {
        getConnectManager().abort();
        return this;
    }

    @WorkerThread
    public ChatConnectFacade destroy() {
        getConnectManager().destroy();
        return this;
    }

    @WorkerThread
    public ChatConnectFacade sendMessageMap(Map<String, String> sendMsg) {
        getConnectManager().sendMessage(sendMsg);
        return this;
    }

    @WorkerThread
    public ChatConnectFacade sendMessage(Model msg, IConnectManager.SendCallback ackCallback) {
        getConnectManager().sendMessage(msg, ackCallback);
        return this;
    }

    @WorkerThread
    public void sendVisitorInfo(long companyId) {
        // The ET109 message is serialised to JSON and re-read as a String-to-String map, so extra
        // device fields can be added beside the model's own fields; isSave and isResend are both
        // 0.
        ET109Message  message = new ET109Message();
        message.setCompanyId(companyId);
        message.setIsSave(0);
        message.setIsResend(0);
        String msgStr = message.toJSONString();
        Map<String, String> msgMap = GsonUtils.fromJson(msgStr, GsonUtils.getMapType(String.class, String.class));
        msgMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        msgMap.put("browserVersion", "1");
        msgMap.put("screenResolution", EChatCoreUtils.getScreenResolution());
        msgMap.put("visitorId", EChatCore.getInstance().getVisitorId());
        getConnectManager().sendMessage(msgMap);
    }


    @WorkerThread
    public ChatConnectFacade sendMessage(Map<String, Object> sendMsg) {
        getConnectManager().sendMessage(sendMsg);
        return this;
    }

    public ChatConnectFacade setAckCallback(IConnectManager.AckCallback ackCallback) {
        getConnectManager().setAckCallback(ackCallback);
        return this;
    }

    public ChatConnectFacade initDebug() {
        getConnectManager().setDebugIllegal(DebugConfig.isWebsocketDebug()).init();
        return this;
    }

    public ChatConnectFacade anonymousToVipResubscribe(@NonNull String visitorId) {
        getConnectManager().anonymous2VipReSubscribeChannel(visitorId);
        return this;
    }

    @WorkerThread
    public void sendTestMessage(long companyId, String content) {
        ET105ByTestMessage message = new ET105ByTestMessage();
        message.setCompanyId(companyId);
        message.setContent(content);
        // A fresh random bridgeMsgId on each call keeps every test message distinct; unlike the
        // no-content variant this one sets isSave to 1.
        message.setBridgeMsgId(UUID.randomUUID().toString());
        message.setIsResend(0);
        message.setIsSave(1);
        getConnectManager().sendMessage(message);
    }

    @WorkerThread
    public void sendTestMessageNoContent(long companyId) {
        // Sent with isSave 0, no content and no bridgeMsgId.
        SendMessage message = new ET107ByTestMessage();
        message.setCompanyId(companyId);
        message.setIsSave(0);
        message.setIsResend(0);
        getConnectManager().sendMessage(message);
    }

    public static class SingletonHolder {
        public static final ChatConnectFacade INSTANCE = new ChatConnectFacade();

        public static ChatConnectFacade getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Each construction registers a new pair of loggers with the shared ConnectManager and
     * Network204CheckUtils, so status changes are logged from then on.
     */
    public ChatConnectFacade() {
        //记录 WebSocket 状态日志
        getConnectManager().addWebsocketStatusCallback(new WebsocketStatusLogger());
        //记录网络检测结果日志
        Network204CheckUtils.getInstance().registerCallback(new NetworkStatusLogger());
    }

    /**
     * 创建链接，握手参数由 {@link ChatConnectFacade#buildHandshakeMessage(boolean)} 生成
     *
     * @return {@link ChatConnectFacade}
     */
    @WorkerThread
    public ChatConnectFacade connect(final boolean updateMetadata) {
        // Logged on every call, before the handshake is requested.
        LogManager.getInstance().collectLog(LogAction.ACTIVE_CONNECT, new LogContent("ACTIVE_CONNECT"));
        getConnectManager()
                //获取握手的基础参数
                .handShake(new Utils.Supplier<HandshakeMessage>() {
                    @Override
                    public HandshakeMessage get() {
                        return buildHandshakeMessage(updateMetadata);
                    }
                });
        return this;
    }

    /**
     * Gathers handshake fields from EChatCore, the screen, the local push rules and the device id;
     * updateMeta is passed straight to getMetaData.
     */
    public final HandshakeMessage buildHandshakeMessage(boolean updateMeta) {

        HandshakeMessage msg = new HandshakeMessage();
        msg.appId = EChatCore.getInstance().getAppIdValue();
        msg.appSecret = EChatCore.getInstance().getAppSecretValue();
        msg.sdkVersion = "1.3.2.5";
        msg.encryptVId = EChatCore.getInstance().getEncryptVisitorId();
        msg.screenResolution = EChatCoreUtils.getScreenResolution();
        msg.platformSign = EChatCore.getInstance().getSha1Sign();
        msg.lan = EChatCore.getInstance().getLan();
        msg.metaData = EChatCore.getInstance().getMetaData(updateMeta);
        // pushInfo stays at its default unless EChatCore has a non-empty value.
        if(!TextUtils.isEmpty(EChatCore.getInstance().getPushInfo())){
            msg.pushInfo = EChatCore.getInstance().getPushInfo();
        }

        // routeEntranceId is copied only when a ChatParamConfig exists and its id is non-zero, so
        // an id of 0 leaves the field at its default.
        if(EChatCore.getInstance().getChatParamConfig()!=null){
            ChatParamConfig chatParamConfig = EChatCore.getInstance().getChatParamConfig();
            if(chatParamConfig.getRouteEntranceId()!=0){
                msg.routeEntranceId = chatParamConfig.getRouteEntranceId();
            }
        }

        // Reads the local push rule version through the application context of EChatCore's app.
        msg.localPushRuleVersion = I18nRulesUtils.getInstance(EChatCore.getInstance().getApp().getApplicationContext()).getLocalPushRuleVersion();
        msg.deviceId = DeviceInfoManager.getInstance().getEchatDeviceId();

        return msg;
    }

    /**
     * 重新生成握手消息并等待链接
     *
     * @param updateMeta 是否更新用户信息
     * @return {@link ChatConnectFacade}
     */
    public ChatConnectFacade updateHandshakeAndConnect(boolean updateMeta) {
        // Unlike connect, the message is built right away and stored in the manager before
        // waitToConnect is called.
        getConnectManager().updateHandshakeMsg(buildHandshakeMessage(updateMeta)).waitToConnect();
        return this;
    }


    /**
     * 获取链接管理类，用于与后台实时通信,如需更换链接状态需要调用 {@link ChatConnectFacade#keepConnection()} 或
     * {@link ChatConnectFacade#stopKeepConnection()}
     *
     * @return {@link ConnectManager}
     */
    public final ConnectManager getConnectManager() {
        // Looked up on each call rather than stored, so the facade keeps no connection state of
        // its own.
        return ConnectManager.getInstance();
    }

    /**
     * Every input, including codes not listed such as 3, comes back unchanged.
     */
    public static int toStatus(int status) {
        switch (status) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 4;
            default:
                return status;
        }
    }


    /**
     * Maps status 0 to 4 to the matching LogAction; any other code leaves action null, so nothing
     * is logged.
     */
    public static class WebsocketStatusLogger implements IConnectManager.WebsocketStatusCallback {

        @Override
        public void status(int status) {
            String content = "";
            LogAction action = null;
            switch (status) {
                case 0:
                    content = "NO_OR_END";
                    action = LogAction.NO_OR_END;
                    break;
                case 1:
                    content = "HANDSHAKING";
                    action = LogAction.HANDSHAKING;
                    break;
                case 2:
                    content = "HANDSHAKEND";
                    action = LogAction.HANDSHAKEND;
                    break;
                case 4:
                    content = "BACK_END_READY";
                    action = LogAction.BACK_END_READY;
                    break;
                case 3:
                    content = "TRY_TO_LIMIT";
                    action = LogAction.TRY_TO_LIMIT;
                    break;
            }
            if (action != null) {

                LogManager.getInstance().collectLog(action, new LogContent(content));
            }
        }
    }

    /**
     * Every recognised result is logged under NETWORK_204_RESULT. Codes are single bits 1, 2, 4, 8
     * and 16; any other value, including a combination such as 3, leaves content null, so nothing
     * is logged.
     */
    public static class NetworkStatusLogger implements Network204CheckUtils.OnNetworkCallback {

        @Override
        public void status(int status) {
            LogAction action = LogAction.NETWORK_204_RESULT;
            String content = null;
            switch (status) {
                case 1:
                    content = "NO_NETWORK";
                    break;
                case 2:
                    content = "NETWORK_CONNECT_NO_ONLINE";
                    break;
                case 4:
                    content = "NETWORK_ONLINE";
                    break;

                case 8:
                    content = "ECHAT_SERVICE_ONLINE";
                    break;

                case 16:
                    content = "ECHAT_SERVICE_OFFLINE";
                    break;
            }
            if (!TextUtils.isEmpty(content)) {
                LogManager.getInstance().collectLog(action, new LogContent(content));
            }

        }
    }


}
