/*
 * Caches each view a row looks up by id, so rebinding a recycled row does not search its view tree
 * again; the cache lasts as long as the holder.
 */
package com.landaria.echatsdk.core.base.rv;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder whose findViewById remembers each view it has found.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A view that was not found is stored as null, so the next call searches again.
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
