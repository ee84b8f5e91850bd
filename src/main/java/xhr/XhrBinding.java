/*
 * Exposes a JavaScript XMLHttpRequest constructor inside a QuickJS context and backs each instance
 * with OkHttp. When script constructs the object, the binding creates an XhrRequest for it, keyed
 * by the object's tag. That XhrRequest attaches open, send, abort, setRequestHeader and the header
 * getters as native methods on the JS object and seeds its status and readyState properties.
 * Script must call open before send, because send reads the method and async flag that open
 * stores. An asynchronous send runs the HTTP call on a new thread and streams the body, then
 * delivers progress, error, readystatechange and load callbacks by posting runnables to the
 * engine's event loop.
 */
package xhr;

import jsengine.bridge.JsCallback;
import jsengine.bridge.JsValueCallback;
import jsengine.bridge.JsVoidCallback;
import jsengine.bridge.QuickJsPlugin;
import jsengine.bridge.util.AppLog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;
import com.quickjs.JSValue;
import com.quickjs.QuickJSNativeImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XhrBinding extends QuickJsPlugin {
    private JSContext jsContext;

    /**
     * Entries are put when script constructs an XMLHttpRequest; a second object with the same tag
     * replaces the earlier entry.
     */
    private HashMap<Long, XhrRequest> requests = new HashMap<>();

    public XhrBinding() {
    }

    @Override
    public void a(JSContext context) {

    }


    /**
     * Keeps the context so the callback below can hand it to each new XhrRequest, whose native
     * methods are attached straight onto the receiving object obj.
     */
    @Override
    public void b(JSContext jsContext) {
        this.jsContext = jsContext;
        jsContext.registerJavaMethod(new JsCallback() {
            @Override
            public void a(JSObject obj, JSArray args) {
                //create a xhr request
                requests.put(obj.getTag(), new XhrRequest(obj, args, XhrBinding.this.jsContext));
            }
        }, "XMLHttpRequest");
    }


    /**
     * Holds per-object state shared between the methods script calls and the worker thread: open
     * writes method, url and async, setRequestHeader fills requestBuilder, abort sets aborted, and
     * performRequest reads them all.
     */
    public static class XhrRequest {
        private final String tag = "QuickJS";
        private JSContext jsContext;
        private JSObject xhr;
        private String url;
        private String method;
        private Map params;
        private boolean async;
        private boolean aborted = false;
        /**
         * Each read from the response stream takes at most this many bytes (40 KiB), and progress
         * is reported once every ten reads.
         */
        private final int chunkSize = 40 * 1024;
        /**
         * Bodies reaching 100 KiB are not kept as responseText; see the withinLimit checks in
         * performRequest.
         */
        private final long sizeLimit = 100 * 1024;
        /**
         * Filled only after a successful status, so it stays empty before a response and after a
         * failed one.
         */
        private String responseHeaders = "";
        private Request.Builder requestBuilder = new Request.Builder();
        public XhrRequest(JSObject jsXhr, JSArray args, JSContext context) {
            this.jsContext = context;
            this.xhr = jsXhr;
            init();
        }


        //注册函数
        private void init() {
            // Every instance registers its own closures over this request's fields; readyState
            // starts at 0 and the response fields are empty strings until a request completes.
            registerOpen();
            registerSend();
            registerAbort();
            registerSetRequestHeader();
            registerGetAllResponseHeaders();
            registerGetResponseHeader();
            xhr.set("status", 0);
            xhr.set("statusText", "");
            xhr.set("responseURL", "");
            xhr.set("responseText", "");
            xhr.set("response", "");
            xhr.set("readyState", 0);
        }


        private void registerGetResponseHeader(){
            xhr.registerJavaMethod(new JsVoidCallback() {
                @Override
                public void a(JSObject thisObj, JSArray args) {
                    AppLog.b(tag, "getResponseHeader");
                }
            }, "getResponseHeader");
        }


        private void registerGetAllResponseHeaders(){
            xhr.registerJavaMethod(new JsValueCallback() {
                @Override
                public Object a(JSObject thisObj, JSArray args) {
                    // The text is OkHttp's Headers.toString, one "name: value" line per header.
                    return responseHeaders;
                }
            }, "getAllResponseHeaders");
        }





        private void registerOpen() {
            xhr.registerJavaMethod(new JsVoidCallback() {
                @Override
                public void a(JSObject thisObj, JSArray args) {
                    // Arguments follow XMLHttpRequest.open: method, url, then the optional async
                    // flag, true when left out.
                    method = args.getString(0);
                    url = args.getString(1);
                    async = args.length() <= 2 || args.getBoolean(2);
                    // Headers set for an earlier request on this object are not sent again.
                    requestBuilder = new Request.Builder();
                    // Going through setReadyState also fires onreadystatechange for state 1.
                    setReadyState(1);
                }
            }, "open");
        }


        private void registerSend() {
            xhr.registerJavaMethod(new JsVoidCallback() {
                @Override
                public void a(JSObject thisObj, JSArray args) {
                    // Only POST reads the argument, expected as a JSON object string; when parsing
                    // yields null, an empty map is used so the form body is simply empty.
                    if (method.equals("POST") || method.equals("post")) {
                        String paramsStr = args.getString(0);
                        params = JSON.parseObject(paramsStr, Map.class);
                        if (params == null) {
                            params = new HashMap();
                        }
                    }
                    if (async) {
                        AppLog.b(tag, "异步请求");
                        // Each send starts its own thread, and every result returns to script
                        // through postEventLoop rather than from this thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                performRequest();
                            }
                        }).start();
                    } else {
                        AppLog.b(tag, "同步请求，目前暂时被屏蔽");
                    }


                }
            }, "send");
        }

        private void registerAbort() {
            xhr.registerJavaMethod(new JsVoidCallback() {
                @Override
                public void a(JSObject thisObj, JSArray args) {
                    // Only sets a flag: performRequest checks it after each read returns, and the
                    // finally block still runs, so readyState becomes 4 and onload fires with
                    // whatever bytes were kept.
                    aborted = true;

                }
            }, "abort");
        }

        private void registerSetRequestHeader() {
            xhr.registerJavaMethod(new JsVoidCallback() {
                @Override
                public void a(JSObject thisObj, JSArray args) {
                    AppLog.b(tag, "enter setRequest header");
                    String key = args.getString(0);
                    String value = args.getString(1);
                    // addHeader keeps duplicates, so the same name set twice sends both values;
                    // headers go only into the builder made by the latest open.
                    requestBuilder.addHeader(key, value);
                }
            }, "setRequestHeader");
        }


        /**
         * Builds the OkHttp request from state left by open, setRequestHeader and send, executes
         * it synchronously on the worker thread, and moves readyState through 2, 3 and 4.
         */
        private void performRequest() {
            OkHttpClient client = new OkHttpClient();
            Request request;
            Response response = null;
            InputStream inputStream = null;
            if (method.equals("GET") || method.equals("get")) {
                request = requestBuilder.url(url).build();
            } else if (method.equals("POST") || method.equals("post")) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                // Each value is cast to String, so the JSON passed to send should map names to
                // strings.
                for (Object key : params.keySet()) {

                    bodyBuilder.add((String) key, (String) params.get(key));
                }
                FormBody body = bodyBuilder.build();
                request = requestBuilder.url(url)
                        .post(body)
                        .build();
            } else {
                // A method outside the four spellings, such as "Post", is reported through onerror
                // and returns before the try, so readyState stays at 1 and onload does not fire.
                String message = "the http method is wrong:" + method;
                AppLog.b(tag, message);
                sendErrorMessage(message);
                return;
            }
            StringBuilder text = new StringBuilder();
            ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
            try {
                response = client.newCall(request).execute();
                int status = response.code();
                AppLog.b(tag, "response status:" + status);


                xhr.set("status", status);
                if (response.isSuccessful()) {
                    responseHeaders = response.headers().toString();
                    setReadyState(2);
                    long totalLen = response.body().contentLength();
                    setReadyState(3);
                    inputStream = response.body().byteStream();
//xhr onprogress
                    byte[] buf = new byte[chunkSize];
                    int len = 0;
                    int readLen = 0;
                    int number = 0;
                    // OkHttp gives -1 when the server sends no length, which counts as within the
                    // limit until the bytes actually read reach it.
                    boolean withinLimit = totalLen < sizeLimit;

                    while ((len = inputStream.read(buf)) != -1) {
                        number++;
                        if (aborted) {
                            AppLog.b(tag, "the request is aborted");
                            return;
                        }
                        // With 40 KiB reads, the third read brings readLen + len to 120 KiB, so
                        // the kept bytes are discarded and nothing more is stored; the text then
                        // ends empty and responseText keeps its earlier value.
                        if (withinLimit && (long) readLen + len >= sizeLimit) {
                            withinLimit = false;
                            bodyBytes.reset();
                        }
                        if (withinLimit) {
                            // read may fill less than the whole buffer, so only the first len
                            // bytes are kept.
                            byte[] readBuf = Arrays.copyOfRange(buf, 0, len);
                            AppLog.b(tag, "read String:" + new String(readBuf));
                            bodyBytes.write(readBuf, 0, readBuf.length);
                        }
                        readLen = readLen + len;
                        // Reports after reads 10, 20, 30 and so on, with the running byte count.
                        if (number % 10 == 0) {
                            sendProgress(readLen, totalLen);
                        }
                    }
                    // A last report covers the tail unless the final read already made one; with
                    // 23 reads, reports go out at 10, 20 and here at 23. An empty body gives zero
                    // reads and no progress event at all.
                    if (number % 10 != 0) {
                        sendProgress(readLen, totalLen);
                    }
                    AppLog.b(tag, "totalLen:" + readLen);
                    AppLog.b(tag, "number:" + number);
                } else {
                    // A non-2xx status is stored, but responseHeaders stays empty and readyState
                    // skips 2 and 3, going straight to 4 in the finally block.
                    sendErrorMessage("get request failed:" + response.code());
                }
            } catch (IOException e) {
                // If execute itself throws, status keeps its earlier value, which is 0 on a first
                // request.
                sendErrorMessage(e.getMessage());
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    // Closing the body also releases the connection back to the client.
                    response.body().close();
                }
                // Runs after success, failure, abort and exceptions alike; resetting aborted keeps
                // a later send on this object from stopping at its first read.
                setReadyState(4);
                aborted = false;
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                text.append(new String(bodyBytes.toByteArray(), StandardCharsets.UTF_8));
                if (!TextUtils.isEmpty(text.toString())) {
                    AppLog.b(tag, "responseText:" + text.toString());
                    xhr.set("responseText", text.toString());
                }
                fireOnLoad();
                // Queues a native call with this context's pointer behind the runnables posted
                // above, as the last item this request adds to the event loop.
                xhr.getQuickJS().postEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        QuickJSNativeImpl._getStdloop(jsContext.getContextPtr());
                    }
                });

            }


        }


        // executes the request and returns the body length the server reports
        private long fetchContentLength(OkHttpClient client, Request request) {
            try {
                Response response = client.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    responseHeaders = response.headers().toString();
                    long totalLen = response.body().contentLength();
                    response.body().close();
                    setReadyState(2);
                    return totalLen;
                }
                sendErrorMessage("get request failed:" + response.code());
            } catch (IOException e) {
                e.printStackTrace();
                sendErrorMessage(e.getMessage());
            }
            return 0L;
        }


        /**
         * The property is set at once on the calling thread while the handler runs later on the
         * event loop, so a handler can see a readyState already past the one that fired it.
         */
        private void setReadyState(int state) {
            xhr.set("readyState", state);
            fireOnReadyStateChange();
        }


        private void fireOnReadyStateChange() {
            // The handler is read when each state changes, so assigning onreadystatechange after
            // send still applies to later states.
            JSObject obj = (JSObject) xhr.get("onreadystatechange");
            if (obj.getType().equals(JSValue.TYPE.JS_FUNCTION)) {
                JSFunction function = (JSFunction) obj;
                obj.close(false);
                function.getQuickJS().postEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        // The call is skipped if the context was released before the runnable ran;
                        // the handler gets no arguments and a null this.
                        if (!function.getContext().isReleased()) {
                            function.call((JSObject) null, new JSArray(jsContext));
                        }
                        function.close(false);
                    }
                });
            } else {
                AppLog.b(tag, "onload is not define");
            }
        }

        private void fireOnLoad() {
            // Same pattern as onreadystatechange; called from the finally block after readyState 4
            // is posted, so script gets the state-4 change before load.
            JSObject obj = (JSObject) xhr.get("onload");
            if (obj.getType().equals(JSValue.TYPE.JS_FUNCTION)) {
                JSFunction function = (JSFunction) obj;
                obj.close(false);
                function.getQuickJS().postEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        if (!function.getContext().isReleased()) {
                            function.call((JSObject) null, new JSArray(jsContext));
                            function.close(false);
                        }
                    }
                });
            } else {
                AppLog.b(tag, "onload is not define");
            }
        }

        private void sendProgress(long loaded, long total) {
            xhr.getQuickJS().postEventLoop(new Runnable() {
                @Override
                public void run() {
                    // The event object is built on the event loop, from loaded and total captured
                    // when the runnable was posted.
                    JSObject thisObj = new JSObject(jsContext);
                    // total is -1 when the server sent no length, which makes lengthComputable
                    // false.
                    thisObj.set("lengthComputable", total >= 0);
                    thisObj.set("loaded", loaded);
                    thisObj.set("total", total);
                    JSObject obj = (JSObject) xhr.get("onprogress");
                    if (obj.getType().equals(JSValue.TYPE.JS_FUNCTION) && !obj.getContext().isReleased()) {
                        JSFunction function = (JSFunction) obj;

                        obj.close(false);
                        function.call((JSObject) null, new JSArray(jsContext).push(thisObj));

                        function.close(false);
                        thisObj.close(false);
                    } else {
                        AppLog.b(tag, "onprogress is not define");
                    }
                }
            });
        }

        private void sendErrorMessage(String message) {
            AppLog.b(tag, "sendErrorMessage:" + message);
            // onerror receives an object whose only property is message; an error does not stop
            // onload from firing afterwards in performRequest.
            xhr.getQuickJS().postEventLoop(new Runnable() {
                @Override
                public void run() {
                    JSObject thisObj = new JSObject(jsContext);
                    thisObj.set("message", message);


                    JSObject obj = (JSObject) xhr.get("onerror");
                    if (obj.getType().equals(JSValue.TYPE.JS_FUNCTION) && !obj.getContext().isReleased()) {
                        JSFunction function = (JSFunction) obj;
                        obj.close(false);
                        function.call((JSObject) null, new JSArray(jsContext).push(thisObj));
                        thisObj.close(false);
                        function.close(false);
                    }
                    else {
                        AppLog.b(tag, "onerror is not define");
                    }
                }
            });
        }
    }

}
