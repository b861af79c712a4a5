package com.landaria.echatsdk.core.item;

import com.landaria.echatsdk.core.R;
import com.landaria.echatsdk.core.base.rv.BaseItem;
import com.landaria.echatsdk.core.base.rv.ItemViewHolder;
import com.blankj.utilcode.util.ColorUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

public class CommonItem<T extends BaseItem> extends BaseItem<T> {
    /**
     * Light gray unless changed; bind paints it on every bind, so a recycled row never keeps
     * another item's color.
     */
    private int backgroundColor = ColorUtils.getColor(R.color.lightGray);

    public CommonItem(int layoutId) {
        super(layoutId);
    }

    /**
     * Subclasses must call super.bind so the background is applied.
     */
    @CallSuper
    @Override
    public void bind(@NonNull ItemViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(backgroundColor);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns this for chaining; the new color reaches the view on the next bind.
     */
    public CommonItem<T> setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
