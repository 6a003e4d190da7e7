/*
 * Leaves beforeTextChanged and onTextChanged empty and declares afterTextChanged abstract again,
 * so a subclass must write exactly that one method and compiles without the other two.
 */
package com.jaltalor.platform.logic.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for those that only want afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
