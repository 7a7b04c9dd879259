package com.galvafen.travelcontract.entity;

/**
 * The id of an order the server has just saved.
 */
public class AppSCOrderInfo {
	/**
	 * Id the server gave the order it saved.
	 */
	private String id;

	public String getId() {
		return id;
	}
}
