// Stands in for the file downloader's entry point (com.taobao.downloader.api.DLFactory).
package com.taobao.downloader.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DLFactory {
    private static final DLFactory INSTANCE = new DLFactory();
    private final RequestQueue requestQueue = new RequestQueue();

    public static DLFactory getInstance() {
        return INSTANCE;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /** Downloads each added request on a thread of its own, over HTTP(S). */
    public static class RequestQueue {

        public void add(final Request request) {
            Thread thread = new Thread(() -> download(request), "downloader");
            thread.setDaemon(true);
            thread.start();
        }

        private static void download(Request request) {
            long startTime = System.currentTimeMillis();
            File file = new File(request.cachePath, request.name);
            if (request.useCache && file.exists()) {
                request.listener.onCompleted(true, 0, file.getPath());
                return;
            }
            request.listener.onStart();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    request.listener.onError(code, "HTTP " + code + " " + connection.getResponseMessage());
                    return;
                }
                long total = connection.getContentLengthLong();
                long finished = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        finished += len;
                        if (total > 0) {
                            request.listener.onProgress(finished, total);
                        }
                    }
                }
                request.listener.onCompleted(false, System.currentTimeMillis() - startTime, file.getPath());
            } catch (IOException e) {
                request.listener.onError(-1, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
