/*
 * A read-only id and name for one category; the static selected index is shared by all instances.
 */
package com.cyriro.chatoncard.dto;

public class Category {
	// 카테고리 리스트에서 선택된 항목의 위치
	public static int selectedCategoryIndex = 0;

	private String id;
	private String name;

	public Category(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
