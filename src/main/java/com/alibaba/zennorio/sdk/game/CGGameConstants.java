/*
 * Defines the shared vocabulary for game events: a Chinese text for each event, a string code for
 * each event, integer event categories, and four key names. The shown code has no methods, so
 * nothing here links a message to its code or a code to its category. Pairing is only by matching
 * field names in CGEventMessage and CG_EventCode, so any new event must be added to both classes
 * by hand. Every field is a public static final String or int set from a literal, which makes it a
 * compile-time constant.
 */
package com.alibaba.zennorio.sdk.game;

/**
 * Because each field is a compile-time constant, Java copies its value into every class that reads
 * it when that class is compiled. Changing a value here has no effect on already compiled callers
 * until they are rebuilt too.
 */
public class CGGameConstants {

    /**
     * Holds the display text for events, one String per event, keyed by the same field name as its
     * code in CG_EventCode. CG_EVENT_SERVICE_STOP_BY_USER and CG_GAME_STOP_BY_PAUSE have no
     * same-named code. Many codes, such as the CG_EVENT_PERFORMANCE_DETECT_* group, have no text
     * here, so a lookup by name can come back empty in either direction.
     */
    public static class CGEventMessage {
        /**
         * Field order differs from CG_EventCode; this pair appears timeout first here but error
         * first there. Match the two classes by field name, never by position.
         */
        public static final String CG_CONNECT_ERROR_TIMEOUT = "连接服务器超时";
        public static final String CG_CONNECT_ERROR = "连接服务器失败";
        public static final String CG_CONNECT_TIMEOUT_OF_AUTHOR = "连接服务器用户鉴权超时";
        public static final String CG_CONNECT_ERROR_OF_AUTHOR = "连接服务器用户鉴权失败";
        public static final String CG_GAME_START_OVERTIME= "游戏启动超过加载时间了而断开";
        public static final String CG_ERROR_SERVER_CANNOT_RECEIVE_TOKEN = "服务端未收到用户token";
        public static final String CG_ERROR_CONTAINER_NO_TOKEN = "容器未分配token";

        public static final String CG_EVENT_DISPATCH_ERROR_IP_NULL = "调度异常（ip/port为空）";
        public static final String CG_EVENT_LAST_GAME_EXIT_SAVE_FAILED = "上次退出游戏存档失败";
        public static final String CG_EVENT_LAST_GAME_EXIT_UNKNOWN = "上次退出游戏未知异常";
        public static final String CG_EVENT_GAME_INIT_FAIL= "游戏容器初始化失败";
        public static final String CG_EVENT_GAME_INIT_TIMEOUT= "游戏容器初始化超时";
        public static final String CG_EVENT_KICKOFF_IN_DISPATCH= "因同账号在其它设备启游戏导致踢出排队";

        /**
         * The ready group reuses the 20102x codes and a single shared suffix pattern. Success,
         * fail and timeout map to 201020, 201021 and 201022 in CG_EventCode, even though the
         * timeout field is declared before fail.
         */
        public static final String CG_EVENT_READY= "可以启动游戏页 activity";
        public static final String CG_READY_EVENT_GAME_START_SUCCESS= "游戏启动成功";
        public static final String CG_READY_EVENT_GAME_START_TIMEOUT= "游戏启动超时";
        public static final String CG_READY_EVENT_GAME_START_FAIL= "游戏启动失败";

        /**
         * These three texts are identical, character for character, to
         * CG_EVENT_GAME_SCRIPT_SUCCESS, _TIMEOUT and _FAIL below, yet their codes differ. For
         * example, this one pairs with 201030 and the later one with 2701050. A received message
         * string therefore cannot tell the two events apart; only the code can.
         */
        public static final String CG_READY_EVENT_GAME_SCRIPT_SUCCESS="游戏脚本加载成功";
        public static final String CG_READY_EVENT_GAME_SCRIPT_TIMEOUT="游戏脚本加载超时";
        public static final String CG_READY_EVENT_GAME_SCRIPT_FAIL="游戏脚本加载失败";

