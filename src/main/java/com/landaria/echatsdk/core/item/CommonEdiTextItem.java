/*
 * Binds a list row to a Material text field whose value, hint and input type come from a
 * caller-supplied EditData snapshot. Edits flow out through the consumer and are read back by
 * asking the supplier for a fresh snapshot, so the supplier is the single source of truth. The
 * item is itself the TextWatcher and stores itself as a tag on the field. A recycled view can
 * therefore drop the watcher left by whichever item last used it.
 */
package com.landaria.echatsdk.core.item;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;

import com.landaria.echatsdk.core.R;
import com.landaria.echatsdk.core.base.rv.ItemViewHolder;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;

public class CommonEdiTextItem extends CommonItem<CommonEdiTextItem> implements TextWatcher {


    /**
     * Read once in the constructor and again after every edit; it must return non-null, because
     * bind reads its fields directly.
     */
    private final Utils.Supplier<EditData> mGetStateSupplier;
    private final Utils.Consumer<String> mSetStateConsumer;
    /**
     * Last snapshot from the supplier; bind renders from this, not from the live field.
     */
    private EditData mState;

    public CommonEdiTextItem(
            @NonNull Utils.Supplier<EditData> stateSupplier
            , @NonNull Utils.Consumer<String> setState
    ) {
        super(R.layout.echat_common_item_edit);
        mGetStateSupplier = stateSupplier;
        mSetStateConsumer = setState;
        mState = mGetStateSupplier.get();
    }

    @Override
    public void bind(@NonNull ItemViewHolder holder, int position) {
        super.bind(holder, position);
        TextInputEditText editText = holder.findViewById(R.id.commonItemEdittext);
        TextInputLayout layout = holder.findViewById(R.id
                .commonItemTextinput);
        Log.i("item", "bind: " + position);
        // Removing the previous owner's watcher before setText keeps this setText from sending its
        // value to another item's consumer.
        Object previousWatcher = editText.getTag(R.id.commonItemEdittext);
        if (previousWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) previousWatcher);
        }
        editText.setText(mState.value);
        if (mState.inputType != null) {
            editText.setInputType(mState.inputType);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        layout.setHint(mState.hint);
        // The watcher is attached only after setText, so setting the initial value does not echo
        // back through the consumer.
        editText.addTextChangedListener(this);
        editText.setTag(R.id.commonItemEdittext, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Utils.Consumer<String> consumer = mSetStateConsumer;
        if (consumer != null) {
            // The consumer gets the whole text, not the changed range. The supplier is then asked
            // again, so the next bind shows whatever the consumer decided to store.
            consumer.accept(s.toString());
        }
        mState = mGetStateSupplier.get();
    }

    /**
     * Immutable from outside: only the enclosing item reads the fields. A null inputType means
     * plain text.
     */
    public static class EditData {
        private String value;
        private String hint;
        private Integer inputType;

        public EditData(String value, String hint, Integer inputType) {
            this.value = value;
            this.hint = hint;
            this.inputType = inputType;
        }
    }
}
