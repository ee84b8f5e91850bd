// Stands in for the host app's HTTP gateway service (CGHttpRequestProtocol): real HTTP with OkHttp.
package stubs.host;

import android.content.Context;
import android.util.Log;

import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts each request as JSON ({apiName, version, method, parameters, ...}) to the gateway URL and
 * hands the answer ({retCode, retMsg, data}) to the callback on OkHttp's thread, data as JSON text.
 * A failed call answers with retCode NETWORK_ERROR, HTTP_&lt;status&gt; or PARSE_ERROR and no data.
 */
public class HttpRequestStandIn implements CGHttpRequestProtocol {
    private static final String TAG = "HttpRequestStandIn";
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final String gatewayUrl;

    public HttpRequestStandIn(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    @Override
    public void asyncRequest(CGHttpRequest request, final CGHttpCallBack callBack) {
        OkHttpClient callClient = request.timeoutMilliseconds > 0
                ? client.newBuilder().callTimeout(request.timeoutMilliseconds, TimeUnit.MILLISECONDS).build() : client;
        Request httpRequest = new Request.Builder().url(gatewayUrl)
                .post(RequestBody.create(gson.toJson(request), JSON_TYPE)).build();
        callClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.callBack(error("NETWORK_ERROR", e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                CGHttpResponse answer;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        answer = error("HTTP_" + response.code(), response.message());
                    } else {
                        JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                        answer = new CGHttpResponse();
                        answer.retCode = text(json.get("retCode"));
                        answer.retMsg = text(json.get("retMsg"));
                        JsonElement data = json.get("data");
                        answer.dataJson = data == null || data.isJsonNull() ? null : data.toString();
                    }
                } catch (IOException | RuntimeException e) {
                    answer = error("PARSE_ERROR", e.toString());
                }
                answer.headerStr = gson.toJson(response.headers().toMultimap());
                callBack.callBack(answer);
            }
        });
    }

    @Override
    public void updateHttpDnsAccount(Context context, String httpDnsConfig) {
        Log.i(TAG, "updateHttpDnsAccount: " + httpDnsConfig);
    }

    private static CGHttpResponse error(String retCode, String retMsg) {
        CGHttpResponse response = new CGHttpResponse();
        response.retCode = retCode;
        response.retMsg = retMsg;
        return response;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
