package com.landaria.echatsdk.core;

/**
 * Implemented by com.landaria.echatsdk.core.StaticCoreBinder, which EChatSDK builds by reflection
 * to reach the ICore implementation.
 */
public interface ICoreFactoryBinder {
    ICore getCoreFactory();
}
