/*
 * Request fields uid, st and measureIds for deleting measure data, built on BaseReqestModel.
 */
package com.syteza.zhealthy.model.delmeasuredata;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class DelMeasureDataRequestModel extends BaseReqestModel {
	public long uid;
	public String st;
	public String measureIds;
}
