package com.landaria.echatsdk.sdk.pro;

/**
 * What a web screen tells its JS bridge and web settings: which bridge functions the page may use
 * (a bit mask), what kind of page it is (browser 1, half-screen sheet 2) and the company it serves.
 */
public interface ActivityConfig {

    int getJsMode();

    int getJsFlags();

    long getCompanyId();
}
