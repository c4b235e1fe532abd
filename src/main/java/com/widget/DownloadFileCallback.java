/*
 * An OkHttp callback that saves the response body to path with OKHttpUtils.save, then reports the
 * file to a DownloadCallback; on failure it reports the failure message instead.
 */
package com.widget;

import com.home.DownloadCallback;
import com.linklib.utils.OKHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes a downloaded body to the file at path.
 */
public class DownloadFileCallback implements Callback {
    public DownloadCallback callback;
    public String path;

    public DownloadFileCallback(DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFail(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file = new File(path);
        // try-with-resources closes the response whether saving succeeds or throws.
        try (Response r = response) {
            OKHttpUtils.save(r, file);
        } catch (IOException e) {
            callback.onFail(e.getMessage());
            return;
        }
        // Reached only after save returns without an exception.
        callback.onFinish(file);
    }
}
