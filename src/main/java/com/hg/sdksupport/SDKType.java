/*
 * Collects SDK type codes as public static final int constants, with XSDKTYPE_NONE at -1 as the
 * only negative value and the rest spread from 0 up to 268 with gaps. Each code is unique except
 * 101, which two constants share. Because these are compile-time constants, Java copies their
 * values into any class that reads them, so renumbering one means those classes must be rebuilt as
 * well. Declarations are grouped under category comments and do not follow numeric order.
 */
package com.hg.sdksupport;

/**
 * Holds only constants, with no state or methods; without a declared constructor it still gets the
 * default public one, though an instance would carry nothing.
 */
public class SDKType
{
	/**
	 * Marks the absence of an SDK type; at -1 it sits below every real code, so a test such as
	 * type >= 0 separates it from all the others.
	 */
	public static final int XSDKTYPE_NONE = -1;
	/**
	 * Zero is a real code here, not an unset marker, so absence has to be checked against
	 * XSDKTYPE_NONE rather than against 0.
	 */
	public static final int XSDKTYPE_WIN = 0;//V5win平台
	public static final int XSDKTYPE_MZYW = 254;//9166游戏		
	public static final int XSDKTYPE_CC = 242;//CC		
	public static final int XSDKTYPE_MEITU = 263;
	public static final int XSDKTYPE_TKCX = 236;//天空程序
	
// 移动Mm代码计费
	public static final int XSDKTYPE_CMMM = 203;

// 安卓大平台类型--------------------------------------------------------
	public static final int XSDKTYPE_360 = 7;// 360平台版本

	public static final int XSDKTYPE_DANGLE = 11;// 当乐版本
	public static final int XSDKTYPE_WANDOUJIA = 13;
	public static final int XSDKTYPE_XIAOMI = 10;// 小米版本
	public static final int XSDKTYPE_KUGOU = 97;// 酷狗版本
	public static final int XSDKTYPE_3G = 38;// 3G精华版本
	public static final int XSDKTYPE_3G_2 = 42;
	public static final int XSDKTYPE_XMWAN = 217;// 小米玩版本
	public static final int XSDKTYPE_9388 = 98;// 9388达九游版本
	public static final int XSDKTYPE_9388_ANDROID = 100;
	public static final int XSDKTYPE_9388_ANDROID_HK = 101;
	/**
	 * Shares 101 with XSDKTYPE_9388_ANDROID_HK, so an equality test against either value matches
	 * both, and using both as case labels in one switch fails to compile as a duplicate label.
	 */
	public static final int XSDKTYPE_9388_MUMAYI = 101;// 9388目蚂蚁
	public static final int XSDKTYPE_9388_SYKF = 103;// 9388答梦久版本
	public static final int XSDKTYPE_9388_UUC = 102;// 9388悠悠村
	public static final int XSDKTYPE_91 = 3;// 91版本
	public static final int XSDKTYPE_91WAN = 110;// 91玩版本
	public static final int XSDKTYPE_GOSU = 105;// GOSU版本
	public static final int XSDKTYPE_ANFENG = 71;// 安锋渠道
	public static final int XSDKTYPE_ANZHI = 14;// 安智平台
	public static final int XSDKTYPE_MUZHIWAN = 15;
	public static final int XSDKTYPE_GUOPAN_ANDOIRD = 35;// 果盘平台
	public static final int XSDKTYPE_4399 = 20;// 4399平台
	/**
	 * The four numbered variants run contiguously from 72 to 75, so a range test over 72..75
	 * selects exactly this group.
	 */
	public static final int XSDKTYPE_TT1 = 72;// 通通
	public static final int XSDKTYPE_TT2 = 73;// 通通2
	public static final int XSDKTYPE_TT3 = 74;// 通通3
	public static final int XSDKTYPE_TT4 = 75;// 通通4
	public static final int XSDKTYPE_KSW = 76;// 口水娃
	/**
	 * This family is not contiguous: 76 above, then 90 and 91, so a range test from 76 to 91 would
	 * also take in unrelated codes declared between them, such as 77 to 79.
	 */
	public static final int XSDKTYPE_KSW2 = 90;// 口水娃2
	public static final int XSDKTYPE_KSW3 = 91;// 口水娃3
	public static final int XSDKTYPE_YMOW1 = 77;// 伊美欧
	public static final int XSDKTYPE_YMOW2 = 78;// 伊美欧
	public static final int XSDKTYPE_YMOW3 = 79;// 伊美欧
	public static final int XSDKTYPE_8849 = 21;// 8849平台
	public static final int XSDKTYPE_49YOU = 95;// 49you
	public static final int XSDKTYPE_58PLAY = 108;// 5Q52wan 58玩
	public static final int XSDKTYPE_58PLAY_NEW = 109;// 5Q52wan 58玩
	public static final int XSDKTYPE_IAPPLE = 99;// IAPPLE平台
	public static final int XSDKTYPE_EGRET = 104;// 白鹭
	public static final int XSDKTYPE_IPLAY99 = 107;// iPlay99平台
	public static final int XSDKTYPE_YYWAN = 96;// 悠悠玩
	public static final int XSDKTYPE_PP = 1;// pp平台
	public static final int XSDKTYPE_PPS = 23;// pps平台
	public static final int XSDKTYPE_PPW = 215;
	public static final int XSDKTYPE_LJ = 2;// 腾讯linkin
	public static final int XSDKTYPE_SNAIL = 262;// snail
	public static final int XSDKTYPE_SOGOULLQ = 94;
	public static final int XSDKTYPE_UC = 8;// uc平台
	public static final int XSDKTYPE_BAIDU = 9;
	public static final int XSDKTYPE_KUPAI = 24;
	public static final int XSDKTYPE_JINLI = 25;
	public static final int XSDKTYPE_YOUKU = 26;
	public static final int XSDKTYPE_ITOOLS = 27;
	public static final int XSDKTYPE_TONGBUTUI = 28;
	public static final int XSDKTYPE_XX = 32; //悦玩
	public static final int XSDKTYPE_AISI = 31; //爱思助手；
	public static final int XSDKTYPE_HAIMA = 30;
	public static final int XSDKTYPE_YINGYONGHUI = 22;
	public static final int XSDKTYPE_WXRD = 93; //微信热点
	public static final int XSDKTYPE_BDTB = 92; //鲜果游戏
	public static final int XSDKTYPE_SM = 89; //神马
	public static final int XSDKTYPE_TENCENT = 219; //应用宝
	public static final int XSDKTYPE_TYYY = 54;//统游
	public static final int XSDKTYPE_YIGUO = 56;//1s
	public static final int XSDKTYPE_XY = 29;//XY
	public static final int XSDKTYPE_YYW  = 228;//yyw
	public static final int XSDKTYPE_CMGB = 241;//中移互联网基地
	
// 越狱版；
	public static final int XSDKTYPE_FORGAME = 12;
	/**
	 * Sits beside 12 by category, not by number; the group spans 12, 33, 34 and 6.
	 */
	public static final int XSDKTYPE_FORGAME_APPSTORE = 33;
	public static final int XSDKTYPE_FORGAME_ISO = 34;
	public static final int XSDKTYPE_APPSTORE = 6;

