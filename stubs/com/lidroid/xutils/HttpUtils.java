/*
 * Replacement for xUtils (no registry serves it), with only what PlaySpliceLoader and MyHttpUtils
 * call: downloads a URL to a file with the JDK's HttpURLConnection on a pool of threads.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final int TIMEOUT = 15000;

    private final ExecutorService executor;

    public HttpUtils(int poolSize) {
        executor = Executors.newFixedThreadPool(poolSize);
    }

    /**
     * Downloads url to target. With autoResume a partial target is continued with a range
     * request; autoRename (taking the server's file name) is not offered here. The callback runs
     * on the download thread.
     */
    public HttpHandler download(final String url, final String target, final boolean autoResume,
                                boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler handler = new HttpHandler();
        handler.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    fetch(url, file, autoResume, handler);
                } catch (HttpException e) {
                    if (!handler.isCancelled()) {
                        callBack.onFailure(e, e.getMessage());
                    }
                    return;
                }
                if (!handler.isCancelled()) {
                    callBack.onSuccess(new ResponseInfo<File>(file));
                }
            }
        }));
        return handler;
    }

    private static void fetch(String url, File file, boolean autoResume, HttpHandler handler)
            throws HttpException {
        try {
            long done = autoResume && file.exists() ? file.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = connection.getResponseCode();
            if (status == 416 && done > 0) {
                return; // the file is complete already
            }
            if (status / 100 != 2) {
                throw new HttpException("HTTP " + status + " for " + url, null);
            }
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file, status == HttpURLConnection.HTTP_PARTIAL);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Cancelling stops the copy and skips every callback, while xUtils calls
                // onCancelled on the callback.
                while (!handler.isCancelled() && (n = input.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
            } finally {
                output.close();
                input.close();
            }
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        }
    }
}
