/*
 * Mutable holder for one user's profile; UserServerApi also uses remark to carry an error code
 * when a lookup fails.
 */
package com.lenovo.lsf.lenovoid.net;

public final class UserInfo2 {

	/**
	 * Stays false unless setVerified changes it, so a lookup that fails before parsing reports an
	 * unverified user.
	 */
	private boolean verified = false;

	private String username;

	private String userId;

	/**
	 * There is no getter; the value is read only by toString.
	 */
	private String deviceId;

	private String location;

	private String remark;

	private AliasInfo bindAccountInfo;

	public UserInfo2() {
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final boolean isVerified() {
		return verified;
	}

	public final void setVerified(boolean verified) {
		this.verified = verified;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final AliasInfo getBindAccountInfo() {
		return bindAccountInfo;
	}

	public final void setBindAccountInfo(AliasInfo bindAccountInfo) {
		this.bindAccountInfo = bindAccountInfo;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getRemark() {
		return this.remark;
	}
	
	@Override
	public final String toString(){
		// Remark is left out, so error codes set on a failed lookup do not appear in this text.
		StringBuffer sb = new StringBuffer();
		sb.append("userId = ").append(userId)
			.append(" , Username = ").append(username)
			.append(" , isVerified = ").append(verified)
			.append(" , deviceId = ").append(deviceId)
			.append(" , location = ").append(location)
			.append(" , bindAccountInfo = ").append(bindAccountInfo);
		return sb.toString();
	}
	
}
