package com.landaria.echatsdk.ui.box;

import android.content.Context;
import android.os.Bundle;

import com.landaria.echatsdk.core.base.rv.BaseItemAdapter;
import com.landaria.echatsdk.core.base.view.ViewBinderHelper;
import com.landaria.echatsdk.sdk.pro.ChatBoxItem;

/**
 * The message box list: one ChatBoxItem per chat. It keeps which rows are swiped open, also
 * across a saved instance state, and the echatTag a chat opened from the box is started with.
 */
public class BoxAdapter extends BaseItemAdapter<ChatBoxItem> {

    public final ViewBinderHelper binderHelper = new ViewBinderHelper();
    public final Context context;
    public final String echatTag;

    public BoxAdapter(Context context, String echatTag) {
        this.context = context;
        this.echatTag = echatTag;
        setHasStableIds(true);
    }

    public Context getContext() {
        return context;
    }

    public String getEchatTag() {
        return echatTag;
    }

    public void saveInstanceState(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        binderHelper.restoreStates(savedInstanceState);
    }
}
