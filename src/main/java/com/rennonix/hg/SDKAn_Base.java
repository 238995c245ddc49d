/*
 * Bridges the game's SDK layer to the IXProxy singleton. Lifecycle calls, login, logout, role data
 * and payments are forwarded to IXProxy, and its login and pay callbacks are turned back into
 * SDKUserListener events. applicateInit has to run first: it stores the activity context and
 * listener, creates the shared SDKUser and SDKPay, registers the login callback and records the
 * channel's numeric type in SDKConstant. Role details reach m_user through setExtraData and are
 * later pushed out by TakeAction. Each pay call replaces m_pay with a fresh order, which the pay
 * callback then reports, and a logout marks that order and immediately starts a new login.
 */
package com.rennonix.hg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hg.sdksupport.SDKAn_Obj;
import com.hg.sdksupport.SDKPay;
import com.hg.sdksupport.SDKUser;
import com.hg.sdksupport.SDKUserListener;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;

public class SDKAn_Base extends SDKAn_Obj {
    /**
     * Stored as a Context but cast to Activity wherever IXProxy needs it: in PraseSDKType, pay,
     * getChannelGoodId and the relogin after logout.
     */
    public Context m_mainContext = null;

    /**
     * Created by applicateInit and filled by setExtraData and the login callback; it is null
     * before init, so setExtraData does nothing until then.
     */
    public SDKUser m_user = null;
    /**
     * Holds the latest order and is replaced on every pay call, so the pay and logout callbacks
     * act on the most recent one.
     */
    public SDKPay m_pay = null;
    public SDKUserListener m_userListener = null;


    public boolean m_bIsHasSDKExitDlg = false;
    /**
     * Registered with IXProxy in applicateInit; it copies the channel account data into m_user.
     */
    IXUserActionListener mLoginCallBack = new LoginCallBack();
    /**
     * Pay results are reported only when a listener is set; status 0 on m_pay marks success and
     * status 1 marks failure.
     */
    IXPayListener mPayCallBack = new IXPayListener(){
        @Override
        public void onSuccess(IXPayResult result) {
            if (m_userListener != null) {
                m_pay.setStatus(0);
                m_userListener.onPaySuccess(m_pay);
            }
        }

        @Override
        public void onFail(String result) {
            if (m_userListener != null) {
                m_pay.setStatus(1);
                // The failure reason string is dropped, and the listener is given code 1 every
                // time.
                m_userListener.onPayFail(1);
            }
        }

        // A pending result produces no callback and leaves m_pay's status unchanged.
        @Override
        public void onPending(IXPayResult result) {

        }
    };

    public void setMainContext(Context obj) {
        this.m_mainContext = obj;
    }

    public void setUserListener(SDKUserListener userListener) {
        m_userListener = userListener;
    }

    public SDKUser getUser() {
        return m_user;
    }

    public SDKPay getSDKPay() {
        return m_pay;
    }
    
