/*
 * Carries the uid and st values for a daily-target request, set through the constructor or by
 * assigning the public fields.
 */
package com.syteza.zhealthy.model.getusertargetday;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetUserTargetDayRequestModel extends BaseReqestModel {
	public long uid;
	public String st;

	public GetUserTargetDayRequestModel() {
	}

	public GetUserTargetDayRequestModel(long uid, String st) {
		super();
		this.uid = uid;
		this.st = st;
	}

	@Override
	public String toString() {
		return "GetUserTargetDayRequestModel{" + "uid=" + uid + ", st='" + st + '\'' + '}';
	}
}
