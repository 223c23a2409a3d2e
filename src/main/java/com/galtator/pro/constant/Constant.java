/*
 * Gathers shared keys, request and event codes, resolution codes, login result codes and a few
 * mutable process-wide flags into static fields of one class. Java inlines primitive and
 * string-literal finals into callers, so reading them never loads this class. Touching any other
 * field, such as DEFAULE_USERNAME, openwifi or FILE_PROVIDER_AUTHORITY, runs the class
 * initializer. That initializer calls into MyApp, so MyApp must be ready before the first such
 * access. An exception thrown there fails initialization, and Java then rejects every later use of
 * the class with NoClassDefFoundError.
 */
package com.galtator.pro.constant;

import com.galtator.pro.MyApp;
import com.galtator.pro.R;

/**
 * 参数常量类
 */
public class Constant {

    public static final String INIT_VIRTUAL_MACHINE = "initVirtualMachine";
    public static final String VIRTUAL = "virtual";
    public static final String NOTCHHeight = "notch_height";
    public static final String Unpack = "Unpack";
    public static final String TAGERT_QQ = "1234567890";
    //自定义申请  ProcessName   LOONG_SOCKET_NAME
    public static final String LOONG_SOCKET_NAME = "LOONG_SOCKET_NAME";
    public static final String CATEGORY = "app";
    /**
     * Resolved from resources once, when the class initializes, so these three texts keep the
     * locale in effect at that moment and do not follow a later language change.
     */
    public static final String DEFAULE_USERNAME = MyApp.getInstance().getString(R.string.default_user_name);
    public static final String DEFAULT_MINE_NO_VIP_CONTENT = MyApp.getInstance().getString(R.string.main3);
    public static final String DEFAULT_VIP_NO_VIP_CONTENT = MyApp.getInstance().getString(R.string.main9);
    public static final String FACEUNITY_SUCCEED_KEY = "FACEUNITY_SUCCEED_KEY";
    public static final String FACEUNITY_KEY = "FACEUNITY_KEY";
    public static final String  LCD = "IS_LCD";

    /**
     * Action codes start at 9001; the first six run consecutively, while the touch and
     * shutdown-window codes sit at 9011 and 9021, outside that run.
     */
    public static final int VM_ACTION_TOUCH_EVENT = 9001;
    public static final int VM_ACTION_MINIMIZE = 9002;
    public static final int VM_ACTION_SHUTDOWN = 9003;
    public static final int VM_ACTION_CAPTURE = 9004;
    public static final int VM_ACTION_SETTINGS = 9005;
    public static final int VM_ACTION_FILE_TRANSFER = 9006;
    public static final int VM_ACTION_TOUCH = 9011;
    public static final int VM_ACTION_SHUTDOWN_WINDOW = 9021;

    /**
     * Compile-time constants are copied into the callers that use them, so changing a value here
     * reaches those callers only when they are recompiled.
     */
    public static final int NORMAL_USER_ROM_COUNT = 2;
    public static final int VIP_USER_ROM_COUNT = 6;

    //名称存储宽度限制
    public static final int TEXT_USERNAME_MAX_WIDTH = 160;
    public static final int PHYSICAL_RETURN_KEY = 96;

    /**
     * Resolution codes count down: 99, 98 and 97 in the first group and 95, 94 and 93 in the
     * later-on group, with 96 in neither.
     */
    public static final int DEFAULT_RESOLUTION = 99;//用户使用默认分辨率
    public static final int DEFAULT_RESOLUTION_720 = 98;
    public static final int DEFAULT_RESOLUTION_1080 = 97;
    public static final int LATER_ON_DEFAULT_RESOLUTION = 95;//用户使用默认分辨率
    public static final int LATER_ON_DEFAULT_RESOLUTION_720 = 94;
    public static final int LATER_ON_DEFAULT_RESOLUTION_1080 = 93;

    /**
     * Source codes 1 to 13 are all distinct; only the shortcut source uses 7013, which falls
     * inside the event-code range below.
     */
    public static final int VIP_FROM_CODE_ADD_VM = 1;
    public static final int VIP_FROM_CODE_DOWNLOAD_HIGHSPEED = 2;
    public static final int VIP_FROM_CODE_VIP_ROM_DOWNLOAD = 3;
    public static final int VIP_FROM_CODE_MINE = 4;
    public static final int VIP_FROM_CODE_BACK_UP_ROM = 5;
    public static final int VIP_FROM_CODE_RECOVERY_ROM = 6;
    public static final int VIP_FROM_CODE_START_VM = 7;
    public static final int VIP_FROM_CODE_START_OUT_OF_NORMAL_USER_NUM = 8;
    public static final int VIP_FROM_AD = 9;
    public static final int VIP_FROM_SETTING_MODIFY_MODEL = 10;
    public static final int VIP_FROM_MULTI_START_VM = 11;
    public static final int VIP_FROM_XPOSED_SWITCH = 12;
    public static final int VIP_FROM_ROOT_SWITCH = 13;
    public static final int VIP_FROM_SHORTCUT_GET_VIP = 7013;


