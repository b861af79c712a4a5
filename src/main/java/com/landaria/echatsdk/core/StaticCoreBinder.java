package com.landaria.echatsdk.core;

import android.app.Application;

/**
 * Built by EChatSDK through reflection under this exact name; hands out the EChatCore of this
 * process as the ICore.
 */
public class StaticCoreBinder implements ICoreFactoryBinder {

    public StaticCoreBinder(Application application) {
    }

    @Override
    public ICore getCoreFactory() {
        return EChatCore.getInstance();
    }
}
