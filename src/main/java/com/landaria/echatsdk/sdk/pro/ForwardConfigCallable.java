/*
 * Loads the stored config messages for one visitor and company, wraps them as the reply to the
 * page's forwardConfigMessage function, and marks the ones not yet forwarded as forwarded.
 * ForwardConfigTask runs call inside a database transaction, so the read and the setForward update
 * commit or fail together. The returned JSON string then reaches the page through the task's
 * onSuccess.
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ForwardConfigCallable implements Callable<String> {

    public final ForwardConfigTask task;

    public ForwardConfigCallable(final ForwardConfigTask task) {
        this.task = task;
    }

    @Override
    public String call() throws Exception {

        List<ConfigMessage> resultList = EChatCore.getInstance().getConfigRepository()
                .getByVisitorCompany(task.visitorId, task.companyId);

        Map<String, Object> result = new HashMap<>();
        result.put("functionName", "forwardConfigMessage");

        // value is always a list, so the page receives an empty array rather than a missing field
        // when nothing is stored.
        if (resultList.size() > 0) {
            result.put("value", resultList);
        } else {
            result.put("value", new ArrayList<ConfigMessage>());
        }

        List<Long> configMessageIdList = new ArrayList<>();
        // Only rows whose isForward is 0 are collected. For example, three rows with isForward 0,
        // 1 and 0 yield two ids, and only those two are passed to setForward.
        for (ConfigMessage item : resultList) {
            if (item.getIsForward() == 0) {
                configMessageIdList.add(Long.valueOf(item.getEchatId()));
            }
        }
        if (!configMessageIdList.isEmpty()) {
            int setCount = EChatCore.getInstance().getConfigRepository().setForward(1, configMessageIdList);
            if (DebugConfig.isDebug()) {
                LogUtils.iTag("EChat_Bridge", "[JSBridge] config message setForward 1, count -> " + setCount);
            }
        } else if (DebugConfig.isDebug()) {
            LogUtils.iTag("EChat_Bridge", "[JSBridge] nothing config message need setForward 1");
        }

        return GsonUtils.toJson(result);
    }
}
