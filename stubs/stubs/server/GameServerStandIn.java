// A plain stand-in for the game's server (gateway APIs and keep-alive channel) on 127.0.0.1.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers on an ephemeral port of 127.0.0.1:
 * <ul>
 * <li>POST /gateway: a gateway API call, the request as JSON ({apiName, version, parameters, ...}),
 * routed by apiName; answers {api, v, retCode, retMsg, data}.</li>
 * <li>POST /keepalive: a keep-alive uplink {serviceId, dataId, data}; answers the reply
 * {serviceId, dataId, errorCode, responseData}.</li>
 * <li>GET /keepalive/pushes: drains the pushes that are due, each {serviceId, dataId, data}.</li>
 * </ul>
 * It keeps one slot per mixGameId: a queue position that advances per poll, the dispatch (which
 * sends GAME_INIT over the keep-alive channel once the container is up) and the start and script
 * events of the game, until the queue is cancelled, the game stopped or the user kicked off.
 */
public class GameServerStandIn {
    /** The keep-alive service id the pushes are addressed to; getGameData hands it to the client. */
    public static final String SERVICE_ID = "cloud-game-paas-prod";
    private static final String HOST = "127.0.0.1";
    private static final String MIX_USER_ID = "mixuser-1";
    private static final String INSTANCE_ID = "instance-1";
    private static final int ISV = 1;
    private static final int TTL = 120;
    private static final int POLLING_INTERVAL = 1000;
    private static final int ACCS_TIMEOUT = 3500;
    private static final int RESTART_TIMEOUT = 2000;
    /** Time the container takes to come up after dispatch, before GAME_INIT is pushed. */
    private static final long INIT_DELAY = 300;
    private static final int MIN_BITRATE = 1000;
    private static final int MAX_BITRATE = 8000;
    private static final String[][] REGIONS = {{"cn-hangzhou", "East China 1"}, {"cn-beijing", "North China 2"}};

    private final Gson gson = new Gson();
    /** Live slots by mixGameId, oldest first. */
    private final Map<String, Slot> slots = new LinkedHashMap<>();
    private final List<Push> pushes = new ArrayList<>();
    /** The apiName of every gateway call, in order. */
    public final List<String> apis = new CopyOnWriteArrayList<>();
    private boolean refuseKeepAlive;
    private HttpServer server;
    private ExecutorService executor;
    private int queueLength;
    private int isv = ISV;
    private int seq;

    private static class Slot {
        String mixGameId;
        String gameSession;
        String gameToken;
        String regionId;
        int codec;
        int userLevel;
        int vipLevel;
        int state = 8000;
        int usersBefore;
        int isv;
        Map<String, Object> startEvent;
        Map<String, Object> scriptEvent;
    }

    private static class Push {
        long due;
        Map<String, Object> receiveObj;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + HOST + ":" + getPort();
    }

    public String getGatewayUrl() {
        return getBaseUrl() + "/gateway";
    }

    /**
     * ISV type (stream engine) each new slot runs on: 1 by default, 2 for the other engine.
     */
    public synchronized void setIsv(int isv) {
        this.isv = isv;
    }

    /**
     * While set, keep-alive uplinks are refused with HTTP 503, as when the channel is down.
     */
    public synchronized void setRefuseKeepAlive(boolean refuseKeepAlive) {
        this.refuseKeepAlive = refuseKeepAlive;
    }

    /**
     * Number of users ahead of each new slot; each queue poll moves it one place on.
     */
    public synchronized void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

