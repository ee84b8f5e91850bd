/*
 * Collects string and int constants in one class, grouped into nested interfaces by kind. The
 * groups are top-level string keys, numeric event codes kept as strings, Chinese status texts, and
 * plain integers. Nothing here computes anything; every value is a literal that readers take
 * directly.
 */
package com.alibaba.zennorio.sdk.game;

/**
 * The class has no instance state. Its static final fields with literal values are compile-time
 * constants, so Java copies each value into the code that reads it. Changing a value therefore
 * means recompiling every user of it, not only this class.
 */
public class GameConstants {
    /**
     * The value of each of these four strings is identical to its own field name, so the text seen
     * at runtime reads the same as the constant that produced it. Keep name and value in step if
     * either is renamed.
     */
    public static final String ACTION_ACG_GAMEEVENT = "ACTION_ACG_GAMEEVENT";
    public static final String EVENT_CODE = "EVENT_CODE";
    public static final String EVENT_MESSAGE = "EVENT_MESSAGE";
    public static final String EVENT_TYPE = "EVENT_TYPE";

    // 游戏事件码常量
    public interface GameEventCodes {
        /**
         * Fields declared in an interface are implicitly public, static and final, and each name
         * suffix repeats its value, for example CODE_401030 holds "401030". The codes are strings,
         * not ints, so compare them with equals. String order is not numeric order once lengths
         * differ: "2001011" sorts before "401010" because '2' is less than '4'.
         */
        String CODE_401030 = "401030";
        String CODE_2002010 = "2002010";
        String CODE_2002011 = "2002011";
        String CODE_2002012 = "2002012";
        String CODE_2002013 = "2002013";
        String CODE_401010 = "401010";
        String CODE_401020 = "401020";
        String CODE_401040 = "401040";
        String CODE_401050 = "401050";
        String CODE_401060 = "401060";
        String CODE_401070 = "401070";
        String CODE_401080 = "401080";
        String CODE_403010 = "403010";
        String CODE_403020 = "403020";
        String CODE_403030 = "403030";
        String CODE_2201020 = "2201020";
        String CODE_2702020 = "2702020";
        String CODE_2702030 = "2702030";

        /**
         * Six-digit and seven-digit codes are mixed throughout, and entries are not in numeric
         * order; for example, 2001072 follows 2001080 further down. Check a new value against the
         * whole list before adding it.
         */
        String CODE_2801010 = "2801010";
        String CODE_2801020 = "2801020";
        String CODE_2801021 = "2801021";
        String CODE_2801022 = "2801022";
        String CODE_2801030 = "2801030";
        String CODE_2801031 = "2801031";
        String CODE_2801032 = "2801032";
        String CODE_2201012 = "2201012";
        String CODE_2301010 = "2301010";
        String CODE_2501010 = "2501010";
        String CODE_2001012 = "2001012";
        String CODE_2001013 = "2001013";
        String CODE_2001020 = "2001020";
        String CODE_2001021 = "2001021";
        String CODE_2001022 = "2001022";
        String CODE_2001023 = "2001023";
        String CODE_2701010 = "2701010";
        String CODE_2701011 = "2701011";
        String CODE_2701012 = "2701012";
        String CODE_2701040 = "2701040";
        String CODE_2701050 = "2701050";
        String CODE_2701051 = "2701051";
        String CODE_2701052 = "2701052";
        String CODE_2702010 = "2702010";
        String CODE_2709010 = "2709010";
        String CODE_601030 = "601030";
        String CODE_609010 = "609010";

