/*
 * Collects an account id and password. OK closes the dialog and passes both trimmed values to the
 * listener, which does any signing in; cancel only closes.
 */
package com.popup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.android.ethtv.R;

/**
 * Takes an account id and password and hands them to its listener.
 */
public class LoginDialog extends Dialog {

    public interface OnResultListener {
        void onResult(String id, String passwd);
    }

    public OnResultListener listener;

    public LoginDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.login_dialog);
        EditText idV = findViewById(R.id.login_id_v);
        EditText psV = findViewById(R.id.login_ps_v);
        findViewById(R.id.login_ok_v).setOnClickListener(v -> {
            dismiss();
            // With no listener set, OK only closes and the typed values are dropped. Empty fields
            // reach the listener as empty strings.
            if (listener != null) listener.onResult(idV.getText().toString().trim(), psV.getText().toString().trim());
        });
        findViewById(R.id.login_cancel_v).setOnClickListener(v -> dismiss());
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }
}
