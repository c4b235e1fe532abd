/*
 * Shows the upgrade text. OK closes the dialog and opens the package installer for apkFile through
 * a FileProvider content URI; cancel only closes. The caller must set apkFile after construction,
 * since the constructor leaves it null and install then does nothing.
 */
package com.popup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.ethtv.R;
import com.manager.ActManager;

import java.io.File;

/**
 * Shows the upgrade's text and offers to install its file.
 */
public class InfoDialog extends Dialog {
    public File apkFile;

    public InfoDialog(Context context, int theme, String info) {
        super(context, theme);
        setContentView(R.layout.info_dialog);
        ((TextView) findViewById(R.id.info_text_v)).setText(info);
        findViewById(R.id.info_ok_v).setOnClickListener(v -> {
            dismiss();
            install();
        });
        findViewById(R.id.info_cancel_v).setOnClickListener(v -> dismiss());
    }

    public void install() {
        if (apkFile == null) return;
        // The authority comes from ActManager.init and must match a FileProvider declared for the
        // app, and the file must lie under one of its paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getContext(), ActManager.getIns().authority, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. The new-task flag lets the
        // dialog's context start the activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
