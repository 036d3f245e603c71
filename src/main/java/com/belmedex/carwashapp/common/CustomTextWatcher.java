package com.belmedex.carwashapp.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes a leading blank from the field as it is typed.
 */
public class CustomTextWatcher implements TextWatcher {

    EditText editText;

    public CustomTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 && Character.isWhitespace(s.charAt(0))) {
            s.delete(0, 1);
        }
    }
}
