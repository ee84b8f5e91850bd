// Stands in for the common part of the stream engines (renderer, decoder, transport): a plain recorder that answers through CGISVCallBackProtocol.
package stubs.engine;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Records every call as "name(arg,...)" and answers the way an engine does: on connect it reports
 * connected (6042), authorised (6080), the first frame, statistics and the cursor; data sent to the
 * game comes back as game data, a pad button press makes the pad vibrate. Answers are posted to
 * the main looper, as an engine's callbacks reach the adapter on another turn.
 */
public abstract class EngineStandIn {
    /** Statistics as the engine reports them (fields of CGWLinkStatObj). */
    static final String STATISTICS = "{\"bitrate\":8000,\"fps\":60,\"netWorkDelay\":12,\"bandWidth\":20000,"
            + "\"decodecTime\":3,\"decodeFps\":60,\"renderFps\":60,\"packetLossRate\":0.0}";

    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** When not 0, connectServer answers with this error (6041: the server can't be reached) instead of connecting. */
    public volatile int connectError;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? "," : "").append(args[i]);
        }
        calls.add(sb.append(')').toString());
    }

    /** The last recorded call whose name starts with prefix, or null. */
    public String last(String prefix) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).startsWith(prefix)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    void answer(final Consumer<CGISVCallBackProtocol> answer) {
        mainHandler.post(() -> {
            CGISVCallBackProtocol callBack = ZennoRioService.getService(CGISVCallBackProtocol.class);
            if (callBack != null) {
                answer.accept(callBack);
            }
        });
    }

    /** Connected, authorised, first frame, statistics, then the cursor. */
    void answerConnect() {
        if (connectError != 0) {
            reportError(connectError, "connect failed");
            return;
        }
        answer(cb -> {
            cb.startGameInfo(6042, "connected");
            cb.startGameInfo(6080, "authorized");
            cb.startGameScreen();
            cb.showGameStatisticsData(STATISTICS);
            showCursor(cb);
        });
    }

    abstract void showCursor(CGISVCallBackProtocol cb);

    /** Reports an error as the engine does when the session fails or its connection drops (e.g. 6075). */
    public void reportError(int code, String desc) {
        answer(cb -> cb.startGameError(code, desc));
    }

    /** The game echoes what it receives; a channel envelope comes back as "s2c". */
    void answerData(byte[] bytes) {
        final byte[] reply;
        String text = new String(bytes);
        if (text.startsWith("{") && text.contains("\"c2s\"")) {
            JSONObject envelope = JSONObject.parseObject(text);
            envelope.put("cgcmd", "s2c");
            reply = envelope.toJSONString().getBytes();
        } else {
            reply = bytes;
        }
        answer(cb -> cb.onGameData(reply));
    }

    void answerButton(final int playerIndex, boolean pressed) {
        if (pressed) {
            answer(cb -> cb.OnGamePadVibration(playerIndex, 200, 100));
        }
    }

    public void exitGame() {
        record("exitGame");
    }

    public void onPause() {
        record("onPause");
    }

    public void onResume() {
        record("onResume");
    }
}
