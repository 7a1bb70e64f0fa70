/*
 * Carries the parameters of a paged measure-data query: user id, st, begin and end dates as
 * strings, and a page number, set directly or through the five-argument constructor.
 */
package com.syteza.zhealthy.model.getmeasuredata;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetMeasureDataRequestModel extends BaseReqestModel {
    public long uid;
    public String st;
    public String beginDate;
    public String endDate;
    public int page;

    public GetMeasureDataRequestModel() {
    }

    /**
     * Stores the arguments unchanged, with no check that beginDate precedes endDate or that page
     * is positive.
     */
    public GetMeasureDataRequestModel(long uid, String st, String beginDate, String endDate, int page) {
        this.uid = uid;
        this.st = st;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.page = page;
    }

    @Override
    public String toString() {
        return "GetMeasureDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", page=" + page +
                '}';
    }
}