        String CODE_301010 = "301010";
        String CODE_301020 = "301020";
        String CODE_301030 = "301030";
        String CODE_509010 = "509010";
        String CODE_2001011 = "2001011";
        String CODE_2001014 = "2001014";
        String CODE_2001015 = "2001015";
        String CODE_2001030 = "2001030";
        String CODE_2001031 = "2001031";
        String CODE_2001040 = "2001040";
        String CODE_2001050 = "2001050";
        String CODE_2001060 = "2001060";
        String CODE_2001070 = "2001070";
        String CODE_2001071 = "2001071";
        String CODE_2001080 = "2001080";
        String CODE_2001072 = "2001072";
        String CODE_2001074 = "2001074";
        String CODE_2001075 = "2001075";
        String CODE_2001073 = "2001073";
        String CODE_2001090 = "2001090";
        String CODE_2101010 = "2101010";
        String CODE_2101020 = "2101020";
        String CODE_2201010 = "2201010";
        String CODE_2201011 = "2201011";
        String CODE_2801034 = "2801034";
        String CODE_601010 = "601010";
        String CODE_601020 = "601020";
        String CODE_601040 = "601040";
        String CODE_601050 = "601050";
        String CODE_2001028 = "2001028";
        String CODE_2001029 = "2001029";
        String CODE_2801033 = "2801033";
        String CODE_2801035 = "2801035";
        String CODE_2801036 = "2801036";
        String CODE_2801037 = "2801037";
        String CODE_2801038 = "2801038";
        String CODE_2801039 = "2801039";
        String CODE_2801040 = "2801040";
        String CODE_2801041 = "2801041";
        String CODE_2801042 = "2801042";
        String CODE_2801043 = "2801043";
        String CODE_2801044 = "2801044";
        String CODE_2801045 = "2801045";
        String CODE_2801046 = "2801046";
        String CODE_2801050 = "2801050";
        String CODE_2801060 = "2801060";
        String CODE_2801070 = "2801070";
        String CODE_2801071 = "2801071";
        String CODE_2801072 = "2801072";
        String CODE_2801073 = "2801073";
        String CODE_2801074 = "2801074";
        String CODE_2801080 = "2801080";
        String CODE_101030 = "101030";
        String CODE_201010 = "201010";
        String CODE_201020 = "201020";
        String CODE_201021 = "201021";
        String CODE_201022 = "201022";
        String CODE_201030 = "201030";
        String CODE_201031 = "201031";
        String CODE_201032 = "201032";
    }

    // 游戏状态消息常量
    public interface GameStatusMessages {
        /**
         * These values are Chinese-language texts. Nothing in this group links a message to an
         * event code.
         */
        String SERVICE_STOPPED_BY_USER = "服务停止(用户按返回键退出)";
        /**
         * SCHEDULE_EXCEPTION and CONTAINER_INIT_EXCEPTION end with the same parenthesised note
         * about an empty ip/port, so matching on that suffix alone cannot tell them apart.
         */
        String SCHEDULE_EXCEPTION = "调度异常（ip/port为空）";
        String CONNECT_SERVER_FAILED = "连接服务器失败";
        String CONNECT_SERVER_TIMEOUT = "连接服务器超时";
        String SERVER_CONNECTION_CLOSED = "服务器连接断开";
        String GAME_START_BACKGROUND_FAILED = "启动过程中,回到后台导致游戏启动失败";
        String GAME_FILE_NOT_FOUND = "游戏文件不存在";

        String SERVER_STOPPED_GAME = "服务器停止了游戏";
        String GAME_START_LOAD_TIMEOUT_DISCONNECT = "游戏启动超过加载时间了而断开";
        String GAME_STUCK_SERVER_ENV_ERROR = "游戏卡住，服务器运行环境出问题";
        String GAME_CRASH_SERVICE_INTERRUPTED = "游戏异常退出导致服务中断";
        String SERVER_GAME_SERVICE_ABORTED = "服务端游戏服务已中止";
        String GAME_START_DECODE_FAILED = "游戏启动解码失败";
        String SERVER_ENCODE_ERROR = "服务器内部编码错误";
        String USER_KICKED_OUT = "该用户被踢出游戏";
        String GAME_RESTART_STARTED = "游戏开始进入重启流程";
        String GAME_RESTART_FAILED = "游戏重启失败";
        String NETWORK_DISCONNECTED_RECONNECTING = "网络断开，游戏进入重连状态";
        String KICKED_IDLE_TIMEOUT = "因长时间未操作导致踢出游戏";
        String KICKED_LOGIN_ELSEWHERE = "因账户在其它设备登录而被踢出游戏";
        String GAME_SCRIPT_LOAD_FAILED = "游戏脚本加载失败";
        String GAME_SCRIPT_LOAD_TIMEOUT = "游戏脚本加载超时";
        String KICKED_QUEUED_OTHER_DEVICE = "因同账号在其它设备启游戏导致踢出排队";
        String GAME_RENDER_DATA_ERROR = "因数据问题导致游戏绘制失败";
        String AUTH_ERROR = "鉴权出错";

        String SERVER_CONNECTED = "服务器连接成功";
        String START_AUTH_SUCCESS = "启动鉴权成功";
        String GAME_FRAME_READY = "游戏画面准备就绪(启动完毕)";

        /**
         * GAME_SCRIPT_LOADED holds exactly the same text as GAME_SCRIPT_LOADED_RESULT below, so a
         * receiver that compares message strings cannot tell which of the two constants was used.
         */
        String GAME_SCRIPT_LOADED = "游戏脚本加载成功";

