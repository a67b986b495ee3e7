/*
 * One-field holder of the version string the server returns; it does no parsing or comparison.
 */
package com.rendara.mw.view.model.response;

/**
 * Response of getMobileRechargeVersion: the current app version.
 */
public class MobileRechargeVersionResponse {
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
