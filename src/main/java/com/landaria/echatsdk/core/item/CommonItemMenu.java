/*
 * Renders a row with a title and a spinner backed by a caller-owned adapter. Each bind attaches
 * the adapter and selects the stored position. A selection the user makes in the spinner is not
 * copied back. The next bind restores the stored position unless setPostion changed it.
 */
package com.landaria.echatsdk.core.item;

import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.landaria.echatsdk.core.R;
import com.landaria.echatsdk.core.base.rv.ItemViewHolder;
import com.blankj.utilcode.util.StringUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class CommonItemMenu extends CommonItem<CommonItemMenu> {
    private CharSequence mTitle;
    private final BaseAdapter mAdapter;
    /**
     * Index applied to the spinner on bind; it defaults to 0 and must be within the adapter's
     * count.
     */
    private int mDefaultPostion;
    private AppCompatSpinner mSpinner;

    public CommonItemMenu(@StringRes int titleRes, @NonNull BaseAdapter adapter) {
        this(StringUtils.getString(titleRes), adapter);
    }

    public CommonItemMenu(@NonNull CharSequence title, @NonNull BaseAdapter adapter) {
        this(title, adapter, 0);
    }

    public CommonItemMenu(@NonNull CharSequence title, @NonNull BaseAdapter adapter, int
            defaultPosition) {
        super(R.layout.echat_common_item_menu);
        mTitle = title;
        mAdapter = adapter;
        mDefaultPostion = defaultPosition;
    }

    @Override
    public void bind(@NonNull ItemViewHolder holder, int position) {
        super.bind(holder, position);
        TextView title = holder.findViewById(R.id.commonItemTitleTv);
        mSpinner = holder.findViewById(R.id.commonItemSpinner);
        title.setText(mTitle);
        // The null check only matters if a subclass bypasses the constructors, since both require
        // a non-null adapter.
        if (mAdapter != null) {
            mSpinner.setAdapter(mAdapter);
            mSpinner.setSelection(mDefaultPostion);
        }
    }

    public void setPostion(int position) {
        setPostion(position, true);
    }

    /**
     * Passing update as false lets several fields change before a single update call.
     */
    public void setPostion(int position, boolean update) {
        mDefaultPostion = position;
        if (update) {
            update();
        }
    }

    public void setTitle(CharSequence title) {
        setTitle(title, true);
    }

    public void setTitle(CharSequence title, boolean update) {
        mTitle = title;
        if (update) {
            update();
        }
    }

    /**
     * Returns 0 before any bind, and the spinner's live selection afterwards. After setPostion(2)
     * with no bind yet, it still returns 0.
     */
    public int getSelectedItemPosition() {
        if (mSpinner == null) {
            return 0;
        } else {
            return mSpinner.getSelectedItemPosition();
        }
    }
}
