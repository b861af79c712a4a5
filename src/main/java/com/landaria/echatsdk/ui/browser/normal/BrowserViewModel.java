package com.landaria.echatsdk.ui.browser.normal;

import j2.m_2;
import j2.p_2;

/**
 * Holds the page URL, JS bridge flag and company id that BrowserActivity.initData fills in.
 */
public class BrowserViewModel extends p_2 {

    public m_2<Integer> jsParams;
    public m_2<Long> companyId;
    public m_2<String> url;

    public BrowserViewModel() {
        super();
        jsParams = new m_2<>();
        companyId = new m_2<>();
        url = new m_2<>();
    }
}
