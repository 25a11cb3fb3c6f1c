/*
 * Trims leading and trailing whitespace from an EditText's text when it loses focus, and ignores
 * focus gain and other view types.
 */
package com.si.tagmyplace.view.listener;

import android.view.View;
import android.widget.EditText;

public class TrimOnFocusChangeListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setText(editText.getText().toString().trim());
            }
        }
    }

}
