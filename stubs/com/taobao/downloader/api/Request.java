// Stands in for the file downloader's request (com.taobao.downloader.api.Request).
package com.taobao.downloader.api;

import com.taobao.downloader.inner.IEnLoaderListener;

/** One file to download: url to the file name in cachePath, told to listener. */
public class Request {

    public enum Priority {
        IMMEDIATE
    }

    public enum Network {
        MOBILE
    }

    String url;
    String name;
    String cachePath;
    /** When set and the file is already there, it is reported at once as fromCache. */
    boolean useCache;
    Priority priority;
    Network network;
    IEnLoaderListener listener;

    public static class Build {
        private final Request request = new Request();

        public Build setUrl(String url) {
            request.url = url;
            return this;
        }

        public Build setUseCache(boolean useCache) {
            request.useCache = useCache;
            return this;
        }

        public Build setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public Build setName(String name) {
            request.name = name;
            return this;
        }

        public Build setCachePath(String cachePath) {
            request.cachePath = cachePath;
            return this;
        }

        public Build setNetwork(Network network) {
            request.network = network;
            return this;
        }

        public Build setListener(IEnLoaderListener listener) {
            request.listener = listener;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
