/*
 * Holds shared constants for game events: four fixed string keys, a nested table of numeric event
 * codes kept as strings, a table of Chinese status texts and a table of integer state values.
 * Nothing here ties an event code to a message or a state value, so any pairing is left to the
 * code that reads them. Every field has a constant initializer and is static final (interface
 * fields are implicitly public static final), so javac inlines the values into callers, and
 * changing one means recompiling those callers.
 */
package com.alibaba.zennorio.sdk.game;

/**
 * Declares only constants and nested interfaces, with no instance state, so an instance of the
 * class carries nothing.
 */
public class GameEventConstants {

    /**
     * Each of these four keys holds its own field name as its value, so renaming the field leaves
     * the string unchanged, while editing the string changes what it compares equal to.
     */
    public static final String ACTION_ACG_GAMEEVENT = "ACTION_ACG_GAMEEVENT";

    public static final String EVENT_MESSAGE = "EVENT_MESSAGE";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String EVENT_CODE = "EVENT_CODE";

    /**
     * 所有的事件的code
     */
    public interface GameEventCodes {
        /**
         * Codes are digit strings, not ints, so compare them with equals rather than ==. They are
         * six or seven digits long, so string order differs from numeric order:
         * "601020".compareTo("2001020") is positive because '6' > '2', although 601020 < 2001020
         * numerically. The numeric suffix in a field name does not follow the value or the
         * declaration order.
         */
        String EventCode01 = "2001020";
        String EventCode02 = "2001021";
        String EventCode03 = "2001022";
        String EventCode04 = "2001023";
        String EventCode05 = "2701010";
        String EventCode06 = "2701011";
        String EventCode07 = "2701012";

        String EventCode08 = "2701040";
        String EventCode09 = "2701050";
        String EventCode10 = "2701051";
        String EventCode11 = "2701052";

        /**
         * Every code fits in an int; the largest, "2801080", is far below Integer.MAX_VALUE, so
         * Integer.parseInt accepts any of them.
         */
        String EventCode17 = "601020";
        String EventCode87 = "2001011";
        String EventCode46 = "2101010";

        String EventCode15 = "609010";
        String EventCode74 = "2001030";
        String EventCode92 = "2101020";

        String EventCode34 = "2801045";

        String EventCode61 = "2702030";

        String EventCode16 = "601010";
        String EventCode59 = "2201020";
        String EventCode83 = "301010";
        String EventCode62 = "2801010";
        String EventCode60 = "2702020";

        String EventCode90 = "2001050";
        String EventCode19 = "601050";
        String EventCode64 = "2801021";

        String EventCode40 = "2801072";
        String EventCode41 = "2801073";
        String EventCode36 = "2801050";
        String EventCode96 = "2001074";
        String EventCode42 = "2801074";
        String EventCode43 = "2801080";
        String EventCode101 = "2201010";
        String EventCode102 = "2201011";
        String EventCode71 = "2801036";
        String EventCode33 = "2801044";

        String EventCode18 = "601040";
        String EventCode28 = "2801039";
        String EventCode95 = "2001072";

        String EventCode65 = "2801022";

        String EventCode91 = "2001060";
        String EventCode103 = "2001070";
        String EventCode22 = "2801034";
        String EventCode75 = "101030";

        /**
         * These six codes are declared together, but "201032" (EventCode82) sits further down the
         * table, so look codes up by value rather than by position.
         */
        String EventCode76 = "201010";
        String EventCode77 = "201020";
        String EventCode78 = "201021";
        String EventCode79 = "201022";
        String EventCode80 = "201030";
        String EventCode81 = "201031";


        String EventCode26 = "2002012";
        String EventCode47 = "2002013";

        String EventCode27 = "2801038";
        String EventCode70 = "2801035";
        String EventCode45 = "2700002";

        String EventCode37 = "2801060";
        String EventCode67 = "2801031";
        String EventCode44 = "2700001";
        String EventCode99 = "2001090";

        String EventCode31 = "2801042";
        String EventCode30 = "2801041";

        String EventCode63 = "2801020";
        String EventCode50 = "401040";
        String EventCode110 = "401050";
        String EventCode24 = "2002010";
        String EventCode49 = "401020";
        String EventCode57 = "403030";
        String EventCode48 = "401010";

        String EventCode23 = "401030";
        String EventCode25 = "2002011";
        String EventCode54 = "401080";
        String EventCode105 = "2301010";

        String EventCode39 = "2801071";
        String EventCode89 = "2001040";

        String EventCode82 = "201032";
        String EventCode20 = "2001028";
        String EventCode12 = "2702010";
        String EventCode35 = "2801046";

        String EventCode14 = "601030";
        String EventCode56 = "403020";
        String EventCode58 = "403040";
        String EventCode55 = "403010";
        String EventCode52 = "401060";
        String EventCode29 = "2801040";
        String EventCode21 = "2001029";

        String EventCode53 = "401070";
        String EventCode32 = "2801043";
        String EventCode13 = "2709010";
        String EventCode85 = "301030";
        String EventCode73 = "2001015";
        String EventCode109 = "2001014";
        String EventCode84 = "301020";
        String EventCode107 = "2001012";

        String EventCode66 = "2801030";
        String EventCode88 = "2001031";
        String EventCode38 = "2801070";

        String EventCode68 = "2801032";
        String EventCode93 = "2001071";
        String EventCode94 = "2001080";
        String EventCode97 = "2001075";
        String EventCode98 = "2001073";

