/*
 * Carries the parameters of a paged ryfit-data query as public fields, set directly or through the
 * five-argument constructor, which copies them without checking the range or the page.
 */
package com.syteza.zhealthy.model.getryfitdata;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetRyFitDataRequestModel extends BaseReqestModel {

    public long uid;//当前用户id
    public String st;//本地鉴权str,后台会验证。
    public String beginDate;//开始时间
    public String endDate;//结束时间
    public int page;//第几页

    /**
     * Leaves uid and page at 0 and every string null until they are assigned.
     */
    public GetRyFitDataRequestModel() {
    }

    public GetRyFitDataRequestModel(long uid, String st, String beginDate, String endDate, int page) {
        this.uid = uid;
        this.st = st;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.page = page;
    }

    @Override
    public String toString() {
        return "GetRyFitDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", page=" + page +
                '}';
    }
}
