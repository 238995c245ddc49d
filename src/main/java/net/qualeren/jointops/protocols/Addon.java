/*
 * Constants the host SDK and the loaded addon agree on. Function IDs go into a request Bundle
 * under Keys.KEY_FUNCTION, and each Aipaipay call picks one. The RESULT_KEY_* strings and
 * RESULT_CODE_* values describe the Bundle handed back to an IOnResultListener, and the GAME_*
 * values travel under Keys.GAME_STATUS.
 */
package net.qualeren.jointops.protocols;

public final class Addon {
    //-------------------------------------------------------------
    // 允许外部调用的功能ID
    public static final int FUNCTION_LOGIN_AUTO = 1;// 自动登录
    public static final int FUNCTION_LOGIN_WIN = 2;// 登录窗口
    public static final int FUNCTION_REGIST = 3;// 注册窗口
    public static final int FUNCTION_PAY = 4;// 支付窗口
    public static final int FUNCTION_MISSION_COMPLETE = 5;// 关卡完成
    public static final int FUNCTION_COMMSUME = 6;// 消费接口

    public static final int FUNCTION_GAME_PAUSE_OR_FINISH = 7;// 游戏状态变化时调用 （通知SDK更新游戏状态）
    public static final int FUNCTION_CASH_CHARGE = 8;// 充值接口
    public static final int FUNCTION_SET_USER_ID = 9;// 设置用户ID
    public static final int FUNCTION_SHOW_FLOATING_BAR = 16;
    public static final int FUNCTION_HIDE_FLOATING_BAR = 17;

    /**
     * Sent by Aipaipay.toZhw with a null listener, so no result reaches the caller.
     */
    public static final int FUNCTION_TO_ZHW = 160; //0xa0 跳转到平台

    // 在支付回调中使用
    public static final String RESULT_KEY_CHARGE = "RESULT_KEY_CHARGE";

    // 已定义的事件类型
    public static final int RESULT_TYPE_INIT = 99;// 初始化回调
    public static final int RESULT_TYPE_LOGIN = 1;// 登陆回调
    public static final int RESULT_TYPE_REGISTER = 2;// 注册回调
    /**
     * RESULT_TYPE_ZHW and RESULT_TYPE_PAY share the value 3.
     */
    public static final int RESULT_TYPE_ZHW = 3;// 支付回调
    public static final int RESULT_TYPE_PAY = 3;// 支付回调

    //-------------------------------------------------------------
    //-------------------------------------------------------------
    // 回调中关键字段KEY
    public static final String RESULT_KEY_TYPE = "result_type";// 事件类型
    /**
     * When the addon fails to load, ZhwSubscriber gives each waiting listener a Bundle holding
     * only this key, set to RESULT_CODE_FAIL.
     */
    public static final String RESULT_KEY_CODE = "result_code";// 0 表示成功
    public static final String RESULT_KEY_DATA = "result_data";// 返回数据
    public static final String RESULT_KEY_COMMAND = "result_command";// 游戏操作指令

    // 回调数据中 结果CODE
    public static final int RESULT_CODE_SUCCESS = 0; // 动作成功 操作完毕
    public static final int RESULT_CODE_FAIL = 1;// 动作失败
    public static final int RESULT_CODE_CANCEL = 2;// 动作取消
    public static final int RESULT_CODE_COMMAND_STAY = 16;// 游戏操作指令：留在本地
    public static final int RESULT_CODE_COMMAND_GAME = 17;// 游戏操作指令：转到游戏流程

    //-------------------------------------------------------------
    //-------------------------------------------------------------
    // 本SDK定制的功能ID
    public static final int MISSION_CHARGE = 12;// 购买
    /**
     * Aipaipay.charge and levelUp send MISSION_CHARGE and MISSION_LEVEL_UP directly as the
     * function ID under Keys.KEY_FUNCTION.
     */
    public static final int MISSION_LEVEL_UP = 13;// 等级提升
    public static final int MISSION_TIME_ACCUMULATE = 14;// 累计时间

    public static final int CASH_CHARGE = 15;// 购买金币

    /**
     * Values for Keys.GAME_STATUS, sent with FUNCTION_GAME_PAUSE_OR_FINISH; Aipaipay.gameStart
     * sends GAME_START.
     */
    public static final int GAME_START = 24;
    public static final int GAME_OVER = 9;
    public static final int GAME_PAUSE = 10;
    public static final int GAME_RESUME = 11;

    // 微信支付
    public static final int HANDLE_WX_PAY = 100000;

}
