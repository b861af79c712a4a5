/*
 * Stores the page's string as H5Data for the current visitor and the hosting ChatActivity's chat
 * id. On an IO thread it reads any existing record, updates its value or creates a new one, and
 * saves it within one database transaction. Success and cancellation do nothing; failures are
 * logged and sent to the page with reason 1 under the error name setH5Data.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.datalib.entity.H5Data;

public class SetH5DataBridge extends ChatActivityBridge {


    public static final String SET_H5_DATA = "setH5Data";

    public SetH5DataBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String value) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {

            @Override
            public String doInBackground() throws Throwable {
                // The chat id is read from the hosting ChatActivity on the background thread,
                // before the transaction starts.
                final Long chatId = getChatId();
                // A null or empty argument is stored as "", so the saved value is never null.
                final String h5Value = TextUtils.isEmpty(value) ? "" : value;
                // The lookup and the save run in one transaction, so the existence check and the
                // write are committed together.
                EChatCore.getInstance().getDatabase().runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        H5DataRepository h5DataDao = EChatCore.getInstance().getH5DataRepository();
                        H5Data record =
                                h5DataDao.getH5Data(EChatCore.getInstance().getVisitorId(), chatId);
                        // An existing record for this visitor and chat is reused, so repeated
                        // calls keep one record and overwrite its value.
                        if (record != null) {
                            record.setValue(h5Value);
                        } else {
                            record = new H5Data(
                                    EChatCore.getInstance().getVisitorId(),
                                    chatId, h5Value);
                        }
                        h5DataDao.saveH5Data(record);
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                Log.e("EChat_Bridge", "setH5Data", t);
                // The exception's message becomes the reason text for the page.
                sendErrorWithReason(1, t.getLocalizedMessage());
            }

        });
        return null;
    }

    @Override
    public String getErrorFunctionName() {
        return SET_H5_DATA;
    }

    @Override
    public int getBridgeFlags() {
        // The flag for this bridge is 1024.
        return 1024;
    }
}
