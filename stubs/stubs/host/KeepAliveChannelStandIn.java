// Stands in for the host app's keep-alive channel (CGKeepAliveUplinkProtocol, CGKeepAliveProtocol) over HTTP.
package stubs.host;

import android.util.Log;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGKeepAliveReceiveObj;
import com.alibaba.zennorio.service.model.CGKeepAliveRequestObj;
import com.alibaba.zennorio.service.model.CGKeepAliveResponseObj;
import com.alibaba.zennorio.service.protocol.CGKeepAliveDownlinkReceiveProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveDownlinkResponseProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveUplinkProtocol;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends each uplink to the server (POST serverUrl/keepalive) and hands the reply to the SDK's
 * CGKeepAliveDownlinkResponseProtocol; a failed send answers with the HTTP status, or -1, as
 * errorCode. While started, a background thread polls the server's pushes (GET
 * serverUrl/keepalive/pushes) and hands each to the SDK's CGKeepAliveDownlinkReceiveProtocol.
 */
public class KeepAliveChannelStandIn implements CGKeepAliveUplinkProtocol, CGKeepAliveProtocol {
    private static final String TAG = "KeepAliveChannelStandIn";
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final long POLL_INTERVAL = 100;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final String serverUrl;
    private volatile Thread poller;

    public KeepAliveChannelStandIn(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public synchronized void start() {
        if (poller == null) {
            poller = new Thread(this::pollPushes, TAG);
            poller.setDaemon(true);
            poller.start();
        }
    }

    public synchronized void stop() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    @Override
    public void bindUser(String userId) {
        Log.i(TAG, "bindUser: " + userId);
    }

    @Override
    public void sendRequest(final CGKeepAliveRequestObj request) {
        Map<String, Object> uplink = new LinkedHashMap<>();
        uplink.put("serviceId", request.mServiceId);
        uplink.put("dataId", request.mDataId);
        uplink.put("data", request.mDataStr);
        Request httpRequest = new Request.Builder().url(serverUrl + "/keepalive")
                .post(RequestBody.create(gson.toJson(uplink), JSON_TYPE)).build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(failed(request, -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                CGKeepAliveResponseObj reply;
                try (ResponseBody body = response.body()) {
                    reply = response.isSuccessful() ? gson.fromJson(body.string(), CGKeepAliveResponseObj.class)
                            : failed(request, response.code());
                } catch (IOException | RuntimeException e) {
                    reply = failed(request, -1);
                }
                deliver(reply);
            }
        });
    }

    private static CGKeepAliveResponseObj failed(CGKeepAliveRequestObj request, int errorCode) {
        CGKeepAliveResponseObj reply = new CGKeepAliveResponseObj();
        reply.serviceId = request.mServiceId;
        reply.dataId = request.mDataId;
        reply.errorCode = errorCode;
        return reply;
    }

    private static void deliver(CGKeepAliveResponseObj reply) {
        CGKeepAliveDownlinkResponseProtocol receiver = ZennoRioService.getService(CGKeepAliveDownlinkResponseProtocol.class);
        if (receiver != null) {
            receiver.onResponse(reply);
        }
    }

    private void pollPushes() {
        Request httpRequest = new Request.Builder().url(serverUrl + "/keepalive/pushes").build();
        while (poller == Thread.currentThread()) {
            try (Response response = client.newCall(httpRequest).execute(); ResponseBody body = response.body()) {
                CGKeepAliveReceiveObj[] pushes = gson.fromJson(body.string(), CGKeepAliveReceiveObj[].class);
                CGKeepAliveDownlinkReceiveProtocol receiver = ZennoRioService.getService(CGKeepAliveDownlinkReceiveProtocol.class);
                for (CGKeepAliveReceiveObj push : pushes) {
                    if (receiver != null) {
                        receiver.onData(push);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "poll failed: " + e);
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