    /**
     * Asks IXProxy for the pay channel name and stores a numeric type in SDKConstant by exact,
     * case-sensitive match. Any name not listed stores 0, and so does null, because equals is
     * called on the literal. Two pairs of names share a code, 207 and 222. LoginCallBack later
     * reads this value as the channel id.
     */
    public void PraseSDKType()
    {
    	String strChannel = IXProxy.getInstance().getPayChannel((Activity)m_mainContext);
    	if("ixtest".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(207);
    	}
    	else if("qihoo".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(7);
    	}
    	else if("baidu".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(9);
    	}
    	else if("oppo".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(16);
    	}
    	else if("mumayi".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(101);
    	}
    	else if("nduo".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(5);
    	}
    	else if("cmmm".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(203);
    	}
    	else if("4399".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(20);
    	}
    	else if("amigo".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(25);
    	}
    	else if("feiliu".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(204);
    	}
    	else if("yyh".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(22);
    	}
    	else if("mzw".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(15);
    	}
    	else if("sina".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(36);
    	}
    	else if("coolpad".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(205);
    	}
    	else if("ouwan".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(206);
    	}
    	else if("youyou".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(233);
    	}
    	else if("sogou".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(37);
    	}
    	else if("qxz".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(62);
    	}
    	else if("niua".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(207);
    	}
    	else if("xunlei".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(208);
    	}
    	else if("dxwy".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(209);
    	}
    	else if("uucun".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(234);
    	}
    	else if("letv".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(237);
    	}
    	else if("07073".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(238);
    	}
    	else if("itools".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(239);
    	}
    	else if("tbtui".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(240);
    	}
    	else if("toutiao".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(245);
    	}
    	else if("cmgb".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(241);
    	}
    	else if("cc".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(242);
    	}
    	else if("lbyx".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(243);
    	}
    	else if("haima".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(244);
    	}
    	else if("kaopu".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(59);
    	}
    	else if("xiaomi".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(10);
    	}
    	else if("huawei".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(19);
    	}
    	else if("uc".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(8);
    	}
    	else if("anzhi".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(14);
    	}
    	else if("sky".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(210);
    	}
    	else if("liantong".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(211);
    	}
    	else if("djgame".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(212);
    	}
    	else if("duowan".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(213);
    	}
    	else if("iwy".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(214);
    	}
    	else if("ppw".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(215);
    	}
    	else if("anfeng".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(71);
    	}
    	else if("tianyi".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(216);
    	}
    	else if("youku".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(26);
    	}
    	else if("49you".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(95);
    	}
    	else if("xmwan".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(217);
    	}
    	else if("3gmh".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(218);
    	}
    	else if("37wan".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(39);
    	}
    	else if("8849".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(21);
    	}
    	else if("tencent".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(219);
    	}
    	else if("ydwy".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(246);
    	}
    	else if("bsj".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(235);
    	}
    	else if("lhh".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(247);
    	}
    	else if("huli".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(248);
    	}
    	else if("anqu".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(249);
    	}
    	else if("ledi".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(250);
    	}
    	else if("shandou".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(251);
    	}
    	else if("zse".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(252);
    	}
    	else if("yujia".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(253);
    	}
    	else if("mzyw".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(254);
    	}
    	else if("shoumeng".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(255);
    	}
    	else if("lsty".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(256);
    	}
    	else if("wdj".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(13);
    	}
    	else if("gfan".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(221);
    	}
    	else if("djoy".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(11);
    	}
    	else if("meizu".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(222);
    	}
    	else if("lenovo".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(223);
    	}
    	else if("dianxin".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(224);
    	}
    	else if("vivo".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(18);
    	}
    	else if("ewan".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(225);
    	}
    	else if("kuwo".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(226);
    	}
    	else if("youxin".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(227);
    	}
    	else if("yyw".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(228);
    	}
    	else if("pps".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(23);
    	}
    	else if("htc".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(61);
    	}
    	else if("xxzs".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(229);
    	}
    	else if("youlong".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(69);
    	}
    	else if("kugou".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(97);
    	}
    	else if("koudai".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(230);
    	}
    	else if("liebao".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(231);
    	}
    	else if("pj".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(232);
    	}
    	else if("ltwy".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(257);
    	}
    	else if("43gz".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(258);
    	}
    	else if("bee".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(259);
    	}
    	else if("zhangyue".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(260);
    	}
    	else if("kyong".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(261);
    	}
    	else if("snail".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(262);
    	}
    	else if("9you".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(220);
    	}
    	else if("meitu".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(222);
    	}
    	else if("rxy".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(264);
    	}
    	else if("misi".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(265);
    	}
    	else if("bie".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(266);
    	}
    	else if("lanch".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(267);
    	}
    	else if("cgame".equals(strChannel))
    	{
    		SDKConstant.SET_CUR_SDK_TYPE(268);
    	}
    	else
    	{
    		// Fallback for any unmatched or null channel name.
    		SDKConstant.SET_CUR_SDK_TYPE(0);
    	}
    }

    // 渠道初始化
    public void applicateInit(final Context obj, SDKUserListener userCB) {
        // The cast throws unless obj is an Activity, which the later casts of m_mainContext depend
        // on.
        m_mainContext = (Activity) obj;
        m_userListener = userCB;

        m_user = new SDKUser();
        m_pay = new SDKPay();

        IXProxy.getInstance().setUserActionListener(mLoginCallBack);
        // Runs after m_mainContext is set, because it casts that field to query IXProxy. Until it
        // runs, CUR_SDK_TYPE stays -1, and LoginCallBack would report that value as the channel
        // id.
        PraseSDKType();
    }

    //释放
    public void applicateDestroy(final Context obj) {

    }

