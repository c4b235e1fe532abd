/*
 * The OK button reads both fields, trims them, closes the dialog and starts the payment through
 * ActManager, then tells its own listener what was typed. Cancel only closes. The listener is
 * optional and learns nothing about whether the payment went through.
 */
package com.popup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.android.ethtv.R;
import com.manager.ActManager;

/**
 * Takes a card number and password and pays the card into the account; the answer comes to the
 * account listeners' onPay.
 */
public class CardDialog extends Dialog {

    public interface OnResultListener {
        void onResult(String cardNum, String cardPass);
    }

    public OnResultListener listener;

    public CardDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.card_dialog);
        EditText numV = findViewById(R.id.card_num_v);
        EditText passV = findViewById(R.id.card_pass_v);
        findViewById(R.id.card_ok_v).setOnClickListener(v -> {
            String num = numV.getText().toString().trim();
            String pass = passV.getText().toString().trim();
            dismiss();
            // Empty fields are passed on as they are; nothing here checks them before the payment
            // request.
            ActManager.getIns().pay(num, pass);
            if (listener != null) listener.onResult(num, pass);
        });
        findViewById(R.id.card_cancel_v).setOnClickListener(v -> dismiss());
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }
}
