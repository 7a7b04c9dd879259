/*
 * Wraps one String value, zheng, with a getter and setter.
 */
package com.galvafen.travelcontract.entity;

public class IDZhengInfo {
	private String zheng;

	public String getZheng() {
		return zheng;
	}

	public void setZheng(String zheng) {
		this.zheng = zheng;
	}
}
