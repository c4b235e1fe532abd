/*
 * Relays a download to its dialog. onProgress may be called from any thread and posts to the UI
 * only when the whole percent changes, which is tracked in the activity's shared currentProcess
 * field. onFinish and onFail switch to the UI thread to close the dialog and show a toast.
 */
package com.home;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.android.ethtv.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.io.File;

/**
 * Shows a download in the download dialog: the progress bar follows it, the dialog closes when it
 * ends.
 */
public class DownloadCallback {
    public MainActivity activity;
    public ProgressBar pb;
    public Dialog dialog;

    public DownloadCallback(MainActivity activity, ProgressBar pb, Dialog dialog) {
        this.activity = activity;
        this.pb = pb;
        this.dialog = dialog;
    }

    public void onProgress(long read, long total) {
        // The multiplication is done in long, so large files don't overflow. Example: 512 of 2048
        // bytes gives 25. An unknown total (0 or less) gives 0.
        int percent = total > 0 ? (int) (read * 100 / total) : 0;
        // Repeated percents post nothing, which keeps frequent progress calls from flooding the UI
        // thread.
        if (percent == activity.currentProcess) return;
        activity.currentProcess = percent;
        activity.runOnUiThread(() -> pb.setProgress(percent));
    }

    public void onFinish(File file) {
        activity.runOnUiThread(() -> {
            pb.setProgress(100);
            dialog.dismiss();
            AppMain.showToast(AppMain.res().getString(R.string.download_ok, file.getAbsolutePath()));
        });
    }

    public void onFail(String msg) {
        activity.runOnUiThread(() -> {
            dialog.dismiss();
            AppMain.showToast(AppMain.res().getString(R.string.download_err, msg));
        });
    }
}
