/*
 * Renders a row with a fixed title and an image view whose content is decided entirely by a
 * caller-supplied consumer. The consumer runs on every bind with whatever ImageView the holder
 * provides. Because rows are recycled, it should set the image each time rather than assume the
 * view starts empty.
 */
package com.landaria.echatsdk.core.item;

import android.widget.ImageView;
import android.widget.TextView;

import com.landaria.echatsdk.core.R;
import com.landaria.echatsdk.core.base.rv.ItemViewHolder;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Extends the raw CommonItem, so subclass-typed chaining is not available here.
 */
public class CommonItemImage extends CommonItem {
    private final CharSequence mTitle;
    private final Utils.Consumer<ImageView> mSetImageConsumer;

    public CommonItemImage(@StringRes int titleRes, @NonNull Utils.Consumer<ImageView> setImageFunction) {
        this(StringUtils.getString(titleRes), setImageFunction);
    }

    public CommonItemImage(@NonNull CharSequence title,
                           @NonNull Utils.Consumer<ImageView> mSetImageConsumer) {
        super(R.layout.echat_common_item_title_image);
        mTitle = title;
        this.mSetImageConsumer = mSetImageConsumer;
    }

    @Override
    public void bind(@NonNull ItemViewHolder holder, int position) {
        super.bind(holder, position);
        TextView title = holder.findViewById(R.id.commonItemTitleTv);
        title.setText(mTitle);
        ImageView imageView = holder.findViewById(R.id.commonItemIv);
        mSetImageConsumer.accept(imageView);
    }
}