        /**
         * The field name is used as it stands in both classes. Its code, 2701010, is the first of
         * the 27010xx group that also holds connect and author success, 2701011 and 2701012.
         */
        public static final String CG_EVENT_TART_INSTANCE= "开始启动游戏实例";

        public static final String CG_EVENT_GAME_SCRIPT_SUCCESS="游戏脚本加载成功";
        public static final String CG_EVENT_GAME_SCRIPT_TIMEOUT="游戏脚本加载超时";
        public static final String CG_EVENT_GAME_SCRIPT_FAIL="游戏脚本加载失败";

        public static final String CG_EVENT_CONNECT_SUCCESS= "服务器连接成功";
        public static final String CG_EVENT_DISPLAY_READY= "游戏画面准备就绪(启动完毕)";
        public static final String CG_SERVER_DISCONNECT= "服务器连接断开";
        public static final String CG_EVENT_AUTHOR_SUCCESS= "启动鉴权成功";
        public static final String CG_EVENT_RECONNECT_SUCCESS= "游戏重连成功";
        public static final String CG_EVENT_GAME_STOP_SUCCESS= "游戏结束成功";
        public static final String CG_EVENT_AUTHOR_ERROR= "鉴权出错";
        public static final String CG_EVENT_PLUGIN_INSTALL_FAIL= "远程游戏插件包加载失败";
        public static final String CG_EVENT_UBITUS_PLUGIN_INSTALL_ERROR= "远程游戏插件包未加载成功";
        public static final String CG_EVENT_PLUGIN_INSTALL_SUCCESS= "远程游戏插件包加载成功";
        public static final String CG_EVENT_STOPPED_SESSION_KICKOUT= "因账户在其它设备登录而被踢出游戏";
        public static final String CG_EVENT_STOPPED_KICKOUT = "因长时间未操作导致踢出游戏";
        public static final String CG_EVENT_STOPPED_DISCONNECTED= "游戏重连失败";
        /**
         * No CG_EventCode field has this name, so this text has no code to be looked up from.
         */
        public static final String CG_EVENT_SERVICE_STOP_BY_USER= "服务停止(用户按返回键退出)";
        public static final String CG_EVENT_GAME_INIT_ERROR_IP_NULL= "容器初始化异常（ip/port为空）";
        public static final String CG_GAME_ERROR_BY_VOS_VERSION = "服务端vos版本配置错误";
        public static final String CG_GAME_ERROR_BY_ADAPTER = "服务端适配配置不正确";
        public static final String CG_GAME_ERROR_BY_OS_EXCEPTION = "服务端模块严重系统错误";
            public static final String CG_GAME_ERROR_BY_EXE_NOT_FOUND = "游戏文件不存在";
        public static final String CG_EVENT_STOP_BY_GAME_ERROR = "游戏异常退出导致服务中断";
        /**
         * Only one character separates this text from CG_EVENT_CORRECT_EXIT_IN_GAME_IN_30: 后
         * (after) here and 内 (within) there. Their codes also differ: 2001011 here and 2001015
         * there. CG_EVENT_STOP_BY_GAME_ERROR_IN_30 and _OUT_30 split the same way, with 2001074
         * and 2001075.
         */
        public static final String CG_EVENT_CORRECT_EXIT_IN_GAME_OUT_30 = "游戏启动30秒后正常退出";
        public static final String CG_EVENT_CORRECT_EXIT_IN_GAME = "游戏未启动报正常退出";
        /**
         * Not to be confused with CG_GAME_STOP_BY_SERVER at the end of this class. The names and
         * texts are close, but this one pairs with code 2001080 and that one with 2001050.
         */
        public static final String CG_GAME_STOPPED_BY_SERVER = "服务端游戏服务已中止";
        public static final String CG_GAME_STOPPED_BY_KICK = "该用户被踢出游戏";
        public static final String CG_EVENT_STOP_BY_DECODER_FAILED = "游戏启动解码失败";
        public static final String CG_EVENT_FIRST_AUDIO_FRAME = "收到首个音频帧";
        public static final String CG_EVENT_GAME_RESTART_BEGIN = "游戏开始进入重启流程";
        public static final String CG_EVENT_GAME_RESTART_FAIL = "游戏重启失败";
        public static final String CG_EVENT_CHANGE_DECODER_RECONNECT = "解码失败，切换解码器中";
        public static final String CG_EVENT_NET_DISCONNECT_GAME_SERVER = "网络断开，游戏断开服务连接";
        public static final String CG_EVENT_NET_RECONNECT = "网络断开，游戏进入重连状态";
        public static final String CG_EVENT_CORRECT_EXIT_IN_GAME_IN_30 = "游戏启动30秒内正常退出";
        public static final String CG_EVENT_STOP_BY_GAME_ERROR_IN_30 = "游戏启动30秒内异常退出";
        public static final String CG_EVENT_STOP_BY_GAME_ERROR_OUT_30 = "游戏启动30秒后异常退出";
        public static final String CG_EVENT_SERVER_DECODER_ERROR = "服务器内部编码错误";
        public static final String CG_GAME_BLOCK_BY_SERVER = "游戏卡住，服务器运行环境出问题";
        public static final String CG_EVENT_GAME_INIT_ERROR_SURFACE = "因数据问题导致游戏绘制失败";
            public static final String CG_EVENT_GAME_INIT_ERROR_INPUT_SURFACE_EXCEPTION = "没有可绘制窗口";
            /**
             * Like CG_EVENT_SERVICE_STOP_BY_USER, this text has no same-named code in
             * CG_EventCode.
             */
            public static final String CG_GAME_STOP_BY_PAUSE = "启动过程中,回到后台导致游戏启动失败";
        public static final String CG_EVENT_RESPONSE_REGION_PING_COMPLETION = "节点测速已经完成";
            public static final String CG_EVENT_PERFORMANCE_DETECT_ERROR_CURSOR = "光标展示异常";
        public static final String CG_GAME_STOP_BY_SERVER = "服务器停止了游戏";
    }

