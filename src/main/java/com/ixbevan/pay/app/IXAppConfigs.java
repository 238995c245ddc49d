/*
 * Holds the channel's fixed settings as private constants and serves them through static getters.
 * Three of the getters parse a string constant into a number on every call, so a non-numeric value
 * shows up as a NumberFormatException in the caller rather than when the class loads.
 * initPushAgent starts the push agent and tags it with the same pay channel that
 * getIxbevanPayChannel returns. PlatformManager.init reads the cgame values to build the platform
 * SDK configuration.
 */
package com.ixbevan.pay.app;

import android.app.Activity;

import com.ixbevan.push.APushAgent;

public class IXAppConfigs {

    // sdk version
    private static final String IX_CHANNEL_SDK_VER = "1.0.4";
    private static final String IX_GAME_LAUNCHER_ACTIVITY_NAME = "";
    private static final String IX_PAY_CHANNEL = "cgame";
    // splash
    private static final boolean IXBEVAN_IS_CHANNEL_SPLASH_FIRST = false;
    /**
     * Kept as a string and parsed on each call; a non-numeric value makes getIxbevanSplashCount
     * throw NumberFormatException.
     */
    private static final String IXBEVAN_SPLASH_COUNT = "0";
    private static final int IXBEVAN_CHANNEL_SPLASH_BGCOLOR = 0x0;
    // rsa
    private static final String IXBEVAN_PUBEXP = "65537";
    private static final String IXBEVAN_MODULUS = "98337468857075064197634208107713894581688991999024254646904974144412642996300727017212513397655749865505590569001354648791145074529531265682307821049498796284830254506777434723951885671438115340525151480582450146512789125320313349273730241240938287538889799136630895177484439855914287105661569582846091885279";
    // cgame
    private static final String cgameAppId = "0";
    private static final String cgameAppKey = "YOUR_CGAME_APP_KEY";
    /**
     * Parsed by getCGameScreenOrientation into the int that PlatformManager.init passes to
     * SDKConfig.setOrientation.
     */
    private static final String cgameScreenOrientation = "0";


    /**
     * 返回是否先展示闪屏页.
     */
    public static boolean getIxbevanIsChannelSplashFirst() {
        return IXBEVAN_IS_CHANNEL_SPLASH_FIRST;
    }


    /**
     * 获取SDK版本号.
     */
    public static String getIxbevanChannelSdkVersion() {

        return IX_CHANNEL_SDK_VER;
    }

    /**
     * 返回是否支持通道启动闪屏.
     */
    public static int getIxbevanSplashCount() {

        return Integer.parseInt(IXBEVAN_SPLASH_COUNT);
    }

    /**
     * 获取通道闪屏背景色.
     */
    public static int getIxbevanChannelSplashBGColor() {

        return IXBEVAN_CHANNEL_SPLASH_BGCOLOR;
    }

    /**
     * 返回游戏启动Activity名字.
     */
    public static String getIxbevanGameLauncherActivityName() {

        return IX_GAME_LAUNCHER_ACTIVITY_NAME;
    }

    /**
     * rsa公钥指数.
     */
    public static String getIxbevanPubexp() {

        return IXBEVAN_PUBEXP;
    }

    /**
     * rsa公钥模数.
     */
    public static String getIxbevanModulus() {

        return IXBEVAN_MODULUS;
    }

    /**
     * 获取支付渠道.
     */
    public static String getIxbevanPayChannel() {

        return IX_PAY_CHANNEL;
    }

    /**
     * Parses on every call. PlatformManager.init passes the result to SDKConfig.setAppId, and
     * LoginManager.verifyUser sends it to TokenCheckTask as a decimal string.
     */
    public static long getCGameAppId() {
        return Long.parseLong(cgameAppId);
    }

    public static String getCGameAppKey() {
        return cgameAppKey;
    }

    public static int getCGameScreenOrientation() {
        return Integer.parseInt(cgameScreenOrientation);
    }

    /**
     * Initializes the push agent and then registers the pay channel constant with it.
     * PlatformManager.init calls this during startup.
     */
    public static void initPushAgent(Activity context) {
        APushAgent.init(context);
        APushAgent.setPayChann(context,IX_PAY_CHANNEL);
    }
}