    /**
     * Forwards creation to IXProxy, then tells the listener that init is done. m_userListener is
     * used without a null check, so applicateInit must come first.
     */
    public void onCreate(final Context obj) {
        IXProxy.getInstance().launchActivityCreate((Activity) obj);
        m_userListener.onInitEnd();
    }

    public void onStop(final Context obj) {

    }

    /**
     * Forwards to IXProxy's applicationDestroy; applicateDestroy itself does nothing.
     */
    public void onDestroy(final Context obj) {
        IXProxy.getInstance().applicationDestroy((Activity) obj);
    }

    /**
     * Dispatches game actions. Codes 100 and 7 send the same snapshot of m_user to IXProxy, 0 and
     * 101 hand exit handling to the listener, and any other code is ignored.
     */
    public void TakeAction(final Context obj, int nAction)
    {
        switch (nAction) {
            case 100:		//上传角色信息时调用
                // The values come from what was stored earlier through setExtraData.
                IXUserGameData userData = new IXUserGameData();
                userData.setUserRoleId(m_user.getRoleId());					//获取角色 ID
                userData.setUserBalance(m_user.getBalance());				//获取角色游戏币余额
                userData.setUserRoleName(m_user.getRoleName());				//获取角色名称
                userData.setUserRoleLevel(m_user.getRoleLevel());
                userData.setUserVipLevel(m_user.getVip());
                userData.setUserZoneId(m_user.getZoneId());						//获取服务器 id
                userData.setUserZoneName(m_user.getZoneName());					//获取服务器名称
                userData.setUserPartyName(m_user.getPartyName()); // 帮派功能根据游戏进行选填设置，没有可不填
                IXProxy.getInstance().setUserGameData((Activity) obj, userData);
                break;
            case 7:	//上传角色等级时调用
                // Builds the same fields as case 100.
                IXUserGameData leveldata = new IXUserGameData();
                leveldata.setUserRoleId(m_user.getRoleId());					//获取角色 ID
                leveldata.setUserBalance(m_user.getBalance());				//获取角色游戏币余额
                leveldata.setUserRoleName(m_user.getRoleName());				//获取角色名称
                leveldata.setUserRoleLevel(m_user.getRoleLevel());
                leveldata.setUserVipLevel(m_user.getVip());
                leveldata.setUserZoneId(m_user.getZoneId());						//获取服务器	id
                leveldata.setUserZoneName(m_user.getZoneName());					//获取服务器	名称
                leveldata.setUserPartyName(m_user.getPartyName()); // 帮派功能根据游戏进行选填设置，没有可不填
                IXProxy.getInstance().setUserGameData((Activity) obj, leveldata);
                break;
            case 0:			//退出时调用
                m_userListener.ExitProcess();
                break;
            case 101:
                m_userListener.ShowMyExit();  //没有渠道的界面
                break;
            default:
                break;
        }
    }

    public void onPause(final Context obj) {
        IXProxy.getInstance().activityPause((Activity) obj);
    }

    public void onStart(final Context obj) {

    }

    /**
     * Passes every activity result through unchanged, without filtering by request code.
     */
    public void onActivityResult(final Context obj, int requestCode, int resultCode, Intent data) {
        IXProxy.getInstance().activityResult((Activity) obj, requestCode, resultCode, data);
    }

    public void onRestart(final Context obj) {

    }

    public void onResume(final Context obj) {
        IXProxy.getInstance().activityResume((Activity) obj);
    }

    /**
     * Only notifies the listener; nothing is sent to IXProxy.
     */
    public void exit(final Context obj) {
        if (m_userListener != null) {
            m_userListener.onExit();
        }
    }

    /**
     * nOpenLoginWnd and Param are not used. Login goes straight to IXProxy, and the outcome
     * arrives through LoginCallBack.
     */
    public void login(final Context obj, int nOpenLoginWnd, String Param)
    {
        IXProxy.getInstance().userLogin((Activity)obj);
    }

    /**
     * Param is not used. The result comes back through LoginCallBack.onLoginOut, which starts a
     * new login.
     */
    public void logout(final Context obj, String Param)
    {
        IXProxy.getInstance().userLogout((Activity)obj);
    }

    public void doCharge() {

    }

    public void ShowCenter(final Context obj) {

    }