	public static final int XSDKTYPE_NDUO = 5;// 移动nduo
	public static final int XSDKTYPE_SOGOU = 37;// 搜狗平台
	public static final int XSDKTYPE_SINA = 36;// 新浪平台
	public static final int XSDKTYPE_3GMH = 218;// 3G漫画
	public static final int XSDKTYPE_37WAN = 39; // 37玩平台
	/**
	 * With 39 above and 41 below, the three variants form the contiguous range 39 to 41.
	 */
	public static final int XSDKTYPE_37WAN_2 = 40; // 37玩接入2
	public static final int XSDKTYPE_37WAN_3 = 41; // 37玩接入3
	public static final int XSDKTYPE_UUCUN = 234;
	public static final int XSDKTYPE_TOUTIAO = 245;
	public static final int XSDKTYPE_LEDI = 250;
	public static final int XSDKTYPE_YDWY = 246;
	public static final int XSDKTYPE_TIANYI = 216; // 天翼超高清
	public static final int XSDKTYPE_LIEBAO = 231; //猎豹移动平台
	public static final int XSDKTYPE_XUNLEI = 208;// 迅雷游戏
	public static final int XSDKTYPE_BSJ = 235; // 白苹果
	public static final int XSDKTYPE_LETV = 237;// 乐视超盟
	public static final int XSDKTYPE_TBTUI = 240;// 大推
	public static final int XSDKTYPE_EWAN  = 225;//e玩
	public static final int XSDKTYPE_LENOVO = 223;//联想
	/**
	 * Holds 17, separate from XSDKTYPE_LENOVO at 223 above, so a test for one value never matches
	 * the other.
	 */
	public static final int XSDKTYPE_LIANXIANG = 17;
	/**
	 * Uses 239, separate from XSDKTYPE_ITOOLS at 27, so code handling both has to test both
	 * values.
	 */
	public static final int XSDKTYPE_Android_ITOOLS = 239;//iTools
	public static final int XSDKTYPE_ANQU = 249;
	
