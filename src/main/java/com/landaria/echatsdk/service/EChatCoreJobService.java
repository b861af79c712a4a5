package com.landaria.echatsdk.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.core.OnePaces;
import com.landaria.echatsdk.sdk.pro.OnePacesInitializer;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;

/**
 * Background boot through the job scheduler: the job carries the config as JSON
 * (echat_init_config), sets the core up from it and hands the chat connection on to the core
 * service (which closeCommunication stops), then ends.
 */
public class EChatCoreJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        String json = params.getExtras().getString("echat_init_config");
        OnePaces.Config config = json == null ? null : GsonUtils.fromJson(json, OnePaces.Config.class);
        OnePacesInitializer.initCoreAsync(getApplication(), config, new Runnable() {
            @Override
            public void run() {
                ServiceBooter.bootFasionCoreService(EChatCoreJobService.this);
                jobFinished(params, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
