/*
 * Plain bean filled by Utils.getAllStateForCountry from a states asset's "name" and "code" keys,
 * with no checks.
 */
package com.rendara.mw.model;

/**
 * A state of a country (US and MX): its name and subdivision code ("CA" of "US-CA").
 */
public class State {
	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
