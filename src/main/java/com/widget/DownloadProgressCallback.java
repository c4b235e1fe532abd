/*
 * Replaces each response's body with one whose source counts bytes as the consumer reads them.
 * After each read it calls onProgress with the running total and the declared content length. The
 * bytes themselves pass through unchanged.
 */
package com.widget;

import com.home.DownloadCallback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A network interceptor that reports how much of the response body has been read.
 */
public class DownloadProgressCallback implements Interceptor {
    public DownloadCallback callback;

    public DownloadProgressCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        return response.newBuilder().body(new ResponseBody() {
            BufferedSource source;

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                // Made once and reused, so every caller of source() shares one stream and one
                // running count.
                if (source == null) {
                    source = Okio.buffer(new ForwardingSource(body.source()) {
                        long read;

                        @Override
                        public long read(Buffer sink, long byteCount) throws IOException {
                            long n = super.read(sink, byteCount);
                            if (n > 0) read += n;
                            // Called on every read, including the final one that returns -1: a
                            // 1000-byte body read as 400, 400 and 200 reports 400, 800, 1000 and
                            // then 1000 again. The length is -1 when the server declares none.
                            callback.onProgress(read, body.contentLength());
                            return n;
                        }
                    });
                }
                return source;
            }
        }).build();
    }
}
