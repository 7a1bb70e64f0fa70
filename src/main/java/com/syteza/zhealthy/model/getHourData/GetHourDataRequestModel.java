/*
 * Carries the parameters of an hour-data request: uid, st, a begin date, an end date and a page
 * number. They are set field by field or through the full constructor, and toString prints all
 * five.
 */
package com.syteza.zhealthy.model.getHourData;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetHourDataRequestModel extends BaseReqestModel {
    public long uid;
    public String st, beginDate, endDate;
    /**
     * Page is 1 when the no-argument constructor is used.
     */
    public int page = 1;

    public GetHourDataRequestModel() {

    }

    public GetHourDataRequestModel(long uid, String st, String beginDate, String endDate, int page) {
        this.uid = uid;
        this.st = st;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.page = page;
    }

    @Override
    public String toString() {
        return "GetHourDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", page=" + page +
                '}';
    }
}
