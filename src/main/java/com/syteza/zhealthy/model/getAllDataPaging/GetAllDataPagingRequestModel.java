/*
 * Holds the query for a paged fetch of all data between beginDate and endDate. The constructor
 * presets both dates and page starts at 1, so callers only overwrite what differs; toString prints
 * every field for logging.
 */
package com.syteza.zhealthy.model.getAllDataPaging;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetAllDataPagingRequestModel extends BaseReqestModel {

    public long uid;
    public String st;
    public String beginDate;
    public String endDate;
    public int page = 1;

    public GetAllDataPagingRequestModel() {
        endDate = "-";
        beginDate = "2016-04-01";
    }

    @Override
    public String toString() {
        return "GetAllDataPagingRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", page=" + page +
                '}';
    }
}
