/*
 * Request fields uid, st and sportIds for deleting sport data, built on BaseReqestModel.
 */
package com.syteza.zhealthy.model.delsportdata;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class DelSportDataRequestModel extends BaseReqestModel {
	public long uid;
	public String st;
	public String sportIds;
}
