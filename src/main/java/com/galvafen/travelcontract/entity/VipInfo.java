package com.galvafen.travelcontract.entity;

/**
 * One member of the user's team and what that member's orders came to.
 */
public class VipInfo {
	private String name;
	/**
	 * The order total as a string, as the server sends it.
	 */
	private String price;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