    /**
     * Each of these four key names holds a value equal to its own field name. A sender and a
     * receiver that both use these constants will agree on them, whatever the values are.
     */
    public static final String ACTION_ACG_GAMEEVENT = "ACTION_ACG_GAMEEVENT";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String EVENT_CODE = "EVENT_CODE";
    public static final String EVENT_MESSAGE = "EVENT_MESSAGE";

    /**
     * Codes are Strings rather than ints, so compare them with equals; == on two equal Strings
     * built at run time can be false. They are six or seven digits long, so string order is not
     * numeric order. For example, "401030".compareTo("2001030") is positive although 401030 <
     * 2001030. Each value in the class is distinct, so a code picks out one field.
     */
    public static class CG_EventCode {
        /**
         * Within this connect group, error codes sit next to each other but are not in declaration
         * order. 2001020 and 2001021 cover author errors, 2001022 and 2001023 cover tokens, and
         * 2001030 and 2001031 cover connection errors.
         */
        public static final String CG_CONNECT_ERROR = "2001030";
        public static final String CG_CONNECT_ERROR_TIMEOUT = "2001031";
        public static final String CG_CONNECT_TIMEOUT_OF_AUTHOR = "2001021";
        public static final String CG_CONNECT_ERROR_OF_AUTHOR = "2001020";
        public static final String CG_GAME_START_OVERTIME = "2001060";
        public static final String CG_ERROR_SERVER_CANNOT_RECEIVE_TOKEN = "2001022";
        public static final String CG_ERROR_CONTAINER_NO_TOKEN = "2001023";

        public static final String CG_EVENT_DISPATCH_ERROR_IP_NULL = "509010";
        public static final String CG_EVENT_LAST_GAME_EXIT_SAVE_FAILED = "601010";
        public static final String CG_EVENT_LAST_GAME_EXIT_UNKNOWN = "601020";
        public static final String CG_EVENT_GAME_INIT_FAIL= "601030";
        public static final String CG_EVENT_GAME_INIT_TIMEOUT= "601040";
        public static final String CG_EVENT_KICKOFF_IN_DISPATCH= "601050";

        public static final String CG_EVENT_READY= "201010";
        public static final String CG_READY_EVENT_GAME_START_SUCCESS= "201020";
        public static final String CG_READY_EVENT_GAME_START_TIMEOUT= "201022";
        public static final String CG_READY_EVENT_GAME_START_FAIL= "201021";

