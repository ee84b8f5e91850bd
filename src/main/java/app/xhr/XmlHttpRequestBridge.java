/*
 * Exposes a browser-style XMLHttpRequest constructor to a QuickJS context and performs the
 * requests with OkHttp. When JS constructs the object, the callback registered in setup wraps the
 * new JS object in an XhrRequest, stored under the object's tag. That XhrRequest binds open, send,
 * abort, setRequestHeader and the header getters onto the object and seeds its status, response
 * and readyState fields. open resets the method, URL, header builder and content type. In async
 * mode, send runs performRequest on a new thread, which builds a GET or POST, streams the body in
 * chunks and reports back through readyState, progress, error and load handlers posted to the
 * QuickJS event loop.
 */
package app.xhr;

import app.jsbridge.BaseBridge;
import app.jsbridge.JsActionCallback;
import app.jsbridge.JsFunctionCallback;
import app.jsbridge.JsValueCallback;
import app.jsbridge.log.Logger2;

import android.text.TextUtils;

import com.alibaba.zennorio.cgexecutor.threadpool.CGThread;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;
import com.quickjs.JSValue;
import com.quickjs.QuickJS;
import com.quickjs.QuickJSNativeImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XmlHttpRequestBridge extends BaseBridge {
    /**
     * Keyed by the JS object's tag. An entry is added on each construction and never removed here,
     * so each XhrRequest stays reachable through the bridge; a second object with the same tag
     * replaces the earlier entry.
     */
    private HashMap<Long,XhrRequest> requests = new HashMap<>();
    private JSContext context;
    @Override
    public void release(JSContext context) {

    }

    /**
     * Keeps the context for getContext and registers the constructor callback. The callback
     * receives the freshly created JS object as jsObject; the constructor arguments are passed to
     * XhrRequest, which does not read them.
     */
    @Override
    public void setup(JSContext context) {

        this.context = context;

        JsFunctionCallback xmlHttpRequest = new JsFunctionCallback() {
            @Override
            public void invoke(JSObject jsObject, JSArray jsArray) {
                JSObject xhr = jsObject;
                requests.put(xhr.getTag(),new XhrRequest(xhr,jsArray,context));

            }
        };


        context.registerJavaMethod(xmlHttpRequest,"XMLHttpRequest");

    }


    /**
     * Holds the state of one JS request object; the JS-facing callbacks write it and
     * performRequest reads it on the worker thread.
     */
    public static class XhrRequest{
        private final String logTag = "QuickJS";
        private boolean aborted = false;
        /**
         * Size of the read buffer: each read from the response stream fills at most 40960 bytes.
         */
        private final int chunkSize = 1024 * 40;
        /**
         * Bodies whose declared length is 102400 bytes or more are counted for progress but not
         * kept; an unknown length (-1) is below the threshold, so such bodies are kept.
         */
        private final long sizeThreshold = 100 * 1024;
        private boolean async;
        private JSObject jsXhr;
        private String responseHeaders = "";
        private String method;
        private String body;
        private String url;
        private String contentType = "";
        private JSContext context;
        /**
         * Replaced on every open, so headers accumulate only between one open and the next.
         */
        private Request.Builder requestBuilder = new Request.Builder();;
        public XhrRequest(JSObject _jsXhr, JSArray args, JSContext context){
            this.context = context;
             jsXhr = _jsXhr;
            initBindings();

        }

        /**
         * The methods must be registered before JS can call them. The properties give JS readable
         * defaults before any response arrives.
         */
        private void initBindings(){
            bindOpen();
            bindSend();
            bindAbort();
            bindSetRequestHeader();
            bindGetAllResponseHeaders();
            bindGetResponseHeader();
            jsXhr.set("status",0);
            jsXhr.set("statusText","");
            jsXhr.set("responseURL","");
            jsXhr.set("responseText","");
            jsXhr.set("response","");
            // Set directly rather than through notifyReadyState, so no onreadystatechange is
            // posted for state 0.
            jsXhr.set("readyState",0);
        }


        /*未调用open()前的readyState默认为0，每个请求都应该先执行open()，其标记为1，标识请求未开始；
         */
        private void bindOpen(){
            // Arguments are method, URL and an optional async flag; a missing flag defaults to
            // true. The header builder and content type from any previous request are discarded.
            JsActionCallback open = new JsActionCallback() {
                @Override
                public void invoke(JSObject jsObject, JSArray jsArray) {
                Logger2.log(logTag,"XMLHttpRequest open invoke, args len:"+jsArray.length());
                 setMethod(XhrRequest.this,jsArray.getString(0));
                 setUrl(XhrRequest.this,jsArray.getString(1));
                 XhrRequest.this.requestBuilder = new Request.Builder();
                 setContentType(XhrRequest.this,"");
                  if(jsArray.length() > 2){
                      setAsync(XhrRequest.this,jsArray.getBoolean(2));
                  }
                  else {
                      setAsync(XhrRequest.this,true);
                  }
                    // Goes through notifyReadyState, so onreadystatechange is posted if JS
                    // assigned one before calling open.
                    setReadyState(XhrRequest.this,1);

                }
            };
            jsXhr.registerJavaMethod(open,"open");

        }

        private void bindSend(){

            JsActionCallback send = new JsActionCallback() {
                @Override
                public void invoke(JSObject jsObject, JSArray jsArray) {
                    // Only the exact spellings "POST" and "post" capture the body; a spelling such
                    // as "Post" keeps the old body and later ends in performRequest's wrong-method
                    // branch.
                    if(getMethod(XhrRequest.this).equals("POST") || getMethod(XhrRequest.this).equals("post")){
                        setBody(XhrRequest.this,jsArray.getString(0));
                    }
                    // The request runs off the calling thread, so JS sees results only through
                    // handlers posted back to its event loop.
                    if(isAsync(XhrRequest.this)){//如果是异步模式，则开启线程发送请求
                        Logger2.log(logTag,"\u5f02\u6b65\u8bf7\u6c42");
                        Thread thread = new CGThread(new Runnable() {
                            @Override
                            public void run() {
                               performRequest();
                            }
                        });
                        thread.start();
                    }
                    else {
                        Logger2.log(logTag,"\u540c\u6b65\u8bf7\u6c42\uff0c\u76ee\u524d\u6682\u65f6\u88ab\u5c4f\u853d");
                    }
                }
            };
            jsXhr.registerJavaMethod(send,"send");

        }


        /**
         * Only raises a flag. performRequest checks it after each chunk read, so the network call
         * itself is not cancelled and readyState 4 and onload still follow; performRequest clears
         * the flag in its finally block.
         */
        private void bindAbort(){

            JsActionCallback abort = new JsActionCallback() {
                @Override
                public void invoke(JSObject jsObject, JSArray jsArray) {
                  setAborted(XhrRequest.this,true);
                }
            };
            jsXhr.registerJavaMethod(abort,"abort");

        }

        /**
         * Repeated names are added rather than replaced, because addHeader appends. Only the exact
         * spelling "Content-Type" updates contentType: "content-type" is still sent as a header
         * but does not steer how a POST body is encoded.
         */
        private void bindSetRequestHeader(){
            JsActionCallback setRequestHeader = new JsActionCallback() {
                @Override
                public void invoke(JSObject jsObject, JSArray jsArray) {
                    Logger2.log(logTag,"enter setRequest header");
                    String headerTag = jsArray.getString(0);
                    String headerValue = jsArray.getString(1);
                    getRequestBuilder(XhrRequest.this).addHeader(headerTag,headerValue);
                    if(headerTag.equals("Content-Type")){
                        setContentType(XhrRequest.this,headerValue);
                    }

                }
            };

            jsXhr.registerJavaMethod(setRequestHeader,"setRequestHeader");
        }



        /**
         * Returns the text that performRequest captured from OkHttp's Headers.toString, one "name:
         * value" per line. It is an empty string until a successful response arrives.
         */
        private void bindGetAllResponseHeaders(){

            JsValueCallback getAllResponseHeaders = new JsValueCallback() {
                @Override
                public Object invoke(JSObject jsObject, JSArray jsArray) {
                    return getResponseHeaders(XhrRequest.this);
                }
            };

            jsXhr.registerJavaMethod(getAllResponseHeaders,"getAllResponseHeaders");
        }

        private void bindGetResponseHeader(){
            JsActionCallback getResponseHeader = new JsActionCallback() {
                @Override
                public void invoke(JSObject jsObject, JSArray jsArray) {
                    Logger2.log(logTag,"getResponseHeader");

                }
            };
            jsXhr.registerJavaMethod(getResponseHeader,"getResponseHeader");
        }



        /**
         * Builds a fresh OkHttpClient on every call and blocks its thread for the whole exchange.
         * A GET carries only the URL and the collected headers.
         */
        private void performRequest(){

            OkHttpClient client = new OkHttpClient();
            Request request;
            if(method.equals("GET") || method.equals("get")){
                request = requestBuilder.url(url).build();
            }

            else if(method.equals("POST") || method.equals("post")) {
                RequestBody requestBody;
                //当请求为POST时，需要对payload的格式进行区分
                if(contentType.equals("application/x-www-form-urlencoded")){
                   FormBody.Builder builder = new FormBody.Builder();
                   // A JSON object body has its top-level keys become the form fields. When
                   // parsing yields null, an empty form is sent; other text is sent as it is.
                   JSONObject body = null;
                   // Stays true when parsing fails to throw, including the null result, so that
                   // case sends an empty form. For example, the body {"a":1,"b":"x"} yields the
                   // form a=1&b=x, while plain text such as a=1 throws and is sent unchanged with
                   // the Content-Type media type.
                   boolean isJson = true;
                   try {
                       body = JSON.parseObject(this.body);
                   } catch (JSONException e) {
                       isJson = false;
                   }
                   if(body !=null){
                       Set<String> keys = body.keySet();
                       for(String key : keys){
                           builder.add(key,body.getString(key));
                       }
                   }

                   requestBody = isJson ? builder.build() : RequestBody.create(MediaType.parse(contentType),this.body);
                }

                //默认情况下，post采用json格式
                else {
                    // Used for every content type other than exact form encoding, including types
                    // set explicitly by JS. A null body becomes an empty string.
                    requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),this.body == null ? "" : this.body);
                }

                // The same builder collects every header from setRequestHeader, so headers build
                // up until the next open.
                request = requestBuilder
                        .url(url)
                        .post(requestBody)
                        .build();

            }
            else {
                // Any other method or spelling ends here with only onerror. The return happens
                // before the try block, so its finally never runs, and readyState 4 and onload are
                // not reached; readyState stays at 1.
                Logger2.log(logTag,"the http method is wrong:"+method);
                dispatchError("the http method is wrong:"+method);
               return;
            }


            StringBuilder responseTextBuffer = new StringBuilder();

            InputStream in = null;
            Response response = null;

                try {
                    response = client.newCall(request).execute();
                    int statusCode = response.code();
                    Logger2.log(logTag,"response status:"+statusCode);
                    // Set directly on the JS object from the worker thread, without a readyState
                    // event.
                    jsXhr.set("status", statusCode);
                    // For a non-2xx code, status is still set, but the headers and text stay empty
                    // and onerror gets "get request failed:<code>". The finally block still drives
                    // readyState 4 and onload.
                    if (response.isSuccessful()) {
                        responseHeaders = response.headers().toString();

                        // ReadyState 2 (headers received) and 3 (loading) are signalled back to
                        // back, before any body bytes are read.
                        notifyReadyState(2);
                        // contentLength is -1 when the server declares no length, for example with
                        // chunked responses. That value drives both the keep-or-drop decision and
                        // the progress total.
                        long total = response.body().contentLength();

                        notifyReadyState(3);
                        in = response.body().byteStream();


                        byte[] buf = new byte[chunkSize];
                        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                        int len = 0;
                        int number = 0;
                        int totalLen = 0;


                        // A read may return fewer bytes than the buffer holds. With full
                        // 40960-byte reads, a 409600-byte body takes 10 reads: progress fires at
                        // the tenth read and not again after the loop, since 10 % 10 == 0.
                        while ((len = in.read(buf)) != -1) {
                            number += 1;

                            // The check follows a read and comes before counting, so the chunk in
                            // hand when abort is seen is neither kept nor counted.
                            if (aborted) {
                                Logger2.log(logTag,"the request is aborted");
                                break;
                            }
                            if(total < sizeThreshold){
                                byte[] bufRead = Arrays.copyOfRange(buf,0,len);
                                Logger2.log(logTag,"read String:"+new String(bufRead));
                                responseBytes.write(bufRead,0,len);
                            }
                            totalLen += len;
                            // Batches progress to one event per ten reads. The check after the
                            // loop reports the remainder; for example, 23 reads give events after
                            // reads 10 and 20 and a final one at 23.
                            if(number%10 == 0){

                                dispatchProgress(totalLen,total);
                            }


                        }
                        if(number%10 != 0){
                            dispatchProgress(totalLen,total);
                        }
                        // Decoded once, after the loop, so a UTF-8 character split across two
                        // chunks still decodes correctly. For a body at or above the size
                        // threshold this is empty.
                        responseTextBuffer.append(new String(responseBytes.toByteArray(), StandardCharsets.UTF_8));
                        Logger2.log(logTag, "totalLen:"+totalLen);
                        Logger2.log(logTag, "number:"+number);

                    }
                    else {
                        dispatchError("get request failed:"+response.code());
                    }
                }
                catch (IOException e) {
                    // Covers connection failures and read errors during streaming. In either case
                    // the append above is skipped, so responseText is not updated.
                    dispatchError(e.getMessage());
                    e.printStackTrace();
                }
                finally {
                    if(in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(response!=null){
                        response.body().close();;
                    }
                    // Clearing the flag here lets a later send on the same object run to
                    // completion.
                    setAborted(this,false);

                    // the request is always completed on the JS side, even when it failed
                    if(!TextUtils.isEmpty(responseTextBuffer.toString())){
                        Logger2.log(logTag, "responseText:"+responseTextBuffer.toString());
                        jsXhr.set("responseText", responseTextBuffer.toString());
                    }
                    // Reached after success, HTTP failure and I/O failure alike, after any onerror
                    // that was posted earlier.
                    notifyReadyState(4);
                    dispatchLoad();
                    // run the JS event loop so that queued callbacks are executed
                    jsXhr.getQuickJS().postEventLoop(new Runnable() {

                        @Override
                        public void run() {
                            QuickJSNativeImpl._getStdloop(context.getContextPtr());
                        }
                    });
                }

        }


        /**
         * Executes the request only to read its headers and declared length, closing the body
         * straight away and signalling readyState 2. On an I/O failure it posts onerror and
         * returns 0.
         */
        private  long fetchContentLength(OkHttpClient client, Request request) {
            try {

                Response response = client.newCall(request).execute();

                if(response != null && response.isSuccessful()){
                    this.responseHeaders = response.headers().toString();
                    long len = response.body().contentLength();
                    response.body().close();
                    notifyReadyState(2);
                    return len;
                }
                else {
                    dispatchError("get request failed:"+response.code());
                }

            } catch (IOException e) {
               e.printStackTrace();
                dispatchError(e.getMessage());
            }
            return 0;
        }

        /**
         * The event claims lengthComputable only when total is known. loaded is the byte
         * count read so far.
         */
        private void dispatchProgress(long progress, long total){
            // The event object is built inside the posted runnable, on the event loop. A total of
            // -1 gives lengthComputable false.
            jsXhr.getQuickJS().postEventLoop(new Runnable() {
                @Override
                public void run() {
                    JSObject event = new JSObject(context);
                    event.set("lengthComputable",total >= 0);
                    event.set("loaded",progress);
                    event.set("total",total);
                    JSObject object = ((JSObject)jsXhr.get("onprogress"));
                    // The handler is called only if onprogress is a function and its context is
                    // not released; otherwise the event is only logged.
                    if (object.getType().equals(JSValue.TYPE.JS_FUNCTION) && !object.getContext().isReleased()) {
                        JSFunction function = ((JSFunction)object);
                        function.close(false);
                        function.call((JSObject) null,new JSArray(context).push(event));
                        function.close(false);
                        event.close(false);
                    }
                    else {
                        Logger2.log(logTag,"onprogress is not define");
                    }
                }
            });

        }

        /**
         * The readyState property changes immediately on the calling thread, while the handler
         * call is posted to the event loop.
         */
        private void notifyReadyState(int state){
            jsXhr.set("readyState",state);
            dispatchReadyStateChange();

        }

        private void dispatchReadyStateChange(){

                // The handler is looked up when the state changes, so one assigned afterwards
                // misses that event. The released-context check is repeated inside the runnable,
                // because the context may be released before it runs.
                JSObject object  = (JSObject)jsXhr.get("onreadystatechange");
                if (object.getType().equals(JSValue.TYPE.JS_FUNCTION)) {
                    JSFunction function = ((JSFunction)object);
                    function.close(false);
                    JSContext _context = context;
                    QuickJS qcontext = function.getQuickJS();
                    qcontext.postEventLoop(new Runnable() {
                        @Override
                        public void run() {
                            if (!function.getContext().isReleased()) {
                                function.call((JSObject) null, new JSArray(_context));

                            }
                            function.close(false);
                        }
                    });
                }
                else {
                    Logger2.log(logTag,"onload is not define");
                }

        }

        /**
         * Calls onload with no arguments. If the context has been released by the time the
         * runnable runs, nothing is called.
         */
        private void dispatchLoad(){
            JSObject object  = (JSObject)jsXhr.get("onload");
            if (object.getType().equals(JSValue.TYPE.JS_FUNCTION)) {
                JSFunction function = ((JSFunction)object);
                function.close(false);
                JSContext _context = context;
                QuickJS qcontext = function.getQuickJS();
                qcontext.postEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        if (!function.getContext().isReleased()) {
                            function.call((JSObject) null, new JSArray(_context));
                            function.close(false);
                        }
                    }
                });

            }
            else {
                Logger2.log(logTag,"onload is not define");
            }

        }

        /**
         * The error object passed to onerror carries only a message. For an IOException that
         * message comes from getMessage and may be null.
         */
        private void dispatchError(String errorMessage) {
            Logger2.log(logTag, "sendErrorMessage:"+errorMessage);
            jsXhr.getQuickJS().postEventLoop(new Runnable() {
                @Override
                public void run() {
                    JSObject error  = new JSObject(context);
                    error.set("message",errorMessage);
                    JSObject object = ((JSObject)jsXhr.get("onerror"));
                    if (object.getType().equals(JSValue.TYPE.JS_FUNCTION) && !object.getContext().isReleased()) {
                        JSFunction function = ((JSFunction)object);
                        function.close(false);
                        function.call((JSObject) null,new JSArray(context).push(error));
                        error.close(false);
                        function.close(false);
                    }
                    else {
                        Logger2.log(logTag,"onerror is not define");
                    }
                }
            });

        }

        //get all set method
        public static String getMethod(XhrRequest requet) {
            // These static accessors let the anonymous callbacks above and outside code reach the
            // private fields. Each setter returns the value it assigned.
            return requet.method;
        }

        public static String getResponseHeaders(XhrRequest requet) {
            return requet.responseHeaders;
        }

        public static boolean isAsync(XhrRequest requet) {
            return requet.async;
        }

        public static Request.Builder getRequestBuilder(XhrRequest requet) {
            return requet.requestBuilder;
        }

        public static String setMethod(XhrRequest xhrReq, String val) {
            return xhrReq.method = val;
        }

        public static String setUrl(XhrRequest xhrReq, String val) {
            return xhrReq.url = val;
        }

        public static String setBody(XhrRequest xhrReq, String val) {
            return xhrReq.body = val;
        }

        public static String setContentType(XhrRequest xhrReq, String val) {
            return xhrReq.contentType = val;
        }

        public static boolean setAsync(XhrRequest xhrReq, boolean val) {
            return xhrReq.async = val;
        }

        public static boolean setAborted(XhrRequest xhrReq, boolean val) {
            return xhrReq.aborted = val;
        }

        public static void setReadyState(XhrRequest xhrReq, int readyState){
            // Unlike the plain setters, this one fires onreadystatechange through
            // notifyReadyState.
            xhrReq.notifyReadyState(readyState);
        }

        public static void runAsync(XhrRequest xhrReq){

            // Runs the request on the caller's thread and blocks until the response is read or
            // fails.
            xhrReq.performRequest();
        }

        public static JSContext getContext(XhrRequest requet) {
            return requet.context;
        }


    }



    public static HashMap getRequests(XmlHttpRequestBridge xmlHttpRequestBridge) {
        // Returns the live map itself, as a raw type, so changes through it affect the bridge.
        return xmlHttpRequestBridge.requests;
    }

    public static JSContext getContext(XmlHttpRequestBridge xmlHttpRequestBridge) {
        return xmlHttpRequestBridge.context;
    }
}
