/*
 * Passes a FragmentActivity to the JsWebSettings constructor and adds nothing else.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.fragment.app.FragmentActivity;

public class FragmentBridge extends JsWebSettings {

    public FragmentBridge(FragmentActivity activity) {
        super(activity);
    }
}
