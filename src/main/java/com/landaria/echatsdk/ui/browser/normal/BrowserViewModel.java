/*
 * Holds the browser's URL, JS mode and company id as LiveData, so BrowserActivity can keep them
 * across configuration changes.
 */
package com.landaria.echatsdk.ui.browser.normal;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BrowserViewModel extends ViewModel {

    public MutableLiveData<Integer> jsParams;
    public MutableLiveData<Long> companyId;
    public MutableLiveData<String> url;

    /**
     * Each LiveData starts with no value, and getValue returns null until initData sets it.
     */
    public BrowserViewModel() {
        super();
        jsParams = new MutableLiveData<>();
        companyId = new MutableLiveData<>();
        url = new MutableLiveData<>();
    }
}
