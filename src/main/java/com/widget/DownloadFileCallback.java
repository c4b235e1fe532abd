package com.widget;

import com.home.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        try (Response r = response) {
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
            try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
        } catch (IOException e) {
            callback.onFail(e.getMessage());
            return;
        }
        callback.onFinish(file);
    }
}