    /**
     * money holds yuan, so 650 fen gives 6.5. IXProxy.pay gets the fen amount.
     */
    public void pay(String goods, String order, int nRMB_Fen ) {
    	// Float division keeps the fen; integer division would turn 650 into 6.
    	float money = nRMB_Fen/100f;

    	// A new SDKPay for each order means mPayCallBack reports whichever order was started last.
    	m_pay = new SDKPay();
        m_pay.setRecharge_id(order);
        // The same order string fills both recharge ids and the extra field.
        m_pay.setUrecharge_id(order);
        m_pay.setMoney(money);
        m_pay.setExtra(order);
        // The product id is chosen from the whole-yuan amount for the current channel.
        String ChannelGoodId = getChannelGoodId(nRMB_Fen);
        // Pays with m_mainContext rather than the caller's context, so applicateInit or
        // setMainContext must first have supplied an Activity.
        IXProxy.getInstance().pay((Activity)m_mainContext, mPayCallBack, order, ChannelGoodId, goods, nRMB_Fen );
    }
    
    /**
     * Looks up the channel name again and maps whole yuan to a product id only for cc. Every other
     * channel, and any amount not listed, gets 1001.
     */
    private String getChannelGoodId(int nRMB_Fen)
    {
    	String channelName = IXProxy.getInstance().getPayChannel((Activity)m_mainContext);
    	// Integer division truncates. For cc, 2550 fen gives 25 and returns 103530, while 999 fen
    	// gives 9, which falls through to 1001.
    	int nRmb = nRMB_Fen/100;
    	if(channelName.equals("cc"))
    	{
    		switch (nRmb) {
    		case 10:
    			 return "103464";
    		case 25:
    			 return "103530";
    		case 30:
    			 return "103465";
    		case 100:
    			 return "103466";
    		case 300:
    			 return "103467";
    		case 500:
    			 return "103468";
    		case 1000:
    			 return "103469";
    		case 2000:
    			 return "103470";
    		default:
    			break;
    		}
    	}
    	return "1001";
    }

    /**
     * Stores one role field on m_user by exact key. Unknown keys and calls made before
     * applicateInit are ignored, and a repeated key overwrites the earlier value. These values
     * feed TakeAction codes 100 and 7.
     */
    public void setExtraData(String key, String val) {
        if (m_user != null) {
            if (key.equals("roleId")) {
                m_user.setRoleId(val);
            }
            else if (key.equals("roleName")) {
                m_user.setRoleName(val);
            }
            else if (key.equals("roleLevel")) {
                m_user.setRoleLevel(val);
            }
            else if (key.equals("zoneId")) {
                m_user.setZoneId(val);
            }
            else if (key.equals("zoneName")) {
                m_user.setZoneName(val);
            }
            else if (key.equals("balance")) {
                m_user.setBalance(val);
            }
            else if (key.equals("vip")) {
                m_user.setVip(val);
            }
            else if (key.equals("partyName")) {
                m_user.setPartyName(val);
            }
        }
    }
	/**
	 * Turns IXProxy login events into listener calls and updates the shared m_user.
	 */
	class LoginCallBack implements IXUserActionListener{

		@Override
		public void onLoginSuccess(IXUser user) {
			// A null user is treated as a failure with code 1.
			if (user != null) {

				m_user.setSDKAccountID(user.getChannelUserId());
				m_user.setNiken_name(user.getChannelUserName());
				m_user.setSession(user.getIXToken());
				// The channel id is the type set by PraseSDKType, as decimal text; for example,
				// 207 becomes "207".
				m_user.setChannel_id(SDKConstant.CUR_SDK_TYPE()+"");

				if (m_userListener != null) {
					// State 0 is set only when a listener is there to be told.
					m_user.setState(0);
					m_userListener.onLoginSuccess(m_user);
				}
			}else if (m_userListener != null) {
				m_userListener.onLoginFailed(1);
			}
		}

		@Override
		public void onLoginFail(String reason) {
			if (m_userListener != null) {
				m_userListener.onLoginFailed(1);
			}
		}

		@Override
		public void onLoginOut() {
			if (m_userListener != null) {
				// Status 3 is set on the current order and also passed as the logout code. A new
				// login then starts at once with the stored activity, but only when a listener
				// exists.
				m_pay.setStatus(3);
				m_userListener.onLogout(3);
				
				IXProxy.getInstance().userLogin((Activity)m_mainContext);
			}
		}

	};
}
