/*
 * Represents a list row with a hint and a text value. The row keeps its own content, hint, input
 * type and one watcher until a view is bound, then pushes them into the TextInputEditText. While
 * bound, reads and input-type changes go straight to the live field. Other changes are stored and
 * applied on the next bind.
 */
package com.landaria.echatsdk.core.item;

import android.text.TextWatcher;

import com.landaria.echatsdk.core.R;
import com.landaria.echatsdk.core.base.rv.ItemViewHolder;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class CommonEditext extends CommonItem<CommonEditext> {
    /**
     * Holds at most one pending watcher; a second call before binding replaces the first, and
     * watchers added after binding are not stored here.
     */
    private TextWatcher mTextWatcher;
    private Integer inputType;
    private TextInputEditText editText;
    private TextInputLayout textInputLayout;

    public CommonEditext(@StringRes int hint) {
        this(StringUtils.getString(hint), "");
    }

    public CommonEditext(@StringRes int hint, CharSequence text) {
        this(StringUtils.getString(hint), text);
    }

    private CharSequence mHint;
    private CharSequence mContent;

    public CommonEditext(@NonNull CharSequence hint, CharSequence text) {
        super(R.layout.echat_common_item_edit);
        mHint = hint;
        mContent = text;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (editText != null) {
            editText.addTextChangedListener(watcher);
        } else {
            mTextWatcher = watcher;
        }
    }

    @Override
    public void bind(@NonNull ItemViewHolder holder, int position) {
        super.bind(holder, position);
        // Detaches the stored watcher from the view this item last used, so that view stops
        // reporting to this item once another item takes it.
        if (editText != null && mTextWatcher != null) {
            editText.removeTextChangedListener(mTextWatcher);
        }
        editText = holder.findViewById(R.id.commonItemEdittext);
        textInputLayout = holder.findViewById(R.id
                .commonItemTextinput);
        // The content is set before the watcher is attached, so restoring text does not fire the
        // watcher.
        editText.setText(mContent);
        // The stored input type is only set when the view was not yet bound at setInputType time;
        // otherwise the layout's default stays.
        if (inputType != null) {
            editText.setInputType(inputType);
        }
        if (mTextWatcher != null) {
            editText.addTextChangedListener(mTextWatcher);
        }
        if (textInputLayout != null) {
            textInputLayout.setHint(mHint);
        }
    }

    public void setError(String error) {
        if (textInputLayout != null) {
            textInputLayout.setError(error);
        }
    }

    public CharSequence getText() {
        // Before binding, null content becomes an empty string, so callers never receive null.
        if (editText == null) {
            if (mContent == null) {
                mContent = new String();
            }
            return mContent;
        }
        // While bound, the field's live Editable is returned and kept as the content for the next
        // bind.
        mContent = editText.getText();
        return mContent;
    }

    public void setInputType(int inputType) {
        if (editText != null) {
            editText.setInputType(inputType);
        } else {
            this.inputType = inputType;
        }
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        update();
    }

    public void setText(CharSequence text) {
        mContent = text;
        update();
    }

}
