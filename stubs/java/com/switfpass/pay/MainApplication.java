/*
 * Stand-in for the SwiftPass pay SDK (outside billing SDK): the trade type constant that
 * RequestMsg.setTradeType takes.
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "wx_wap";
}
