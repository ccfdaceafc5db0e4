/*
 * Keeps a price EditText to at most two decimal places with no leading zeros. It mirrors the
 * value, formatted through MoneyFormatter, into a display TextView. The confirm button is dimmed
 * while the field is empty. onTextChanged fixes bad input by calling setText, which starts the
 * watcher callbacks again. afterTextChanged reads the field directly, not its argument.
 */
package com.sk.weichat.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PriceTextWatcher implements TextWatcher {
    private EditText priceInput;
    private TextView priceDisplay;
    private Button confirmButton;

    public PriceTextWatcher(EditText priceInput, TextView priceDisplay, Button confirmButton){
        this.priceInput = priceInput;
        this.priceDisplay = priceDisplay;
        this.confirmButton = confirmButton;
        // The display starts by showing the formatted "0.0".
        updatePriceDisplay("0.0");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // For "12.345", the length is 6 and the dot is at 2, so 6-1-2=3, which is over 2. It
            // is cut to "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                priceInput.setText(s);
                priceInput.setSelection(s.length());
            }
        }
        // ".5" becomes "0.5", with the cursor placed right after the added "0".
        if (!TextUtils.isEmpty(s) && s.toString().trim().substring(0, 1).equals(".")) {
            s = "0" + s;
            priceInput.setText(s);
            priceInput.setSelection(1);
        }
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // "05" is reduced to "0", while "0.5" is kept, so a leading zero must be followed by a
            // dot.
            if (!s.toString().substring(1, 2).equals(".")) {
                priceInput.setText(s.subSequence(0, 1));
                priceInput.setSelection(1);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The field is read again here because onTextChanged may have replaced its text.
        if (TextUtils.isEmpty(priceInput.getText().toString().trim())) {
            updatePriceDisplay("0.0");
            if(confirmButton != null){
                // Only the alpha changes; the button's enabled state is left alone.
                confirmButton.setAlpha(0.6f);
            }
        } else {
            updatePriceDisplay(priceInput.getText().toString().trim());
            if (confirmButton != null) {
                confirmButton.setAlpha(1f);
            }
        }
    }

    private void updatePriceDisplay(CharSequence s) {
        if(priceDisplay != null) {
            priceDisplay.setText(com.sk.weichat.util.money.MoneyFormatter.format(s.toString()));
        }
    }
}
