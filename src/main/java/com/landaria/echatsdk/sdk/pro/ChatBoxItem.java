/*
 * Binds one chat conversation into a row of the chat list and handles the row's tap and swipe
 * actions. bind fills the title, message preview, icon, time label, unread badge and pinned mark
 * from the Chat it holds. It also wires three actions. A tap opens the chat screen. The
 * swipe-revealed buttons hide or pin the chat, and toggleTop and hideChat write that change to the
 * chat repository on an IO thread. getItemId hashes the fields that change the row's look, so an
 * edited chat gets a new id.
 */
package com.landaria.echatsdk.sdk.pro;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.base.rv.BaseItem;
import com.landaria.echatsdk.core.base.rv.ItemViewHolder;
import de.hdodenhof.circleimageview.CircleImageView;
import com.landaria.echatsdk.core.base.view.SwipeRevealLayout;
import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.blankj.utilcode.util.ClickUtils;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.ui.box.BoxAdapter;
import com.landaria.echatsdk.ui.chat.ChatActivity;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageUtils;

import java.util.regex.Pattern;

public class ChatBoxItem extends BaseItem<ChatBoxItem> {

    public final Chat chat;
    /**
     * Set only through setIndex and returned by getIndex; bind's own index argument is only logged
     * and is not stored here.
     */
    public int index;

    public ChatBoxItem(Chat chat) {
        super(R.layout.echat_item_box);
        this.chat = chat;
    }

