/*
 * Bundle keys shared by host and addon. APP_ID is both the params key read by Aipaipay.initialize
 * and the manifest meta-data name used when params lack it. KEY_FUNCTION holds an Addon function
 * ID, and the other keys carry that function's arguments such as coin count, level, user ID and
 * game status.
 */
package net.qualeren.jointops.protocols;

public class Keys {

    //-------------------------------------------------------------
    /**
     * Bundle data passed from host to addon
     */
    public final static String APP_ID = "com.zhwsdk.appid";
    public final static String DATA_KEY = "com.zhwsdk.datakey";
    public final static String GAME_ACTIVITY_NAME = "com.zhwsdk.gameactivity";
    public final static String KEY_CALLBACK_ID = "callback_id";// 回调ID
    public final static String KEY_FUNCTION = "__key_function__";// 功能ID KEY属性
    public final static String USER_ID = "__user_id__";// 用户ID

    //-------------------------------------------------------------
    public final static String ITEM_NUM = "ITEM_NUM";

    public final static String COIN_COUNT = "COIN_COUNT";// 购买金币数量
    public final static String CASH_COUNT = "CASH_COUNT";// 支付人民币

    public final static String LEVEL = "LEVEL";
    public final static String MISSION_TYPE = "MISSION_TYPE";
    public final static String GAME_STATUS = "GAME_STATUS";

}
