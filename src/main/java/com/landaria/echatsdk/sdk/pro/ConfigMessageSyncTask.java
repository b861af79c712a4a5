/*
 * Loads the config messages stored for the visitor and company of the given SyncMessageTask and
 * returns them as a JSON object whose functionName is forwardSyncConfigMessage and whose value is
 * the list. Entries with forward flag 0 are then set to flag 1 through the config repository.
 * SyncMessageTask runs this before the chat sync, each in its own runInTransaction call.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ConfigMessageSyncTask implements Callable<String> {

    public final SyncMessageTask syncTask;

    public ConfigMessageSyncTask(final SyncMessageTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public String call() throws Exception {

        MessageDataSourceProxy configMessageDataSourceProxy = EChatCore.getInstance().getConfigRepository();
        List<ConfigMessage> configMessageList = configMessageDataSourceProxy.getByVisitorCompany(syncTask.visitorId, syncTask.companyId);

        SimpleArrayMap<String, Object> resultMap = new ArrayMap<>();
        resultMap.put("functionName", "forwardSyncConfigMessage");

        // An empty result is replaced by a new empty list, so value is serialised as an array in
        // both branches.
        if (configMessageList.size() > 0) {
            resultMap.put("value", configMessageList);
        } else {
            resultMap.put("value", new ArrayList<ConfigMessage>());
        }

        ArrayList<Long> ids = new ArrayList<>();
        for (ConfigMessage configMessage : configMessageList) {
            if (configMessage.getIsForward() == 0) {
                ids.add(Long.valueOf(configMessage.getEchatId()));
            }
        }
        // setForward is skipped when no entry needs marking.
        if (!ids.isEmpty()) {
            int count = EChatCore.getInstance().getConfigRepository().setForward(1, ids);
            // The count returned by setForward is used only for this debug log.
            if (DebugConfig.isDebug())
                LogUtils.iTag("EChat_Bridge", "[JSBridge] config message setForward 1, count -> " + count);
        }
        return GsonUtils.toJson(resultMap);
    }
}
