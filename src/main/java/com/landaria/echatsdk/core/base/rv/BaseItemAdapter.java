package com.landaria.echatsdk.core.base.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of BaseItem rows. A row's layout id is its view type, and each
 * row binds itself.
 */
public class BaseItemAdapter<Item extends BaseItem> extends RecyclerView.Adapter<ItemViewHolder> {

    private List<Item> mItems = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void setItems(@NonNull List<Item> items) {
        mItems = items;
        for (Item item : items) {
            item.setAdapter(this);
        }
        notifyDataSetChanged();
    }

    public List<Item> getItems() {
        return mItems;
    }

    /**
     * Rebinds the row of this item; does nothing when the item is not in the list.
     */
    public void updateItem(Item item) {
        int index = mItems.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        mItems.get(position).bind(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getItemId();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