        /**
         * The same last-digit pattern holds in each triplet: 0 for success, 1 for fail and 2 for
         * timeout. Both 20103x here and 270105x below follow it, even though timeout is declared
         * before fail.
         */
        public static final String CG_READY_EVENT_GAME_SCRIPT_SUCCESS="201030";
        public static final String CG_READY_EVENT_GAME_SCRIPT_TIMEOUT="201032";
        public static final String CG_READY_EVENT_GAME_SCRIPT_FAIL="201031";

        public static final String CG_EVENT_TART_INSTANCE= "2701010";
        public static final String CG_EVENT_GAME_SCRIPT_SUCCESS="2701050";
        public static final String CG_EVENT_GAME_SCRIPT_TIMEOUT="2701052";
        public static final String CG_EVENT_GAME_SCRIPT_FAIL="2701051";
        public static final String CG_EVENT_AUTHOR_SUCCESS= "2701012";
        public static final String CG_EVENT_CONNECT_SUCCESS= "2701011";
        public static final String CG_EVENT_DISPLAY_READY= "2701040";
        public static final String CG_SERVER_DISCONNECT= "2001040";
        public static final String CG_EVENT_RECONNECT_SUCCESS= "2301010";
        public static final String CG_EVENT_GAME_STOP_SUCCESS= "2709010";
        public static final String CG_EVENT_AUTHOR_ERROR= "101030";
        public static final String CG_EVENT_PLUGIN_INSTALL_FAIL= "301030";
        public static final String CG_EVENT_UBITUS_PLUGIN_INSTALL_ERROR= "301010";
        public static final String CG_EVENT_PLUGIN_INSTALL_SUCCESS= "301020";
        public static final String CG_EVENT_STOPPED_SESSION_KICKOUT= "2001013";
        public static final String CG_EVENT_STOPPED_KICKOUT = "2001012";
        public static final String CG_EVENT_STOPPED_DISCONNECTED= "2501010";
        public static final String CG_EVENT_GAME_INIT_ERROR_IP_NULL= "609010";
        public static final String CG_GAME_ERROR_BY_VOS_VERSION = "2002011";
        public static final String CG_GAME_ERROR_BY_ADAPTER = "2002010";
        public static final String CG_GAME_ERROR_BY_OS_EXCEPTION = "2002012";
        public static final String CG_GAME_ERROR_BY_EXE_NOT_FOUND = "2002013";
        public static final String CG_EVENT_STOP_BY_GAME_ERROR = "2001071";
        public static final String CG_EVENT_CORRECT_EXIT_IN_GAME_OUT_30 = "2001011";
        public static final String CG_EVENT_CORRECT_EXIT_IN_GAME = "2001014";
        public static final String CG_GAME_STOPPED_BY_SERVER = "2001080";
        public static final String CG_GAME_STOPPED_BY_KICK = "2001090";
        public static final String CG_EVENT_FIRST_AUDIO_FRAME = "2702010";
        /**
         * From here down, many codes have no matching text in CGEventMessage. This one, the
         * edit-text and URL codes, the mouse codes and most codes in the 2801xxx and 403xxx/401xxx
         * ranges are examples. A handler that needs a message for them has to build its own.
         */
        public static final String CG_EVENT_GAME_SETTING_ERROR = "2201020";
        public static final String CG_EVENT_GAME_RESTART_BEGIN="2101010";
        public static final String CG_EVENT_GAME_RESTART_FAIL="2101020";
        /**
         * Two distinct codes, 2702020 and 2702022, carry get-focus names, with lost focus 2702021
         * between them. A check for focus gained must test both values.
         */
        public static final String CG_EVENT_EDITTEXT_GET_FOCUS = "2702020";
        public static final String CG_EVENT_EDITTEXT_LOST_FOCUS = "2702021";
        public static final String CG_EVENT_EDITTEXT_GET_FOCUS_2 = "2702022";
        public static final String CG_EVENT_URL_CLICK = "2702030";
        public static final String CG_EVENT_MOUSE_LOCKED_STATUS = "2702060";
        public static final String CG_EVENT_MOUSE_LOCKED_INFO = "2702061";
        /**
         * The three network reconnect codes take 2201010 to 2201012, and
         * CG_EVENT_GAME_SETTING_ERROR above shares the 22010xx/22010xx prefix at 2201020. Those
         * four are the only 2201 codes in the class.
         */
        public static final String CG_EVENT_CHANGE_DECODER_RECONNECT = "2201011";
        public static final String CG_EVENT_NET_DISCONNECT_GAME_SERVER = "2201012";
        public static final String CG_EVENT_NET_RECONNECT = "2201010";
        public static final String CG_EVENT_CORRECT_EXIT_IN_GAME_IN_30 = "2001015";
        public static final String CG_EVENT_STOP_BY_GAME_ERROR_IN_30 = "2001074";
        public static final String CG_EVENT_STOP_BY_GAME_ERROR_OUT_30 = "2001075";
        public static final String CG_EVENT_SERVER_DECODER_ERROR = "2001073";
        public static final String CG_GAME_BLOCK_BY_SERVER = "2001070";
        public static final String CG_EVENT_GAME_INIT_ERROR_SURFACE = "2001028";
        public static final String CG_EVENT_GAME_INIT_ERROR_INPUT_SURFACE_EXCEPTION = "2001029";
        public static final String CG_EVENT_RESPONSE_REGION_PING_COMPLETION ="401030";
        public static final String CG_EVENT_PERFORMANCE_DETECT_ERROR_CURSOR ="2801034";