        String EventCode69 = "2801033";
        String EventCode72 = "2801037";

        String EventCode108 = "2001013";

        String EventCode106 = "2501010";

        String EventCode104 = "2201012";
        /**
         * A code is looked up by its exact string, so a caller holding an int must convert with
         * String.valueOf before comparing it with a field such as this one.
         */
        String EventCode86 = "509010";

    }

    /**
     * 所有事件的提示文字
     */
    public interface GameStatusMessages {
        /**
         * The texts are plain display strings. Their numeric suffixes do not follow declaration
         * order, and some texts repeat, so the text alone does not tell which constant produced
         * it.
         */
        String Message07 = "启动鉴权成功";
        String Message14 = "游戏容器初始化失败";
        String Message31 = "鉴权出错";
        String Message45 = "连接服务器超时";
        String Message30 = "连接服务器失败";
        String Message06 = "服务器连接成功";
        String Message05 = "开始启动游戏实例";
        String Message46 = "服务器连接断开";
        String Message18 = "游戏容器初始化超时";
        String Message40 = "远程游戏插件包加载成功";
        String Message01 = "连接服务器用户鉴权失败";
        String Message61 = "解码失败，切换解码器中";
        String Message58 = "游戏开始进入重启流程";
        String Message59 = "游戏重启失败";
        String Message47 = "启动过程中,回到后台导致游戏启动失败";
        String Message15 = "容器初始化异常（ip/port为空）";
        String Message42 = "调度异常（ip/port为空）";
        String Message24 = "服务端适配配置不正确";
        String Message60 = "网络断开，游戏进入重连状态";
        String Message48 = "服务器停止了游戏";
        String Message38 = "游戏脚本加载超时";
        String Message10 = "游戏脚本加载失败";
        String Message04 = "容器未分配token";
        String Message03 = "服务端未收到用户token";
        String Message41 = "远程游戏插件包加载失败";
        String Message39 = "远程游戏插件包未加载成功";
        /**
         * Holds the same text as Message38, so a comparison of text values cannot tell the two
         * apart.
         */
        String Message11 = "游戏脚本加载超时";
        /**
         * Message09 and Message36 share one text, and Message10 and Message37 share another, just
         * like Message11 and Message38.
         */
        String Message09 = "游戏脚本加载成功";
        String Message37 = "游戏脚本加载失败";
        String Message36 = "游戏脚本加载成功";
        String Message12 = "收到首个音频帧";
        String Message13 = "游戏结束成功";
        String Message27 = "游戏未启动报正常退出";
        /**
         * This message, Message55, Message44 and Message29 split exits two ways: within or after
         * 30 seconds of launch, and abnormal or normal.
         */
        String Message54 = "游戏启动30秒内异常退出";
        String Message53 = "游戏启动解码失败";
        String Message55 = "游戏启动30秒后异常退出";
        String Message51 = "游戏异常退出导致服务中断";
        String Message35 = "游戏启动超时";
        String Message34 = "游戏启动失败";
        String Message33 = "游戏启动成功";
        String Message08 = "游戏画面准备就绪(启动完毕)";
        String Message57 = "该用户被踢出游戏";
        String Message66 = "因账户在其它设备登录而被踢出游戏";
        String Message65 = "因长时间未操作导致踢出游戏";
        String Message43 = "服务停止(用户按返回键退出)";
        String Message44 = "游戏启动30秒后正常退出";
        String Message50 = "游戏卡住，服务器运行环境出问题";
        String Message29 = "游戏启动30秒内正常退出";
        String Message52 = "服务端游戏服务已中止";
        String Message28 = "游戏文件不存在";
        String Message32 = "可以启动游戏页 activity";
        String Message56 = "服务器内部编码错误";
        String Message49 = "游戏启动超过加载时间了而断开";
        String Message02 = "连接服务器用户鉴权超时";
        String Message62 = "网络断开，游戏断开服务连接";
        String Message63 = "游戏重连成功";
        String Message64 = "游戏重连失败";
        String Message22 = "光标展示异常";
        String Message20 = "因数据问题导致游戏绘制失败";
        String Message23 = "节点测速已经完成";
        String Message17 = "上次退出游戏存档失败";
        String Message16 = "上次退出游戏未知异常";
        String Message19 = "因同账号在其它设备启游戏导致踢出排队";
        String Message25 = "服务端vos版本配置错误";
        String Message26 = "服务端模块严重系统错误";
        String Message21 = "没有可绘制窗口";
    }

    /**
     * 所有状态值
     */
    public interface GameStateValues {
        /**
         * The values rise strictly in declaration order, from 10 to 70 in steps of 10 and then
         * from 200 up to 280. A comparison such as StateValue03 < StateValue08 (30 < 200)
         * therefore matches the order of the field suffixes.
         */
        int StateValue01 = 10;
        int StateValue02 = 20;
        int StateValue03 = 30;
        int StateValue04 = 40;
        int StateValue05 = 50;
        int StateValue06 = 60;
        int StateValue07 = 70;
        int StateValue08 = 200;
        int StateValue09 = 210;
        int StateValue10 = 220;
        /**
         * The step of 10 ends here: after 230 come 250, 270 and 280, so code that steps through
         * states by adding 10 would reach 240 and 260, which no constant holds.
         */
        int StateValue11 = 230;
        int StateValue12 = 250;
        int StateValue13 = 270;
        int StateValue14 = 280;
    }
}
