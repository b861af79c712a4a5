package com.landaria.echatsdk.ui.box;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.base.mvp.BaseView;
import com.landaria.echatsdk.sdk.pro.ChatBoxItem;

import java.util.List;

/**
 * The message box screen: a toolbar with an Up button over the list of chats, or a hint when
 * there is none.
 */
public class BoxView extends BaseView<BoxView> {

    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final BoxAdapter adapter;

    public BoxView(MessageBoxActivity activity) {
        super(activity);
        Toolbar toolbar = activity.findViewById(R.id.boxToolbar);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = activity.findViewById(R.id.boxRecyclerView);
        emptyView = activity.findViewById(R.id.boxEmptyView);
        adapter = new BoxAdapter(activity, activity.echatTag);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the chats in the given order, or the empty hint.
     */
    public void setChats(List<ChatBoxItem> items) {
        adapter.setItems(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the open/closed swipe state of the rows across a recreated activity.
     */
    public BoxAdapter getStateSaver() {
        return adapter;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Rebinds the rows, whose time column width depends on the screen.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        adapter.notifyDataSetChanged();
    }
}