    /**
     * Each event code is 7000 plus the matching source code for sources 1 to 11; for example,
     * VIP_FROM_CODE_BACK_UP_ROM is 5, giving 7005.
     */
    public static final int VIP_FROM_CODE_ADD_VM_EVENT = 7001;
    public static final int VIP_FROM_CODE_DOWNLOAD_HIGHSPEED_EVENT = 7002;
    public static final int VIP_FROM_CODE_VIPROM_DOWNLOAD_EVENT = 7003;
    public static final int VIP_FROM_CODE_MINE_EVENT = 7004;
    public static final int VIP_FROM_CODE_BACK_UP_ROM_EVENT = 7005;
    public static final int VIP_FROM_CODE_RECOVERY_ROM_EVENT = 7006;
    public static final int VIP_FROM_CODE_START_VM_EVENT = 7007;
    public static final int VIP_FROM_CODE_START_OUT_OF_NORMAL_USER_EVENT = 7008;
    public static final int VIP_FROM_AD_EVENT = 7009;
    public static final int VIP_FROM_SETTING_MODIFY_MODEL_EVENT = 7010;
    public static final int VIP_FROM_MULTI_START_VM_EVENT = 7011;

    /**
     * The Xposed and root sources, 12 and 13, share this single event code 7012, and 7013 is
     * already taken by the shortcut source above.
     */
    public static final int VIP_FROM_XPOSED_OR_ROOT_EVENT = 7012;


    public static final String COPY_APP_STATION = "COPY_APP_STATION";

    /**
     * 备份还原 和 在线更新
     */
    public static final String START_OVERTIME = "start_overtime";
    public static final String START_SUCCESS = "start_success";
    /**
     * A long literal of 300000; read as milliseconds it is 5 × 60 × 1000, which is five minutes.
     */
    public static final long overtime = 300000L;
    /**
     * Status tokens; every literal differs from the others, so a string match on one never matches
     * another.
     */
    public static final String NO_UPDATE = "no_update_version";
    public static final String HAVE_ROM_UPDATE = "have_rom_update_version";
    public static final String HAVE_APK_UPDATE = "have_apk_update_version";
    public static final String FAILURE_UPDATE_UNZIP = "failure_update_version_unzip";
    public static final String FAILURE_UPDATE = "failure_update_version";
    public static final String FAILURE_UPDATE_NOTICE = "failure_update_must_notice";
    public static final String FAILURE_UPDATE_NOTICE_XPOSED = "failure_update_must_notice_xposed";
    public static final String UPDATE_DOWNLOAD_SUCCESS = "update_download_success";

    public static final String CHARGE_URL = "";
    /**
     * Payment channel numbers run from 1 to 3.
     */
    public static final int CHANNEL_ALIPAY = 1;
    public static final int CHANNEL_WECHAT = 2;
    public static final int CHANNEL_QPAY = 3;

    /**
     * This is an Android system property name. The "64" and "32" values below are strings, not
     * ints, so they must be compared with equals.
     */
    public static final String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";

    /**
     * Android read-only system property names.
     */
    public static final String FIND_GRALLOC_ARCH = "ro.arch";
    public static final String FIND_GRALLOC_BOARD_PLATFORM = "ro.board.platform";
    public static final String FIND_GRALLOC_HARDWARE = "ro.hardware";
    public static final String FIND_GRALLOC_PRODUCT_BOARD = "ro.product.board";

    public static final String GETUUID = "GETUUID";
    public static final String UUID = "uuid";

    public static final String SYSTEM_EXIT = "system_exit";
    public static final String SPLASH_AD = "SplashAD";
    //软剪切应用名
    public static final String COPYAPP = "COPYAPP";
    public static final String GOTO_VIP_FROM_CODE = "goto_vip_key";
    public static final String START_VIRTUAL = "START_VIRTUAL";
    public static final String STARTFLOATACTIVITY = "STARTFLOATACTIVITY";
    //硬剪切应用名识局
    public static final String SHEAR_PLATE = "SHEAR_PLATE";

