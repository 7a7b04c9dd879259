package com.galvafen.travelcontract.entity;

/**
 * The WeChat user info that WeiXinLoginCallback parses.
 */
public class WeiXinLoginInfo {
	/**
	 * Field names follow the reply keys, so parsing matches them by name.
	 */
	private String openid;
	private String nickname;
	private String headimgurl;
}
