/*
 * Carries the parameters of a paged sport-data query: uid, st, a begin and end date held as
 * strings, and a page number. The fields are public and mutable, so they can be set by the
 * five-argument constructor or assigned one by one after the no-argument constructor.
 */
package com.syteza.zhealthy.model.getsportdata;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetSportDataRequestModel extends BaseReqestModel {
	public long uid;
	public String st;
	public String beginDate;
	public String endDate;
	public int page;

	public GetSportDataRequestModel() {
	}

	public GetSportDataRequestModel(long uid, String st, String beginDate,
			String endDate, int page) {
		super();
		this.uid = uid;
		this.st = st;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.page = page;
	}

	@Override
	public String toString() {
		return "GetSportDataRequestModel{" + "uid=" + uid + ", st='" + st
				+ '\'' + ", beginDate='" + beginDate + '\'' + ", endDate='"
				+ endDate + '\'' + ", page=" + page + '}';
	}
}
