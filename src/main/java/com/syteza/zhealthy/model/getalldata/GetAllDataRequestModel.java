/*
 * Carries the uid and st values for the request that fetches all data; toString prints both.
 */
package com.syteza.zhealthy.model.getalldata;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetAllDataRequestModel extends BaseReqestModel {
    public long uid;
    public String st;

    @Override
    public String toString() {
        return "CommitAllDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                '}';
    }
}
