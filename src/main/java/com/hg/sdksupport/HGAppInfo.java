/*
 * Exposes two public string constants, AppName and GoodsName, written as Unicode escapes.
 */
package com.hg.sdksupport;

/**
 * 游戏app名称
 */
public class HGAppInfo
{
	public static final String AppName = "\u93c3\u72b3\u666b\u935e\u3087\u4f12";
	public static final String GoodsName = "\u934f\u51a8\u7582";
}
