/*
 * Runs in the chat process and answers the method calls that EChatDataSharedHelper sends through
 * ContentResolver.call. Each call picks a case by its method name, passes the String argument or
 * the KEY_VALUE extra to EChatCore or ChatConnectFacade, and puts any answer under KEY_RESULT in a
 * new Bundle. Closing the connection and changing the route block the caller on a StatusWaiter
 * until the core calls back or the wait ends. The table methods (query, insert, update, delete,
 * getType) do nothing, because only call is served.
 */
package com.landaria.echatsdk.utils.pub.datashare;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.ICore;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Chat-process side of EChatDataSharedHelper: answers its calls from EChatCore. Declared in the
 * manifest with authority "${applicationId}.echat.datashare" in the chat process. Calls arrive on
 * a binder thread, so waiting for a core callback here does not block the main thread.
 */
public class EChatDataSharedProvider extends ContentProvider {
    public static final String TAG = "EChat_DataShare";
    /**
     * This is the longest a close or route-change call blocks. Because ContentResolver.call is
     * synchronous, the helper's thread in the other process waits for about as long.
     */
    private static final long WAIT_SECONDS = 15L;

    @Override
    public boolean onCreate() {
        // There is nothing to prepare here, because the core is fetched on each call.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        EChatCore core = EChatCore.getInstance();
        // Setter cases return this Bundle empty. The helper can tell an empty Bundle from null, so
        // the chat process still counts as reachable.
        Bundle result = new Bundle();
        switch (method) {
            case EChatDataSharedHelper.METHOD_REFRESH_PUSH_INFO:
                core.setPushInfo(arg);
                break;
            case EChatDataSharedHelper.METHOD_REFRESH_VISITOR_ID:
                core.setVisitorId(arg, false);
                break;
            case EChatDataSharedHelper.METHOD_REFRESH_ENCRYPT_VID:
                core.setEncryptVisitorIdSaved(arg, false);
                break;
            case EChatDataSharedHelper.METHOD_GET_ORIENTATION:
                result.putInt(EChatDataSharedHelper.KEY_RESULT, core.getOrientation());
                break;
            case EChatDataSharedHelper.METHOD_CLEAR_ALL:
                core.clearAll();
                break;
            case EChatDataSharedHelper.METHOD_GET_CHAT_PARAM_CONFIG:
                result.putParcelable(EChatDataSharedHelper.KEY_RESULT, core.getChatParamConfig());
                break;
            case EChatDataSharedHelper.METHOD_IS_CONNECTED:
                result.putBoolean(EChatDataSharedHelper.KEY_RESULT, ChatConnectFacade.getInstance().isActive());
                break;
            case EChatDataSharedHelper.METHOD_CLOSE_CONNECTION: {
                // Each call gets its own waiter, so two callers waiting at once never share a
                // latch or a status.
                StatusWaiter waiter = new StatusWaiter();
                core.closeConnection(waiter);
                // If the core calls back before closeConnection returns, the latch is already open
                // and putInto returns at once.
                waiter.putInto(result);
                break;
            }
            case EChatDataSharedHelper.METHOD_GET_ALL_UNREAD_COUNT:
                result.putInt(EChatDataSharedHelper.KEY_RESULT, core.getAllUnreadCount());
                break;
            case EChatDataSharedHelper.METHOD_GET_UNREAD_COUNT:
                // If the extras are missing, or they lack the key, the company id is 0.
                long companyId = extras == null ? 0L : extras.getLong(EChatDataSharedHelper.KEY_VALUE);
                result.putInt(EChatDataSharedHelper.KEY_RESULT, core.getUnreadCount(companyId));
                break;
            case EChatDataSharedHelper.METHOD_SET_LAN:
                core.setLan(arg);
                break;
            case EChatDataSharedHelper.METHOD_GOTO_OTHER_ROUTE: {
                StatusWaiter waiter = new StatusWaiter();
                core.sendRouteChange(arg, waiter);
                waiter.putInto(result);
                break;
            }
            case EChatDataSharedHelper.METHOD_SET_NON_NOTIFICATION_VIBRATE:
                // If the extras are null this passes false, but if the extras lack the key it
                // passes true.
                core.setNonNotificationVibrate(extras != null && extras.getBoolean(EChatDataSharedHelper.KEY_VALUE, true));
                break;
            default:
                // ContentProvider's own call returns null, so the helper treats an unknown method
                // the same as an unreachable provider.
                return super.call(method, arg, extras);
        }
        return result;
    }

    /**
     * Blocks until the core answers; no answer in time leaves the result out.
     */
    static class StatusWaiter implements ICore.StatusCallback {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile boolean status;
        private volatile String message;

        @Override
        public void onStatus(boolean status, String message) {
            // Both fields are written before countDown, so a thread that returns from await sees
            // them.
            this.status = status;
            this.message = message;
            latch.countDown();
        }

        void putInto(Bundle result) {
            try {
                // If the core answers after 3 seconds, both status and message are stored. If it
                // has not answered after 15 seconds, only "timeout" is stored, so closeConnection
                // gives null and gotoOtherRoute gives (false, "timeout").
                if (latch.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                    result.putBoolean(EChatDataSharedHelper.KEY_RESULT, status);
                    result.putString(EChatDataSharedHelper.KEY_MESSAGE, message);
                } else {
                    result.putString(EChatDataSharedHelper.KEY_MESSAGE, "timeout");
                }
            } catch (InterruptedException e) {
                Log.w(TAG, "wait interrupted", e);
                // The interrupt flag is set again for the binder thread. The result then holds
                // neither key, so gotoOtherRoute gives (false, "").
                Thread.currentThread().interrupt();
            }
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