        /**
         * 2001050 belongs to CG_GAME_STOP_BY_SERVER. It is separate from
         * CG_GAME_STOPPED_BY_SERVER, which is 2001080, and both have their own text in
         * CGEventMessage.
         */
        public static final String CG_GAME_STOP_BY_SERVER = "2001050";
        public static final String CG_EVENT_AUDIO_STUTTER = "2801041";
        public static final String CG_EVENT_FRAME_STUTTER = "2801050";
        public static final String CG_EVENT_DROP_FRAME = "2801060";
        public static final String CG_EVENT_STOP_BY_DECODER_FAILED="2001072";
        public static final String CG_EVENT_AUDIO_LOST = "2801040";
        public static final String CG_EVENT_BANDWITH_ADUST_REPORT = "403050";
        public static final String CG_EVENT_BANDWITH_ADUST_NOTIFY = "403051";

        /**
         * The performance-detect codes are scattered over 2801010 to 2801080 rather than declared
         * in numeric order. CG_EVENT_PERFORMANCE_DETECT_ERROR_CURSOR (2801034) is the only one in
         * this range with a text in CGEventMessage.
         */
        public static final String CG_EVENT_PERFORMANCE_DETECT_BITRATE = "2801010";
        public static final String CG_EVENT_PERFORMANCE_DETECT_FPS = "2801020";

        public static final String CG_EVENT_PERFORMANCE_DETECT_DECODE_FPS = "2801021";
        public static final String CG_EVENT_PERFORMANCE_DETECT_RENDER_FPS = "2801022";

        public static final String CG_EVENT_PERFORMANCE_DETECT_BAND_WIDTH ="2801031";

        public static final String CG_EVENT_PERFORMANCE_DETECT_RTT = "2801030";
        public static final String CG_EVENT_PERFORMANCE_DETECT_DECODE_TIME = "2801032";

        public static final String CG_EVENT_PERFORMANCE_DETECT_ERROR_MSG = "2801033";
        public static final String CG_EVENT_VIBRATION_DATA = "403020";
        public static final String CG_EVENT_PERFORMANCE_DETECT_PACKETLOSSCOUNT="2801036";
        public static final String CG_EVENT_PERFORMANCE_DETECT_PACKETLOSSRATE="2801037";
        public static final String CG_EVENT_PERFORMANCE_DETECT_PACKETLOSSTIME="2801038";
        public static final String CG_EVENT_PERFORMANCE_DETECT_RTT_UDP="2801039";
        public static final String CG_EVENT_PERFORMANCE_DETECT_BAD_NETWORK="2801080";

