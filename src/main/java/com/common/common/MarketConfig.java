/*
 * Process-wide app configuration: a mutable app type and debug flag that UserAppHelper reads and
 * writes, plus fixed string tables for app-market packages, market names, channel names and extra
 * names. The market tables each hold 32 entries, and some slots are empty strings. The tables are
 * final arrays, but their elements can still be reassigned at runtime.
 */
package com.common.common;

public class MarketConfig {
    /**
     * Static and mutable. UserAppHelper.setAppType replaces it, and getAppTypeName reads its name,
     * which the UserAppEnv helpers check on every call to decide where native calls go.
     */
    public static AppType appType = AppType.C_GAME_APP;
    /**
     * Read through UserAppHelper.isDebug, which gates store logging and is passed as the debug
     * flag to WorkManagerHelper.init.
     */
    public static boolean debugMode = false;
    // 应用市场包名
    public static final String[] marketPackages = {
    	    "app.aligame.cn",//阿里游戏 0
    	    "",
    	    "com.baidu.appsearch",//百度应用商店 2
    	    "com.aspire.mm",//移动MM(移动应用商场) 3
    	    "com.egame",//天翼空间 4
    	    "com.infinit.wostore.ui",
    	    "com.gionee.aora.market",//金立应用 6
    	    "com.android.vending",//谷歌 7
    	    "com.hiapk.marketpho",//安智市场 8 
    	    "",
    	    "",
    	    "com.lenovo.leos.appstore",//乐商店 11
    	    "com.letv.app.appstore",
    	    "com.market2345",
    	    "",
    	    "com.m4399.gamecenter",
    	    "",
    	    "com.mumayi.market.ui",
    	    "cn.ninegame.gamemanager.yz",
    	    "com.oppo.market",
    	    "com.sec.android.app.samsungapps",
    	    "com.sogou.androidtool",
    	    "com.tencent.android.qqdownloader",//应用宝 22
    	    "",
    	    "com.wandoujia.phoenix2",
    	    "",
    	    "com.yingyonghui.market",
    	    "com.joinme.maindaemon",
    	    "com.amazon.venezia",//亚马逊
    	    "",
    	    "com.taptap",//taptap
            "com.hihonor.appmarket"//荣耀应用商店
    };

    // 应用市场名称,与 marketPackages 按下标对应
    public static final String[] marketNames = {
    	"",
    	"",
    	"baidu",
    	"yidong",
    	"tianyi",
    	"liantong",
    	"jinli",
    	"google",
    	"",
    	"",
    	"",
    	"lianxiang",
    	"letv",
    	"2345",
    	"360",
    	"4399",
    	"",
    	"mumayi",
        "",
    	"oppo",
        "samsung",
    	"sougou",
    	"tencent",//应用宝
    	"vivo",
        "wandoujia",
        "",
        "yingyonghui",
        "",
        "amazon",
        "",
        "",
        "honor",
    };

    // 渠道名称列表
    public static final String[] channelNames = {
        "oppo","vivo",
        "","360","","","","wandoujia","","","4399",
    	"amazon",
       "bilibili",
        "honor",
        "tencent",
        "",
        "tencent_pay"
    };

    public static final String[] extraNames={
            "",
            "",
            "",
            "",
            "",
            "",
            "",
           ""
    };
}
