/*
 * Carries the parameters of a ryfit-info query over a date range: user id, st, and begin and end
 * dates as strings, set directly or through the four-argument constructor; unlike the ryfit-data
 * request, it has no page.
 */
package com.syteza.zhealthy.model.getryfitInfo;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetRyFitInfoRequestModel extends BaseReqestModel {

    public long uid;
    public String st;
    public String beginDate;
    public String endDate;

    public GetRyFitInfoRequestModel() {
    }

    public GetRyFitInfoRequestModel(long uid, String st, String beginDate, String endDate) {
        this.uid = uid;
        this.st = st;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "GetRyFitDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
