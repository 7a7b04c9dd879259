package com.galvafen.travelcontract.entity;

import java.util.List;

/**
 * One attribute of a goods (colour, size...) with the specs it can take.
 */
public class AttrConfigsInfo {
	private String attrName;
	/**
	 * ProductAdapter draws the specs in this order and reports taps as an index into this list.
	 */
	private List<SpecInfo> specList;

	public String getAttrName() {
		return attrName;
	}

	public List<SpecInfo> getSpecList() {
		return specList;
	}

	public static class SpecInfo {
		private String attrId;
		private String attrValue;
		/**
		 * Not sent by the server: the goods detail screen marks the spec the user has chosen.
		 */
		public boolean isSelect;

		public String getAttrId() {
			return attrId;
		}

		public String getAttrValue() {
			return attrValue;
		}
	}
}
