/*
 * Turns an upload-success push into a stored chat message. The push map is converted into
 * MT866VideoUploadSuccessfulMessage, and a stored message is looked up by client file id or by
 * file identity. A matched video or voice record is refreshed with the server's file URL, size,
 * mid and staff fields and marked sent at full progress. With no match, a new video, voice or file
 * record is built from the push. Unless the push is flagged duplicate, a matched record raises a
 * notification and any computed summary text becomes the company's last message.
 */
package com.landaria.echatsdk.sdk.pro;

import android.content.Context;
import android.text.TextUtils;

import com.landaria.echatsdk.connect.model.receive.MT866VideoUploadSuccessfulMessage;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.model.local.FileLocalMsg;
import com.landaria.echatsdk.model.local.LocalMsg;
import com.landaria.echatsdk.model.local.VideoLocalMsg;
import com.landaria.echatsdk.model.local.VoiceLocalMsg;
import com.landaria.echatsdk.utils.privacy.I18nRulesUtils;

import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class UploadSuccessMessageHandler extends BaseFileMessageHandler {

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        // Hands the payload map to the map overload, which does all the work.
        Map<String, Object> data = message.getDataAsMap();
        onMessage(channel, data);
    }

    @Override
    public void onMessage(ClientSessionChannel channel, Map<String, Object> data) {
        if(DebugConfig.isConnectDebug()) {
            LogUtils.iTag("EChat_CM","mt = 866 upload video/voice file successful", GsonUtils.toJson(data));
        }
        // Round-trips the map through JSON so Gson fills the typed push fields.
        MT866VideoUploadSuccessfulMessage message = GsonUtils.fromJson(GsonUtils.toJson(data), MT866VideoUploadSuccessfulMessage.class);
        // tm falls back to the current time when the push has no tm or a value of 0 or less. It is
        // the record's createTime and the local message's tm.
        long tm = TimeUtils.getNowMills();
        if (message.getTm() != null && message.getTm() > 0) {
            tm = message.getTm();
        }

        // The current visitor id scopes both lookups and is written onto new records.
        String visitorId = EChatCore.getInstance().getVisitorId();
        int talkType = message.getTalkType();
        String talkId = message.getTalkId();
        // Example: talkType 2 and talkId abc give 2_abc. It is stored only when talkId is
        // non-empty and talkType is above 0; otherwise a matched record keeps its stored value.
        String talkGroupId = talkType + "_" + talkId;

        // Kept as the Long from the push and passed to setLastMessage at the end.
        Long companyId = message.getCompanyId();

        // deduplicate decides whether a notification and a last-message update happen, and for new
        // records it sets isForward to 1.
        boolean deduplicate = isMessageDeduplicate(message.getBin());
        // Stays null unless a branch below builds summary text; while null, the last message is
        // not updated.
        String alterMsgContent = null;
        // update data source's status
        ChatMessage chatMessage;
        // A client file id that differs from the server file identity is used to find the record.
        // Example: clientFileId c1 with fileIdentity f9 searches by c1, while an empty
        // clientFileId or one equal to f9 searches by identity key.
        if (!TextUtils.isEmpty(message.getClientFileId()) && !message.getClientFileId().equals(message.getFileIdentity())) {
            chatMessage = EChatCore.getInstance().getMessageRepository().getMessageByClientFileId(visitorId,message.getCompanyId(),message.getClientFileId());
        } else {
            chatMessage = EChatCore.getInstance().getMessageRepository().getMessageByIdentityKey(visitorId,message.getCompanyId(),message.getFileIdentity());
        }
        if (chatMessage != null) {
            // Only video and voice records are refreshed below. Any other type keeps its data but
            // still gets createTime, is saved and may notify, with no summary text.
            LocalMsg localMsg = BaseFileMessageHandler.toLocalMsg(chatMessage);

            if (localMsg instanceof VideoLocalMsg) {
                LogUtils.iTag("EChat_CM","mt = 866, 视频数据");
                VideoLocalMsg videoMsg = (VideoLocalMsg) localMsg;
                videoMsg.setIdentityKey(message.getFileIdentity());
                videoMsg.setFileSize(message.getFileSize());
                videoMsg.setFileName(message.getFileName());
                videoMsg.setRemoteVideoPath(message.getFileUrl());
                videoMsg.setRemoteThumbnailPath(message.getVideoThumbUrl());
                videoMsg.setMid(message.getMid());
                videoMsg.setStaffId(message.getStaffId());
                videoMsg.setStaffNickName(message.getStaffNickName());
                // Send status 1 and progress 100 mark the upload finished in the local message;
                // the record below gets the same send status.
                videoMsg.setSendStatus(1);
                videoMsg.setTm(tm);
                videoMsg.setProgress(100);

                // The updated LocalMsg is serialized and parsed back into a map, so the stored
                // record's data matches it; the same map feeds the summary text.
                Map<String, Object> mapData = GsonUtils.fromJson(videoMsg.toJSONString(), GsonUtils.getMapType(String.class, Object.class));
                chatMessage.setData(mapData);
                if (!TextUtils.isEmpty(talkId) && talkType > 0) {
                    chatMessage.setTalkGroupId(talkGroupId);
                }

                // The push's mid is narrowed to int, and matched records are marked forwarded
                // whatever deduplicate is.
                chatMessage.setMid(message.getMid().intValue());
                chatMessage.setSendStatus(1);
                chatMessage.setIsForward(1);
                chatMessage.updateTm();

                if(DebugConfig.connectDebug) {
                    LogUtils.iTag("EChat_CM","mt = 866, video msg ,update local data and status, deduplicate -> " + deduplicate);
                }
                // Summary text is built only for non-duplicates; any exception leaves
                // alterMsgContent null.
                if (!deduplicate) {
                    try {
                        Context context = Utils.getApp().getApplicationContext();
                        I18nRulesUtils i18nRulesUtils = I18nRulesUtils.getInstance(context);
                        alterMsgContent = i18nRulesUtils.getAlterMsgContent(mapData, true);
                    } catch (Exception e) {
                    }
                }
            }

            // Mirrors the video branch for voice, with a remote file URL in place of the video and
            // thumbnail paths.
            if (localMsg instanceof VoiceLocalMsg) {
                LogUtils.iTag("EChat_CM","mt = 866, 音频数据");
                VoiceLocalMsg voiceMsg = (VoiceLocalMsg) localMsg;
                voiceMsg.setIdentityKey(message.getFileIdentity());
                voiceMsg.setFileSize(message.getFileSize());
                voiceMsg.setFileName(message.getFileName());
                voiceMsg.setRemoteFileUrl(message.getFileUrl());
                voiceMsg.setMid(message.getMid());
                voiceMsg.setStaffId(message.getStaffId());
                voiceMsg.setStaffNickName(message.getStaffNickName());
                voiceMsg.setSendStatus(1);
                voiceMsg.setTm(tm);
                voiceMsg.setProgress(100);

                Map<String, Object> mapData = GsonUtils.fromJson(voiceMsg.toJSONString(), GsonUtils.getMapType(String.class, Object.class));
                chatMessage.setData(mapData);
                if (!TextUtils.isEmpty(talkId) && talkType > 0) {
                    chatMessage.setTalkGroupId(talkGroupId);
                }

                chatMessage.setMid(message.getMid().intValue());
                chatMessage.setSendStatus(1);
                chatMessage.setIsForward(1);
                chatMessage.updateTm();

                if(DebugConfig.connectDebug) {
                    LogUtils.iTag("EChat_CM","mt = 866, voice msg ,update local data and status, deduplicate -> " + deduplicate);
                }
                if (!deduplicate) {
                    try {
                        Context context = Utils.getApp().getApplicationContext();
                        I18nRulesUtils i18nRulesUtils = I18nRulesUtils.getInstance(context);
                        alterMsgContent = i18nRulesUtils.getAlterMsgContent(mapData, true);
                    } catch (Exception e) {
                    }
                }
            }

            // Applied to every matched record, whichever type branch ran, so createTime follows
            // the push's tm.
            chatMessage.setCreateTime(tm);

            LogUtils.iTag("EChat_CM","mt = 866, update local data and status, save to db -> " + GsonUtils.toJson(chatMessage));
            EChatCore.getInstance().getMessageRepository().saveMessage(chatMessage);

            // Only matched records notify; the new records built below are saved without a
            // notification.
            if (!deduplicate) {
                showNotification(chatMessage);
            }

        } else {
            // 匹配不到，生成新的消息
            LocalMsg localMsg = null;
            // With no stored match, the record is built from the push's file type. A type other
            // than video, voice or file leaves chatMessage null, so nothing is saved.
            if (LocalMsg.ServerFileType.VIDEO == message.getFileType()) {
                VideoLocalMsg videoMsg = new VideoLocalMsg();
                videoMsg.setIdentityKey(message.getFileIdentity());
                videoMsg.setFileSize(message.getFileSize());
                videoMsg.setFileName(message.getFileName());
                videoMsg.setRemoteVideoPath(message.getFileUrl());
                videoMsg.setRemoteThumbnailPath(message.getVideoThumbUrl());
                videoMsg.setMid(message.getMid());
                videoMsg.setStaffId(message.getStaffId());
                videoMsg.setStaffNickName(message.getStaffNickName());
                videoMsg.setSendStatus(1);
                videoMsg.setTm(tm);
                videoMsg.setProgress(100);

                // New records carry the UPLOAD message type and the current visitor and company
                // ids, which are copied onto the ChatMessage below.
                videoMsg.setMsgType(LocalMsg.MsgType.UPLOAD);
                videoMsg.setVisitorId(EChatCore.getInstance().getVisitorId());
                videoMsg.setCompanyId(message.getCompanyId().intValue());

                localMsg = videoMsg;

                ChatMessage newChatMessage = new ChatMessage();
                Map<String, Object> mapData = GsonUtils.fromJson(videoMsg.toJSONString(), GsonUtils.getMapType(String.class, Object.class));
                newChatMessage.setData(mapData);
                if (!TextUtils.isEmpty(talkId) && talkType > 0) {
                    newChatMessage.setTalkGroupId(talkGroupId);
                }

                newChatMessage.setVisitorId(localMsg.getVisitorId());
                newChatMessage.setCompanyId(localMsg.getCompanyId());
                newChatMessage.setClientFileId(localMsg.getClientFileId());
                newChatMessage.setIdentityKey(localMsg.getIdentityKey());
                // A duplicate push is stored marked forwarded (1), otherwise 0.
                newChatMessage.setIsForward(deduplicate ? 1 : 0);
                newChatMessage.setShow(1);
                newChatMessage.setEt(localMsg.getEt());
                newChatMessage.setMid(message.getMid().intValue());
                newChatMessage.setSendStatus(1);
                newChatMessage.setCreateTime(tm);
                newChatMessage.updateTm();
                chatMessage = newChatMessage;
                if (!deduplicate) {
                    try {
                        Context context = Utils.getApp().getApplicationContext();
                        I18nRulesUtils i18nRulesUtils = I18nRulesUtils.getInstance(context);
                        alterMsgContent = i18nRulesUtils.getAlterMsgContent(mapData, true);
                    } catch (Exception e) {
                    }
                }
            } else if (LocalMsg.ServerFileType.VOICE == message.getFileType()) {
                VoiceLocalMsg voiceMsg = new VoiceLocalMsg();
                voiceMsg.setIdentityKey(message.getFileIdentity());
                voiceMsg.setFileSize(message.getFileSize());
                voiceMsg.setFileName(message.getFileName());
                voiceMsg.setRemoteFileUrl(message.getFileUrl());
                voiceMsg.setMid(message.getMid());
                voiceMsg.setStaffId(message.getStaffId());
                voiceMsg.setStaffNickName(message.getStaffNickName());
                voiceMsg.setSendStatus(1);
                voiceMsg.setTm(tm);
                voiceMsg.setProgress(100);
                // Only new voice records take the duration from the push.
                voiceMsg.setDuration(message.getVoiceDuration());

                voiceMsg.setMsgType(LocalMsg.MsgType.UPLOAD);
                voiceMsg.setVisitorId(EChatCore.getInstance().getVisitorId());
                voiceMsg.setCompanyId(message.getCompanyId().intValue());

                localMsg = voiceMsg;

                ChatMessage newChatMessage = new ChatMessage();
                Map<String, Object> mapData = GsonUtils.fromJson(voiceMsg.toJSONString(), GsonUtils.getMapType(String.class, Object.class));
                newChatMessage.setData(mapData);
                if (!TextUtils.isEmpty(talkId) && talkType > 0) {
                    newChatMessage.setTalkGroupId(talkGroupId);
                }

                newChatMessage.setVisitorId(localMsg.getVisitorId());
                newChatMessage.setCompanyId(localMsg.getCompanyId());
                newChatMessage.setClientFileId(localMsg.getClientFileId());
                newChatMessage.setIdentityKey(localMsg.getIdentityKey());
                newChatMessage.setIsForward(deduplicate ? 1 : 0);
                newChatMessage.setShow(1);
                newChatMessage.setEt(localMsg.getEt());
                newChatMessage.setMid(message.getMid().intValue());
                newChatMessage.setSendStatus(1);
                newChatMessage.setCreateTime(tm);
                newChatMessage.updateTm();
                chatMessage = newChatMessage;
                if (!deduplicate) {
                    try {
                        Context context = Utils.getApp().getApplicationContext();
                        I18nRulesUtils i18nRulesUtils = I18nRulesUtils.getInstance(context);
                        alterMsgContent = i18nRulesUtils.getAlterMsgContent(mapData, true);
                    } catch (Exception e) {
                    }
                }
            } else if (LocalMsg.ServerFileType.FILE == message.getFileType()) {
                LogUtils.iTag("EChat_CM","mt = 866, visitor send file from api");
                FileLocalMsg fileLocalMsg = new FileLocalMsg();
                fileLocalMsg.setIdentityKey(message.getFileIdentity());
                fileLocalMsg.setFileSize(message.getFileSize());
                fileLocalMsg.setFileName(message.getFileName());
                fileLocalMsg.setRemoteFileUrl(message.getFileUrl());
                // File records set et and the file type explicitly here, while the video and voice
                // branches copy et from their LocalMsg.
                fileLocalMsg.setEt("164");
                fileLocalMsg.setFileType(LocalMsg.FileType.FILE);
                fileLocalMsg.setMid(message.getMid());
                fileLocalMsg.setStaffId(message.getStaffId());
                fileLocalMsg.setStaffNickName(message.getStaffNickName());
                fileLocalMsg.setProgress(100);
                fileLocalMsg.setMsgType(LocalMsg.MsgType.UPLOAD);
                fileLocalMsg.setSendStatus(1);
                fileLocalMsg.setTm(tm);

                fileLocalMsg.setVisitorId(EChatCore.getInstance().getVisitorId());
                fileLocalMsg.setCompanyId(message.getCompanyId().intValue());

                localMsg = fileLocalMsg;

                ChatMessage newChatMessage = new ChatMessage();
                Map<String, Object> mapData = GsonUtils.fromJson(fileLocalMsg.toJSONString(), GsonUtils.getMapType(String.class, Object.class));
                newChatMessage.setData(mapData);
                if (!TextUtils.isEmpty(talkId) && talkType > 0) {
                    newChatMessage.setTalkGroupId(talkGroupId);
                }

                newChatMessage.setVisitorId(localMsg.getVisitorId());
                newChatMessage.setCompanyId(localMsg.getCompanyId());
                newChatMessage.setClientFileId(localMsg.getClientFileId());
                newChatMessage.setIdentityKey(localMsg.getIdentityKey());
                newChatMessage.setIsForward(deduplicate ? 1 : 0);
                newChatMessage.setShow(1);
                newChatMessage.setEt(localMsg.getEt());
                newChatMessage.setMid(message.getMid().intValue());
                newChatMessage.setSendStatus(1);
                newChatMessage.setCreateTime(tm);
                newChatMessage.updateTm();
                chatMessage = newChatMessage;

                if (!deduplicate) {
                    try {
                        Context context = Utils.getApp().getApplicationContext();
                        I18nRulesUtils i18nRulesUtils = I18nRulesUtils.getInstance(context);
                        alterMsgContent = i18nRulesUtils.getAlterMsgContent(mapData, true);
                    } catch (Exception e) {
                    }
                }
            }
            // chatMessage is still the null lookup result when no file type matched.
            if (null != chatMessage) {
                if(DebugConfig.debug) {
                    LogUtils.iTag("EChat_CM","mt = 866, can't match identityKey or clientFileId, deduplicate = " + deduplicate+", et = " + chatMessage.getEt());
                }
                EChatCore.getInstance().getMessageRepository().saveMessage(chatMessage);
            }
        }

        // Covers both matched and new records, but only with non-empty summary text from a
        // non-duplicate push.
        if (!deduplicate && !TextUtils.isEmpty(alterMsgContent)) {
            setLastMessage(companyId, alterMsgContent);
        }
    }
}
