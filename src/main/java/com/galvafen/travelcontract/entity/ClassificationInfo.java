/*
 * A read-only pair of a category's id and its display name.
 */
package com.galvafen.travelcontract.entity;

/**
 * One goods category.
 */
public class ClassificationInfo {
	private String id;
	private String typeName;

	public String getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}
}
