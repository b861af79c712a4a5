package com.landaria.echatsdk.core.base.rv;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a BaseItemAdapter list: its layout and how it fills that layout. update() rebinds the
 * row where it is shown.
 */
public abstract class BaseItem<T extends BaseItem> {

    private final int mLayoutId;
    private BaseItemAdapter<T> mAdapter;

    public BaseItem(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public abstract void bind(@NonNull ItemViewHolder holder, int position);

    /**
     * The adapter that holds this row, or null before it is put in one.
     */
    public BaseItemAdapter<T> getAdapter() {
        return mAdapter;
    }

    void setAdapter(BaseItemAdapter<T> adapter) {
        mAdapter = adapter;
    }

    /**
     * Position in the adapter's list, or -1 when not in one.
     */
    public int getIndex() {
        return mAdapter == null ? -1 : mAdapter.getItems().indexOf(this);
    }

    public long getItemId() {
        return RecyclerView.NO_ID;
    }

    @SuppressWarnings("unchecked")
    public void update() {
        if (mAdapter != null) {
            mAdapter.updateItem((T) this);
        }
    }
}