    public static final String SOCKETLOG = "SOCKETLOG";
    //获取游戏列表数据
    public static final String SPGETAPPJSON = "SPGETAPPJSON";
    //存储开启游戏的名称是否启动成功
    public static final String START_EXIST_APP = "START_EXIST_APP";
    /**
     * These three flags are public, static and non-final, so a single copy is shared across the
     * process and any code may change it. Reading or writing one also triggers class
     * initialization, including its MyApp calls.
     */
    public static boolean click_return_phone_in_floatview = false;
    public static boolean THROWING_SCREEN_STATE = false;

    // OPEN WIFI
    public static boolean openwifi = false;

    //多人登陆  1端外被踢下线
    public static final int MORE_DEVICE_LOGIN = 2025;
    //该帐号冻结超出长度
    public static final int LOGIN_USER_IS_FREEZE = 2014;
    //重置密码长度错误
    public static final int LOGIN_USER_PASSWORD_LENGTH_ERROR = 2015;
    //新密码与老密码一致
    public static final int LOGIN_OLD_PASSWORD_SAME = 2016;
    /**
     * The login codes run 2000 to 2019 without gaps, plus 2025 for multi-device login; 2017 and
     * 2018 carry no description.
     */
    public static final int LOGIN_CHECK = 2017;
    public static final int LOGIN_PASSWORD_NOT_COMPLIANT = 2018;
    //登陆重置没有凭证
    public static final int LOGIN_ACCESS_TOKEN_NULL = 2019;
    // 手机号为空，或格式错误
    public static final int LOGIN_PHONE_IS_NULL = 2000;
    public static final int LOGIN_PHONE_FALI = 2001;
    //该手机单日发送短信超出了限度
    public static final int LOGIN_PHONE_SMS_OVER_DAY = 2002;
    // 该手机发送短信超出时间
    public static final int LOGIN_PHONE_SMS_OVER_MINUTE = 2003;
    //IP单日发送短信超出了限度
    public static final int LOGIN_IP_SMS_OVER_MINUTE = 2004;

    //验证短信发送超出
    public static final int LOGIN_SMS_SEND_FAIL = 2005;
    //短信验证码为空
    public static final int LOGIN_VER_CODE_IS_NULL = 2006;
    //错误的短信验证码或格式错误
    public static final int LOGIN_CHECK_VERCODE_IS_FAIL = 2007;

    //短信验证码失败或过期
    public static final int LOGIN_VER_CODE_FIALURE = 2008;
    //	该手机号没有注册
    public static final int LOGIN_PHONE_MOBILE_NOT_ISEXISTS = 2009;
    //	该手机号已注册
    public static final int LOGIN_PHONE_MOBILE_ISEXISTS = 2010;
    //	密码错误
    public static final int LOGIN_PASSWORD_IS_ERROR = 2011;
    //	密码错误超过5次
    public static final int LOGIN_PASSWORD_ERROR_OVER_FIVE = 2012;
    //密码为空
    public static final int LOGIN_PASSWORD_IS_NULL = 2013;


    /**
     * These are mutable ints, not constants, so any code can change these shared sizes at runtime
     * and every reader sees the new value.
     */
    public static int phone_vertical_floatview_hor_min = 180;
    public static int phone_vertical_floatview_vertical_min = 130;
    public static int CROP_WIDTH = 300;
    public static final String KEY_CHECK_VIP_TIME = "keycheckviptime";
    //服务协议
    public static final String VIP_AGREEMENT_URL = "http://www.company-site.example/news/202005141521.htm";


    /**
     * Computed from the running package name at class initialization rather than written as a
     * literal, so callers read it from this class instead of an inlined copy.
     */
    public static final String FILE_PROVIDER_AUTHORITY = MyApp.get().getPackageName();


    public static final String NO_CAMERA_PERMISSIONS = "NO_CAMERA_PERMISSIONS";
    public static final int CHECK_VIP_MINUTE = 10;

    /**
     * These hold the same values as Appconstant's fields of the same names. The two sets are
     * separate fields, so changing one leaves the other at 1024.
     */
    public static final int MINFREESIZE = 1024;
    public static final int MINFREEUSESIZE = 1024;
    //密码或用户密码的正则表达式
    public static String pwd_regix = ",.?!:/@\";'~([{<*&\\`#$%^_+-=|>}])";
}