    /**
     * Queues a push such as GAME_START, GAME_EVENT, GAME_KICKOFF or TRIAL_REMAIND for the slot of
     * data's gameSession (the latest slot when none is given), filling in gameSession, mixGameId
     * and time. GAME_START and script GAME_EVENTs are kept as the slot's events; GAME_KICKOFF
     * releases the slot.
     */
    public synchronized void push(String type, Map<String, ?> data) {
        Map<String, Object> d = new LinkedHashMap<>(data);
        Slot s = d.get("gameSession") == null ? latest() : bySession(String.valueOf(d.get("gameSession")));
        long now = System.currentTimeMillis();
        d.putIfAbsent("time", now);
        if (s != null) {
            d.putIfAbsent("gameSession", s.gameSession);
            d.putIfAbsent("mixGameId", s.mixGameId);
            if ("GAME_START".equals(type)) {
                boolean success = !Boolean.FALSE.equals(d.get("success"));
                s.startEvent = map("gameSession", s.gameSession, "containerId", INSTANCE_ID,
                        "code", success ? "11001" : "11002", "time", now);
                if (success) {
                    s.state = 8003;
                }
            } else if ("GAME_EVENT".equals(type)
                    && List.of("10001", "10002", "10100").contains(String.valueOf(d.get("code")))) {
                s.scriptEvent = d;
            } else if ("GAME_KICKOFF".equals(type)) {
                slots.remove(s.mixGameId);
            }
        }
        queuePush(type, d, 0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object answer;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if ("/gateway".equals(path)) {
                    answer = gateway(JsonParser.parseString(body).getAsJsonObject());
                } else if ("/keepalive".equals(path) && refuseKeepAlive) {
                    status = 503;
                    answer = map("error", "keep-alive refused");
                } else if ("/keepalive".equals(path)) {
                    answer = keepAlive(JsonParser.parseString(body).getAsJsonObject());
                } else if ("/keepalive/pushes".equals(path)) {
                    answer = drainPushes();
                } else {
                    status = 404;
                    answer = map("error", "no route " + path);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = map("error", e.toString());
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> gateway(JsonObject request) {
        String api = str(request, "apiName");
        apis.add(api);
        Object data = route(api, params(request));
        Map<String, Object> answer = map("api", api, "v", str(request, "version"));
        if (data == null) {
            answer.put("retCode", "FAIL_SYS_API_NOT_FOUNDED");
            answer.put("retMsg", "no such API: " + api);
        } else {
            answer.put("retCode", "SUCCESS");
            answer.put("retMsg", "success");
            answer.put("data", data);
        }
        return answer;
    }

    /**
     * The business params: the JSON text under parameters.params as the SDK's dispatch requests
     * send them, else the parameters themselves.
     */
    private static JsonObject params(JsonObject request) {
        JsonElement parameters = request.get("parameters");
        if (parameters == null || !parameters.isJsonObject()) {
            return new JsonObject();
        }
        JsonElement params = parameters.getAsJsonObject().get("params");
        if (params != null && params.isJsonPrimitive()) {
            JsonElement parsed = JsonParser.parseString(params.getAsString());
            if (parsed.isJsonObject()) {
                return parsed.getAsJsonObject();
            }
        }
        return parameters.getAsJsonObject();
    }

    private Object route(String api, JsonObject p) {
        switch (api) {
            case "emas.zennorio.gaming.cgconfig.sdkconfig.queryconfig":
                return queryConfig();
            case "emas.zennorio.gaming.dispatch.getRegionList":
                return regionList();
            case "emas.zennorio.gaming.queue.getSlot":
            case "emas.zennorio.gaming.queue.getRawSlot":
                return getSlot(p);
            case "emas.zennorio.gaming.game.getSlots":
                return getSlots();
            case "emas.zennorio.gaming.game.getGameData":
                return gameData(p);
            case "emas.zennorio.gaming.game.restart":
                return restart(p);
            case "emas.zennorio.gaming.endpoint.query":
                return queryEndpoint(p);
            case "emas.zennorio.health.heartbeat.report":
                return uplink(p);
            default:
                return null;
        }
    }

    private Object queryConfig() {
        return map("data", map("isvType", ISV, "monitorInterval", 10, "timestamp", System.currentTimeMillis(),
                "reConnect", true, "channel", false, "connectPolicy", 1, "grayConnectPolicySwitch", 0,
                "grayConnectPolicyGames", Collections.emptyList(), "networkTestUrl", HOST,
                "speedTestUrl", getBaseUrl(), "speedTestTime", "2-10",
                "autoBitrateConfig", "{\"android\":{\"enable\":true,\"minVer\":\"1.0.4\"}}"));
    }

    private Object regionList() {
        List<Object> result = new ArrayList<>();
        int id = 0;
        for (String[] region : REGIONS) {
            Object area = map("areaId", id + 1, "name", region[1] + " A", "endpoints", List.of(speedEndpoint(++id)));
            result.add(map("regionId", region[0], "name", region[1], "status", "online",
                    "endpoints", List.of(speedEndpoint(++id)), "areas", List.of(area)));
        }
        return map("result", result);
    }

    private Map<String, Object> speedEndpoint(int id) {
        return map("endpointId", id, "host", HOST, "port", getPort(), "type", "Native", "isp", "TELECOM");
    }

    /**
     * Queue call: a cancel releases the slot (8004); a session to join that the server doesn't
     * hold is expired (8038); otherwise the caller's slot is made on first
     * call, waits (8000) while users are ahead, is pre-dispatched (8001) with GAME_INIT pushed
     * once, and is then dispatched (8002) or playing (8003).
     */
    private Object getSlot(JsonObject p) {
        String mixGameId = str(p, "mixGameId");
        if (bool(p, "cancel")) {
            Slot s = slots.remove(mixGameId);
            return map("queueState", 8004, "mixGameId", mixGameId, "gameSession", s == null ? "" : s.gameSession);
        }
        Slot s = slots.get(mixGameId);
        String joinSession = str(p, "gameSession");
        if (!joinSession.isEmpty() && (s == null || !joinSession.equals(s.gameSession))) {
            // Joining a session the server doesn't hold.
            return map("queueState", 8038, "mixGameId", mixGameId, "gameSession", joinSession);
        }
        if (s == null) {
            s = new Slot();
            s.mixGameId = mixGameId;
            s.gameSession = "session-" + (++seq);
            s.gameToken = UUID.randomUUID().toString();
            s.regionId = str(p, "regionId").isEmpty() ? REGIONS[0][0] : str(p, "regionId");
            s.codec = intOf(p, "codec") > 0 ? intOf(p, "codec") : 1;
            s.userLevel = intOf(p, "userLevel");
            s.vipLevel = intOf(p, "vipLevel");
            s.usersBefore = queueLength;
            s.isv = isv;
            slots.put(mixGameId, s);
        }
        if (s.usersBefore > 0) {
            Map<String, Object> answer = slotAnswer(s, 8000);
            answer.put("userBefore", s.usersBefore);
            answer.put("maxUserBefore", queueLength);
            answer.put("timeToWait", (long) s.usersBefore * POLLING_INTERVAL / 1000);
            s.usersBefore--;
            return answer;
        }
        int state = s.state;
        if (state == 8000) {
            state = 8001;
            s.state = 8002;
            queuePush("GAME_INIT", initData(s), INIT_DELAY);
        }
        return slotAnswer(s, state);
    }

    private Map<String, Object> slotAnswer(Slot s, int queueState) {
        Map<String, Object> answer = map("queueState", queueState, "gameSession", s.gameSession,
                "gameToken", s.gameToken, "mixGameId", s.mixGameId, "mixUserId", MIX_USER_ID,
                "regionId", s.regionId, "isv", s.isv, "instanceId", INSTANCE_ID, "host", true, "ttl", TTL,
                "pollingInterval", POLLING_INTERVAL, "accsTimeout", ACCS_TIMEOUT, "trackInfo", trackInfo(),
                "setting", setting(s), "events", events(s));
        if (queueState != 8000) {
            answer.put("endpoints", List.of(gameEndpoint(s)));
        }
        return answer;
    }

    private Map<String, Object> initData(Slot s) {
        return map("success", true, "queueState", 8002, "gameSession", s.gameSession, "gameToken", s.gameToken,
                "mixGameId", s.mixGameId, "mixUserId", MIX_USER_ID, "regionId", s.regionId, "isv", s.isv,
                "instanceId", INSTANCE_ID, "ttl", TTL, "time", System.currentTimeMillis(), "restart", false,
                "trackInfo", trackInfo(), "setting", setting(s), "endpoints", List.of(gameEndpoint(s)));
    }

    private Map<String, Object> gameEndpoint(Slot s) {
        return map("type", "Native", "accessHost", HOST, "accessPort", getPort(), "regionId", s.regionId,
                "areaId", "1", "isp", "TELECOM");
    }

    private Map<String, Object> setting(Slot s) {
        return map("schedMode", "normal",
                "defaultSetting", gson.toJson(map("defaultCodec", s.codec, "realResolution", "1280x720",
                        "defaultBitRate", 3000)),
                "bitRateLimit", gson.toJson(map("min", MIN_BITRATE, "max", MAX_BITRATE)));
    }

    private String trackInfo() {
        return gson.toJson(map("vm_id", INSTANCE_ID));
    }

    private Map<String, Object> events(Slot s) {
        return map("startEvent", s.startEvent, "scriptEvent", s.scriptEvent);
    }

    /**
     * The user's live slots, latest first.
     */
    private Object getSlots() {
        List<Object> result = new ArrayList<>();
        for (Slot s : slots.values()) {
            result.add(0, map("gameSession", s.gameSession, "mixGameId", s.mixGameId, "queueState", s.state,
                    "userLevel", s.userLevel, "vipLevel", s.vipLevel, "host", true, "events", events(s)));
        }
        return map("result", result);
    }

    private Object gameData(JsonObject p) {
        Object keyboard = map("id", 1, "name", "keyboard", "desc", "default keyboard layout", "type", 1,
                "config", "[{\"type\":6},{\"type\":1}]");
        Object gamepad = map("id", 2, "name", "gamepad", "desc", "default gamepad layout", "type", 2,
                "config", "[{\"type\":1}]");
        return map("mixGameId", str(p, "mixGameId"), "gameType", "pc", "vertical", false, "serviceId", SERVICE_ID,
                "connectPolicy", 1, "grayConnectPolicySwitch", 0, "grayConnectPolicyGames", Collections.emptyList(),
                "controllers", List.of(keyboard, gamepad));
    }

    /**
     * Restarts the game of the session: it is started again when restartTimeout has passed.
     */
    private Object restart(JsonObject p) {
        Slot s = bySession(str(p, "gameSession"));
        Map<String, Object> answer = map("success", s != null, "gameSession", str(p, "gameSession"),
                "restartType", intOf(p, "restartType"), "restartTimeout", s == null ? 0 : RESTART_TIMEOUT);
        if (s != null) {
            answer.put("mixGameId", s.mixGameId);
            s.startEvent = map("gameSession", s.gameSession, "containerId", INSTANCE_ID, "code", "11001",
                    "time", System.currentTimeMillis() + RESTART_TIMEOUT);
        }
        return answer;
    }

    private Object queryEndpoint(JsonObject p) {
        Slot s = bySession(str(p, "gameSession"));
        return map("gameSession", str(p, "gameSession"),
                "ips", s == null ? Collections.emptyList() : List.of(map("ip", HOST, "isp", "TELECOM")));
    }

    private Object keepAlive(JsonObject up) {
        Map<String, Object> reply = uplink(JsonParser.parseString(str(up, "data")).getAsJsonObject());
        return map("serviceId", str(up, "serviceId"), "dataId", str(up, "dataId"), "errorCode", 200,
                "responseData", gson.toJson(reply));
    }

    /**
     * Answers an uplink message {type, body, context}, over the keep-alive channel or the
     * heartbeat report API, with {code, success, message, data}, data being the JSON text of
     * {type, interval, time, bizData}.
     */
    private Map<String, Object> uplink(JsonObject message) {
        String type = str(message, "type");
        JsonElement bodyElement = message.get("body");
        JsonObject body = bodyElement != null && bodyElement.isJsonObject() ? bodyElement.getAsJsonObject() : new JsonObject();
        String cmd = str(body, "cmd");
        Slot s = bySession(str(body, "targetId"));
        String now = String.valueOf(System.currentTimeMillis());
        if ("GAME_HB".equals(type)) {
            return reply(true, "200", "success", map("type", "GAME_HB", "interval", "20000", "time", now));
        }
        if ("GAME_CMD".equals(type)) {
            switch (cmd) {
                case "GAME_STOP":
                case "ADAPT_GAME_STOP":
                    if (s != null) {
                        slots.remove(s.mixGameId);
                    }
                    return reply(true, "200", "success", map("type", "GAME_STOP", "time", now));
                case "GAME_SETTING":
                    int bitRate = intOf(body, "bitRate");
                    if (bitRate < MIN_BITRATE || bitRate > MAX_BITRATE) {
                        return reply(false, "8043", "bitRate " + bitRate + " is out of " + MIN_BITRATE + "-" + MAX_BITRATE, null);
                    }
                    return reply(true, "200", "success", map("type", "GAME_CMD", "time", now,
                            "bizData", gson.toJson(map("bitRate", bitRate))));
                case "GAME_GET_EVENT":
                    return reply(true, "200", "success", map("type", "GAME_GET_EVENT", "time", now,
                            "bizData", gson.toJson(s == null ? map() : events(s))));
                default:
                    break;
            }
        }
        return reply(false, "400", "unknown uplink " + type + " " + cmd, null);
    }

    private Map<String, Object> reply(boolean success, String code, String message, Map<String, Object> inner) {
        return map("code", code, "success", success, "message", message, "data", inner == null ? null : gson.toJson(inner));
    }

    private void queuePush(String type, Map<String, Object> data, long delay) {
        Push push = new Push();
        push.due = System.currentTimeMillis() + delay;
        push.receiveObj = map("serviceId", SERVICE_ID, "dataId", type + "_" + (++seq),
                "data", gson.toJson(map("type", type, "data", gson.toJson(data))));
        pushes.add(push);
    }

    private List<Object> drainPushes() {
        List<Object> due = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Push> it = pushes.iterator(); it.hasNext(); ) {
            Push push = it.next();
            if (push.due <= now) {
                due.add(push.receiveObj);
                it.remove();
            }
        }
        return due;
    }

    private Slot latest() {
        Slot last = null;
        for (Slot s : slots.values()) {
            last = s;
        }
        return last;
    }

    private Slot bySession(String gameSession) {
        for (Slot s : slots.values()) {
            if (s.gameSession.equals(gameSession)) {
                return s;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        return Boolean.parseBoolean(str(o, key));
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
