package com.landaria.echatsdk.ui.box;

import androidx.lifecycle.Observer;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.base.mvp.BasePresenter;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.sdk.pro.ChatBoxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the message box from the store: the visitor's chats that are not hidden, pinned ones
 * first, then the most recently updated, refreshed whenever a chat row changes.
 */
public class BoxPresenter extends BasePresenter<BoxView> {

    @Override
    public void onBindView() {
        String visitorId = EChatCore.getInstance().getVisitorId();
        EChatCore.getInstance().getChatRepository().getVisibleChatsLiveData(visitorId)
                .observe(getView().getActivity(), new Observer<List<Chat>>() {
                    @Override
                    public void onChanged(List<Chat> chats) {
                        List<ChatBoxItem> items = new ArrayList<>();
                        if (chats != null) {
                            for (Chat chat : chats) {
                                items.add(new ChatBoxItem(chat));
                            }
                        }
                        getView().setChats(items);
                    }
                });
    }
}
