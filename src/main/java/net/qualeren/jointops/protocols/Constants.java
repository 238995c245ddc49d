/*
 * Addon APK directory and file name; Aipaipay.update joins them into aipaipay/zhwaddon.apk, and
 * ZhwSubscriber matches load events against them.
 */
package net.qualeren.jointops.protocols;

public class Constants {

    //-------------------------------------------------------------

    public final static String ADDON_DIR = "aipaipay";//插件目录

    public final static String ADDON_APK_NAME = "zhwaddon.apk";//插件apk文件名
    //-------------------------------------------------------------

}
