package com.galvafen.travelcontract.entity;

/**
 * The envelope of every server reply: status and message, with the payload as JSON text in data.
 * The WeChat token and user-info replies carry their own fields instead.
 */
public class BaseEntity<T> {
	/**
	 * Screens treat status 1 as success.
	 */
	private int status;
	private String msg;
	/**
	 * The payload is raw JSON text. T only names the type the caller parses it into, and nothing
	 * is parsed here.
	 */
	private String data;
	private String access_token;
	private String openid;
	private int state;
	private String nickname;
	private String headimgurl;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public int getState() {
		return state;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
