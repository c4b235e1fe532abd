package com.popup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.android.ethtv.R;
import com.linklib.utils.Utils;

/**
 * Tells why the account can't watch. OK does what its label says: change user opens the login
 * dialog (26), pay opens the card dialog (1), any other label just closes.
 */
public class PayDialog extends Dialog {
    public String infoText;
    public String okText;
    public String cancelText;
    public Handler handler;

    public PayDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        ((TextView) findViewById(R.id.pay_info_v)).setText(infoText);
        Button okV = findViewById(R.id.pay_ok_v);
        Button cancelV = findViewById(R.id.pay_cancel_v);
        okV.setText(okText);
        cancelV.setText(cancelText);
        okV.setOnClickListener(v -> {
            dismiss();
            if (getContext().getString(R.string.change_usr).equals(okText)) {
                Utils.sendMsg(handler, 26);
            } else if (getContext().getString(R.string.pay_kind).equals(okText)) {
                Utils.sendMsg(handler, 1);
            }
        });
        cancelV.setOnClickListener(v -> dismiss());
        okV.requestFocus();
    }
}
