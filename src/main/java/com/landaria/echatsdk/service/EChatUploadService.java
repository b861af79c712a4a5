package com.landaria.echatsdk.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.model.local.ImageLocalMsg;
import com.landaria.echatsdk.model.local.LocalMsg;
import com.landaria.echatsdk.model.local.VideoLocalMsg;
import com.landaria.echatsdk.sdk.pro.MessageConverter;
import com.landaria.echatsdk.sdk.pro.UploadParams;
import com.landaria.echatsdk.utils.RequestUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the media messages UploadMediaBridge queued: asks the server where to put each file
 * (getFileUploadInfo), posts the file there under its clientFileId, and marks the message failed
 * (send status 3) when that goes wrong. The server reports a finished upload over the connection
 * (mt 866, for videos, voices and files); a picture is sent once the server has taken it. The chat
 * page is told of each status the service sets (forwardMessageCallback).
 * Started from another process, the message comes by its echat id (extra_echat_id) instead.
 */
public class EChatUploadService extends Service {
    public static final String TAG = "EChat_Upload";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                int echatId = intent == null ? 0 : intent.getIntExtra("extra_echat_id", 0);
                if (echatId > 0) {
                    ChatMessage message = EChatCore.getInstance().getMessageRepository().getMessageByEchatId(echatId);
                    if (message != null) {
                        upload(MessageConverter.toLocalMsg(message));
                    }
                }
                LocalMsg msg;
                while ((msg = UploadParams.getInstance().pollMsg()) != null) {
                    upload(msg);
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    public void upload(LocalMsg msg) {
        EChatCore core = EChatCore.getInstance();
        try {
            JSONObject info = new JSONObject(core.getFileUploadInfo(msg.getFileType(), null));
            if (!info.optBoolean("successful")) {
                throw new IllegalStateException(info.optString("errorMsg"));
            }
            String uploadUrl = info.getJSONObject("result").getString("uploadUrl");
            // A video message keeps its file as localVideoPath, not localFile.
            String localFile = msg instanceof VideoLocalMsg ? ((VideoLocalMsg) msg).getLocalVideoPath() : msg.getLocalFile();
            Uri uri = Uri.parse(localFile);
            byte[] bytes = "content".equals(uri.getScheme()) ? UriUtils.uri2Bytes(uri) : FileIOUtils.readFile2BytesByStream(localFile);
            RequestBody file = RequestBody.create(bytes, MediaType.get("application/octet-stream"));
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("clientFileId", msg.getClientFileId())
                    .addFormDataPart("encryptVId", core.getEncryptVisitorId())
                    .addFormDataPart("companyId", String.valueOf(msg.getCompanyId()))
                    .addFormDataPart("fileType", String.valueOf(msg.getFileType()))
                    .addFormDataPart("file", uri.getLastPathSegment(), file)
                    .build();
            Request request = new Request.Builder().url(uploadUrl).post(body).build();
            try (Response response = RequestUtils.getInstance(this).getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("HTTP " + response.code());
                }
            }
            if (msg instanceof ImageLocalMsg) {
                msg.setProgress(100);
                markStatus(msg, 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "upload " + msg.getClientFileId() + " failed", e);
            markStatus(msg, 3);
        }
    }

    public void markStatus(LocalMsg msg, int sendStatus) {
        Long companyId = msg.getCompanyId() == null ? null : msg.getCompanyId().longValue();
        ChatMessage message = EChatCore.getInstance().getMessageRepository()
                .getMessageByClientFileId(msg.getVisitorId(), companyId, msg.getClientFileId());
        if (message != null) {
            msg.setSendStatus(sendStatus);
            message.setData(GsonUtils.fromJson(msg.toJSONString(), GsonUtils.getMapType(String.class, Object.class)));
            message.setSendStatus(sendStatus);
            EChatCore.getInstance().getMessageRepository().updateMessage(message);
            // The chat page hears of the new status as it does of a sent message's.
            Map<String, Object> callback = new HashMap<>();
            callback.put("functionName", "forwardMessageCallback");
            callback.put("value", message);
            UiMessageUtils.getInstance().send(EChatConstants.HANDLE_SEND_MESSAGE_CALLBACK, GsonUtils.toJson(callback));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