	public static final int XSDKTYPE_BEE = 259;
	public static final int XSDKTYPE_HTC = 61;// HTC平台
	public static final int XSDKTYPE_SKY = 210;// SKY
	public static final int XSDKTYPE_LIANTONG = 211;// 联通
	public static final int XSDKTYPE_KOUDAI = 230;//口袋
	public static final int XSDKTYPE_MEIZU = 222;// 魅族
	public static final int XSDKTYPE_NIUA = 207;//纽安
	public static final int XSDKTYPE_YOUYI = 70;//游易
	public static final int XSDKTYPE_YOUYOU = 233;//游游
	public static final int XSDKTYPE_OUWAN = 206;//欧玩
	public static final int XSDKTYPE_YUJIA = 253;//渔家
	public static final int XSDKTYPE_KUWO = 226;
	public static final int XSDKTYPE_XXZS = 229;
	public static final int XSDKTYPE_PJ = 232;
	public static final int XSDKTYPE_LHH = 247;
	
//部分苹果版本；
	public static final int XSDKTYPE_DUOWAN = 213;
	public static final int XSDKTYPE_YOUXIN = 227;//游信
	public static final int XSDKTYPE_LBYX = 243; //乐逼游戏;
	public static final int XSDKTYPE_IWY = 214;//IWAN游戏;
	public static final int XSDKTYPE_9YOU = 220;

	// 防沉迷新加平台
	public static final int XSDKTYPE_DIANXIN = 224;// 中国电信
	public static final int XSDKTYPE_DXWY = 209;// 第幻文游;
	
	public static final int XSDKTYPE_OPPO = 16;// oppo sdk
	public static final int XSDKTYPE_vivo = 18;// vivo sdk
	public static final int XSDKTYPE_HULI = 248;// 互利
	
	public static final int XSDKTYPE_43GZ = 258;
	public static final int XSDKTYPE_LANCH = 267;
	public static final int XSDKTYPE_MISI = 265;//迷兮超次元
	public static final int XSDKTYPE_RXY = 264;
	public static final int XSDKTYPE_KYONG = 261; //灵游

// 问题版本
	public static final int XSDKTYPE_GFAN = 221;// GFAN
	public static final int XSDKTYPE_DJGAME = 212;
	public static final int XSDKTYPE_HUAWEI = 19;
	public static final int XSDKTYPE_HXYX = 55;
	public static final int XSDKTYPE_COOLPAD = 205; // 酷派
	public static final int XSDKTYPE_KY = 4;	//KY

//极简版
	public static final int XSDKTYPE_FEILIU = 204;

	public static final int XSDKTYPE_KAIFU = 57;
	public static final int XSDKTYPE_DINGKAI = 58;
	public static final int XSDKTYPE_TYD = 53;
	public static final int XSDKTYPE_SAIZONG = 60;
	public static final int XSDKTYPE_KAOPU = 59;// 靠谱平台
	// 七闲赚渠道
	public static final int XSDKTYPE_QXZ1 = 62;
	/**
	 * Together with QXZ1 at 62, the seven variants fill 62 to 68 with no gaps, and
	 * XSDKTYPE_YOULONG takes the next value, 69.
	 */
	public static final int XSDKTYPE_QXZ2 = 63;
	public static final int XSDKTYPE_QXZ3 = 64;
	public static final int XSDKTYPE_QXZ4 = 65;
	public static final int XSDKTYPE_QXZ5 = 66;
	public static final int XSDKTYPE_QXZ6 = 67;
	public static final int XSDKTYPE_QXZ7 = 68;

	public static final int XSDKTYPE_YOULONG = 69;// 游龙互动平台
	
	/**
	 * Uses 244, separate from XSDKTYPE_HAIMA at 30, so the two are told apart by value alone.
	 */
	public static final int XSDKTYPE_Android_HAIMA = 244;
	public static final int XSDKTYPE_ZHANGYUE = 260;	// 掌阅 CYWX
	public static final int XSDKTYPE_LSTY = 256;// 雷石天游
	public static final int XSDKTYPE_LTWY = 257;// 乐淘网游
	
	// 政信易付渠道
	public static final int XSDKTYPE_ZSE = 252;
	public static final int XSDKTYPE_SHOUMENG = 255;


	public static final int XSDKTYPE_SHANDOU = 251;

	public static final int XSDKTYPE_BIE = 266;//别叫我小名
	
	/**
	 * 268 is the largest code declared; a new constant needs a value not yet used, and the order
	 * of declarations gives no hint which values are free.
	 */
	public static final int XSDKTYPE_CGAME = 268;//金色游戏
	
	/**
	 * Declared last but valued 238, between other codes in the 200s, so adding a constant at the
	 * end says nothing about what number it should take.
	 */
	public static final int XSDKTYPE_07073 = 238;
}