        public static final String CG_EVENT_PLAY_TIMEOUT_WARN_DATA = "403030";
        public static final String CG_EVENT_ON_GAME_DATA = "403010";
        public static final String CG_EVENT_ON_GAME_DATA_ACK = "403011";
        public static final String CG_EVENT_ON_GAME_DATA_ACK_TIMEOUT = "403012";
        public static final String CG_EVENT_RESPONSE_DISPATCH_DATA = "401020";
        public static final String CG_EVENT_RESPONSE_REGION_LIST_DATA = "401010";
        public static final String CG_EVENT_RESPONSE_CODE_RATE_LIST_DATA = "401040";
        public static final String CG_EVENT_PERFORMANCE_DETECT_SERVER_FPS="2801035";
        public static final String CG_EVENT_PERFORMANCE_DETECT_FRAME_RESOLUTION="2801073";

        /**
         * The UDP packet codes run in reverse declaration order: loss 2801042, total 2801043, time
         * 2801044. Pick the field by name rather than by position.
         */
        public static final String CG_EVENT_UDP_CONNECT_SUCCESS = "2801074";

        public static final String CG_EVENT_UDP_PACKETTIME = "2801044";
        public static final String CG_EVENT_UDP_PACKETTOTAL = "2801043";
        public static final String CG_EVENT_UDP_PACKETLOSS = "2801042";

        public static final String CG_EVENT_RESPONSE_GAME_QUEUE= "401050";
        public static final String CG_EVENT_PLAY_AUDIO_NUM = "2801046";
        public static final String CG_EVENT_RECEIVE_AUDIO_NUM = "2801045";

        public static final String CG_EVENT_SERVER_LAUNCH_TIME = "2801070";
        public static final String CG_EVENT_SERVER_LAUNCH_RESOLUTION = "2801071";
        public static final String CG_EVENT_SERVER_MESSAGE = "2801072";
        public static final String CG_EVENT_GAME_MIN_RTT = "401070";
        public static final String CG_EVENT_GAME_BANDWIDTH = "401080";
        public static final String CG_EVENT_GAME_TIME_INFO = "401060";
    }
    /**
     * Event categories are plain ints, unlike the string codes. This file does not say which codes
     * belong to which category, so that mapping lives wherever events are sent. The values are
     * distinct but not declared in numeric order: CG_EVENT_GAME_RESTART (210) comes before
     * CG_EVENT_SERVICE_STOP (200). A switch or sorted table must use the values, not the source
     * order.
     */
    public static class CG_EventType {
        /***
         * 基础异常事件
         */
        public static final int CG_EVENT_BASE_SERVICE_ERROR = 10;
        /**
         * 游戏启动指令事件
         */
        public static final int CG_EVENT_GAME_START_INSTRUCT = 20;
        /***
         * 插件包相关
         */
        public static final int CG_EVENT_PLUGIN_INSTALL_CODE =30;
        /***
         * 数据响应
         */
        public static final int CG_EVENT_RESPONSE_DATA =40;
        /**
         * 排队状态结果
         */
        public static final int CG_EVENT_QUEUE_STATE_ERROR = 50;
        /**
         * accs event
         */
        public static final int CG_EVENT_ACCS_BIZ_ERROR=60;
        /***
         * cg停止事件
         */
        public static final int CG_EVENT_GAME_STOP_BY_AGENT = 70;
        /***
         * event/重启游戏
         */
        public static final int CG_EVENT_GAME_RESTART = 210;
        /**
         * 服务停止事件
         */
        public static final int CG_EVENT_SERVICE_STOP=200;
        /***
         * 触发游戏连接断开通知事件
         */
        public static final int CG_EVENT_NET_RECONNECT =220;
        /***
         * 触发游戏重连成功事件
         */
        public static final int CG_EVENT_RECONNECT_SUCCESS =230;
        /***
         * 触发游戏重连失败事件
         */
        public static final int CG_EVENT_RECONNECT_FAIL=250;
        /***
         * 游戏启动阶段
         */
        public static final int CG_EVENT_GAME_STAGE=270;
        /***
         * 性能探测
         */
        public static final int CG_EVENT_PERFORMANCE_DETECT=280;
    }


}