        String FIRST_AUDIO_FRAME_RECEIVED = "收到首个音频帧";

        String GAME_END_SUCCESS = "游戏结束成功";

        String GAME_CONTAINER_INIT_FAILED = "游戏容器初始化失败";
        String CONTAINER_INIT_EXCEPTION = "容器初始化异常（ip/port为空）";
        String LAST_EXIT_ARCHIVE_FAILED = "上次退出游戏存档失败";
        String LAST_EXIT_UNKNOWN_ERROR = "上次退出游戏未知异常";
        String GAME_CONTAINER_INIT_TIMEOUT = "游戏容器初始化超时";

        String CAN_START_GAME_ACTIVITY = "可以启动游戏页 activity";

        String GAME_START_SUCCESS = "游戏启动成功";
        String GAME_START_FAILED = "游戏启动失败";
        String GAME_START_TIMEOUT = "游戏启动超时";
        /**
         * These three _RESULT texts repeat GAME_SCRIPT_LOADED, GAME_SCRIPT_LOAD_FAILED and
         * GAME_SCRIPT_LOAD_TIMEOUT character for character. Equal string constants are interned by
         * Java, so even == holds between each pair.
         */
        String GAME_SCRIPT_LOADED_RESULT = "游戏脚本加载成功";
        String GAME_SCRIPT_LOAD_FAILED_RESULT = "游戏脚本加载失败";
        String GAME_SCRIPT_LOAD_TIMEOUT_RESULT = "游戏脚本加载超时";

        String PLUGIN_PACKAGE_NOT_LOADED = "远程游戏插件包未加载成功";
        String PLUGIN_PACKAGE_LOADED = "远程游戏插件包加载成功";
        String PLUGIN_PACKAGE_LOAD_FAILED = "远程游戏插件包加载失败";
        /**
         * In these five texts the 30 seconds is wording only; nothing in this class computes or
         * checks it. The texts must be edited by hand if the boundary they describe changes.
         */
        String GAME_EXIT_NORMAL_AFTER_30S = "游戏启动30秒后正常退出";
        String GAME_EXIT_NOT_STARTED = "游戏未启动报正常退出";
        String GAME_EXIT_NORMAL_WITHIN_30S = "游戏启动30秒内正常退出";
        String GAME_EXIT_ABNORMAL_WITHIN_30S = "游戏启动30秒内异常退出";
        String GAME_EXIT_ABNORMAL_AFTER_30S = "游戏启动30秒后异常退出";
        String NETWORK_DISCONNECT_GAME_DISCONNECTED = "网络断开，游戏断开服务连接";
        String GAME_RECONNECT_SUCCESS = "游戏重连成功";
        String GAME_RECONNECT_FAILED = "游戏重连失败";
        String DECODE_FAILED_SWITCHING_DECODER = "解码失败，切换解码器中";
        String CURSOR_DISPLAY_ERROR = "光标展示异常";
        String NODE_SPEED_TEST_DONE = "节点测速已经完成";
        String SERVER_ADAPT_CONFIG_INVALID = "服务端适配配置不正确";
        String SERVER_VOS_VERSION_CONFIG_ERROR = "服务端vos版本配置错误";
        String SERVER_MODULE_SYSTEM_ERROR = "服务端模块严重系统错误";
        String SERVER_AUTH_FAILED = "连接服务器用户鉴权失败";
        String SERVER_AUTH_TIMEOUT = "连接服务器用户鉴权超时";
        String SERVER_NO_USER_TOKEN = "服务端未收到用户token";
        String CONTAINER_NO_TOKEN = "容器未分配token";
        String GAME_INSTANCE_STARTING = "开始启动游戏实例";
        String NO_DRAWABLE_WINDOW = "没有可绘制窗口";
    }

    // 游戏数字常量
    public interface GameNumericConstants {
        /**
         * Each name repeats its value, for example VALUE_210 is 210, so a name tells nothing
         * beyond the number. As compile-time int constants they can be used as switch case labels.
         */
        int VALUE_10 = 10;
        int VALUE_20 = 20;
        int VALUE_30 = 30;
        int VALUE_40 = 40;
        int VALUE_50 = 50;
        int VALUE_60 = 60;
        int VALUE_70 = 70;
        int VALUE_200 = 200;
        int VALUE_210 = 210;
        int VALUE_220 = 220;
        int VALUE_230 = 230;
        int VALUE_250 = 250;
        int VALUE_270 = 270;
        int VALUE_280 = 280;
    }
}