    @Override
    public void bind(@NonNull ItemViewHolder holder, int index) {

        LogUtils.iTag("EChat_Item", "item -> " + index + ", ", "box item" + this.toString(), "chat: " + chat.toString());

        // The cast requires this item to sit in a BoxAdapter; its context, echat tag and swipe
        // binder helper are used below and inside the click listeners.
        BoxAdapter adapter = (BoxAdapter) this.getAdapter();
        final SwipeRevealLayout swipeLayout = holder.findViewById(R.id.swipeLayout);
        View mainLayout = holder.findViewById(R.id.itemMainLayout);
        TextView deleteLayout = holder.findViewById(R.id.deleteLayout);
        TextView topLayout = holder.findViewById(R.id.topLayout);
        CircleImageView companyImage = holder.findViewById(R.id.companyImage);
        ImageView topImage = holder.findViewById(R.id.topImage);
        TextView companyTitle = holder.findViewById(R.id.companyTitle);
        TextView companyContent = holder.findViewById(R.id.companyContent);
        TextView timeTv = holder.findViewById(R.id.timeTv);
        TextView countTv = holder.findViewById(R.id.countTv);


        // With no title the row shows the echat_company string filled with the company id.
        companyTitle.setText(TextUtils.isEmpty(chat.getTitle()) ? EChatCore.getInstance().getApp().getString
                (R.string.echat_company, String.valueOf(chat.getCompanyId())) : chat.getTitle());

        // A null or empty last message falls back to the default preview string, so the entity
        // check below always gets non-null text.
        String text = TextUtils.isEmpty(chat.getLastMessage()) ? EChatCore.getInstance().getApp().getString(R.string
                .echat_box_last_message_default) : chat.getLastMessage();
        // HTML parsing is applied only when the text holds an entity such as "&amp;" or "&#39;".
        // For example, "Tom &amp; Jerry" shows as "Tom & Jerry". Text without an entity is shown
        // as is.
        String regex = "&(#|\\w)+;";
        Pattern p = Pattern.compile(regex);
        boolean isMatch = p.matcher(text).find();
        if (isMatch) {
            companyContent.setText(Html.fromHtml(text));
        } else {
            companyContent.setText(text);
        }


        // The literal string "null" is treated like an empty icon, so both cases show the default
        // drawable without a load.
        if (!TextUtils.isEmpty(chat.getIcon()) && !"null".equals(chat.getIcon())) {
            EChatImageUtils.getImageLoader().loadBoxIcon(adapter.getContext(), chat.getIcon(),
                    R.drawable.echat_ic_icon_default, companyImage);
        } else {
            companyImage.setImageResource(R.drawable.echat_ic_icon_default);
        }


        // 时间
        ViewGroup.LayoutParams layoutParams = timeTv.getLayoutParams();
        // The width is reset on every bind from getDefaultTextWidth(13), so the time column keeps
        // one size whatever label it shows.
        layoutParams.width = EChatCoreUtils.getDefaultTextWidth(13);
        timeTv.setLayoutParams(layoutParams);

        // For a stamp taken today the label is "HH:mm", such as "14:05". If adding
        // TimeConstants.DAY (one day in milliseconds) lands on today, the stamp was yesterday and
        // the yesterday string shows. Anything older is "yy/MM/dd".
        if (TimeUtils.isToday(chat.getUpdateTime())) {
            timeTv.setText(TimeUtils.date2String(TimeUtils.millis2Date(chat.getUpdateTime()), "HH:mm"));
        } else if (TimeUtils.isToday(chat.getUpdateTime() + TimeConstants.DAY)) {
            timeTv.setText(R.string.echat_yesterday);
        } else {
            timeTv.setText(TimeUtils.millis2String(chat.getUpdateTime(), "yy/MM/dd"));

        }
        // Zero hides the badge. A count from 1 to 99 shows as digits, and anything above, such as
        // 150, shows "···".
        if (chat.getUnreadCount() == 0) {
            countTv.setVisibility(View.GONE);
        } else {
            int count = chat.getUnreadCount();
            String countStr = String.valueOf(count);
            countTv.setText(count > 99 ? "···" : countStr);
            countTv.setVisibility(View.VISIBLE);
        }
        // A top value of 1 marks the chat as pinned; any other value counts as not pinned here, in
        // the label below and in toggleTop.
        if (chat.getTop() == 1) {
            topImage.setVisibility(View.VISIBLE);
        } else {
            topImage.setVisibility(View.GONE);
        }

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A config is built only when the adapter carries a non-empty echat tag; otherwise
                // null is passed to the launch.
                ChatParamConfig config = null;
                if (!TextUtils.isEmpty(adapter.getEchatTag())) {
                    config = new ChatParamConfig();
                    config.setEchatTag(adapter.getEchatTag());
                }
                // The company id is read through getChat() when the tap happens. A failed launch
                // is logged and swallowed, so a tap never crashes the list.
                try {
                    ChatActivity.launch(adapter.getContext(), getChat().getCompanyId(), 1, config, null);
                } catch (Exception e) {
                    Log.e("EChat_UI", "error ui start", e);
                }

            }
        });
        ClickUtils.applyPressedViewScale(mainLayout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide is queued on an IO thread; the swipe closes right away, without waiting
                // for the database write.
                ChatBoxItem.this.hideChat(getChat());
                swipeLayout.close(true);
            }
        });
        ClickUtils.applyPressedBgDark(deleteLayout);

        // The swipe button reads "cancel top" for a pinned chat and "top" otherwise, matching what
        // toggleTop will do on tap.
        if (chat.getTop() == 1) {
            topLayout.setText(R.string.echat_cancel_top);
        } else {
            topLayout.setText(R.string.echat_top);
        }
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatBoxItem.this.toggleTop(getChat());
                swipeLayout.close(true);
            }
        });
        ClickUtils.applyPressedBgDark(topLayout);

        // The swipe layout is registered with the adapter's helper, keyed by the chat's echatId as
        // a string.
        adapter.binderHelper.bind(swipeLayout, String.valueOf(chat.getEchatId()));
    }

    public Chat getChat() {
        return chat;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds a string from echatId, top, updateTime and unreadCount and returns its hash. For
     * example, 5, 1, 1000 and 3 give "5110003". A chat built with null falls back to the base id.
     */
    @Override
    public long getItemId() {
        if (chat == null) {
            return super.getItemId();
        } else {
            String base64 = "" + chat.getEchatId() + chat.getTop() + chat.getUpdateTime() + chat.getUnreadCount();
            return base64.hashCode();
        }
    }

    /**
     * Reloads the row by echatId on an IO thread and flips top: 1 becomes 0, any other value
     * becomes 1. Nothing happens on success, and failures are only logged.
     */
    public final void toggleTop(Chat chat) {

        if (chat == null) {
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                Chat dbChat = EChatCore.getInstance().getChatRepository().getChatById(chat.getEchatId());
                if (dbChat.getTop() == 1) {
                    dbChat.setTop(0);
                } else {
                    dbChat.setTop(1);
                }
                EChatCore.getInstance().getChatRepository().updateChat(dbChat);
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(Throwable t) {
                Log.e("EChat_DS", "onFail: ", t);
            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * Reloads the row by echatId on an IO thread, sets hide to 1 and clears the unread count to 0,
     * then writes it back. Failures are only logged.
     */
    public final void hideChat(Chat chat) {
        if (chat == null) {
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                Chat dbChat = EChatCore.getInstance().getChatRepository().getChatById(chat.getEchatId());
                dbChat.setHide(1);
                dbChat.setUnreadCount(0);
                EChatCore.getInstance().getChatRepository().updateChat(dbChat);
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(Throwable t) {
                Log.e("EChat_DS", "onFail: ", t);
            }

            @Override
            public void onCancel() {

            }
        });

    }
}
