/*
 * Request fields uid, st and ryfitIds for deleting ryfit data, built on BaseReqestModel.
 */
package com.syteza.zhealthy.model.delryfitdata;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class DelRyfitDataRequestModel extends BaseReqestModel {
	public long uid;
	public String st;
	public String ryfitIds;
}
