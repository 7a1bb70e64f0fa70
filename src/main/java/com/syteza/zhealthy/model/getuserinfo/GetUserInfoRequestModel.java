/*
 * Carries the uid and st values for a user-info request, either through the two-argument
 * constructor or by assigning the public fields directly.
 */
package com.syteza.zhealthy.model.getuserinfo;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetUserInfoRequestModel extends BaseReqestModel {
	
	public long uid;
	public String st;
	
	public GetUserInfoRequestModel(long uid, String st) {
		super();
		this.uid = uid;
		this.st = st;
	}
	
	public GetUserInfoRequestModel() {
		
	}

	@Override
	public String toString() {
		return "GetUserInfoRequestModel{" +
				"uid=" + uid +
				", st='" + st + '\'' +
				'}';
	}

}
