/*
 * Builds the location-data upload request in the same way as the hour-data request.
 * serialJsonArray packs item models into the JSON array string dataList, and generateSign derives
 * an MD5 sign from the sorted base fields plus st and uid. genGzipGetParam assembles the query
 * string ending in that sign. Set uid and st before building the query; dataList is not part of
 * the query or the sign.
 */
package com.syteza.zhealthy.model.commitpositiondata;

import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.model.baserequest.GzipGetParamInterface;
import com.syteza.zhealthy.model.baserequest.SerialJsonArray;
import com.syteza.cloud.util.DeviceInfo;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * 上传定位数据请求Model
 */
public class CommitPositionDataRequestModel extends BaseReqestModel implements GzipGetParamInterface,SerialJsonArray<CommitPositionDataItemRequestModel>{

    private static final String TAG = "CommitPositionDataRequestModel";

    public long uid;
    public String st;
    public String dataList;


    @Override
    public String generateSign() {
        // Names are sorted so the digest does not depend on reflection order. Each field appends
        // its name then its value, so uid=7 adds "uid7" and a null st adds "stnull". If st or uid
        // is not found, nothing is appended before the fixed suffix. The hash is stored in sign as
        // well as returned.
        StringBuilder sb = new StringBuilder();
        try {
            Field stField = getClass().getDeclaredField("st");
            Field uidField = getClass().getDeclaredField("uid");
            List<Field> list = getBaseFieldListWithoutSign();
            list.add(stField);
            list.add(uidField);
            Collections.sort(list, new Comparator<Field>() {
                @Override
                public int compare(Field lhs, Field rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            for (Field field : list) {
                try {
                    sb.append(field.getName());
                    sb.append(field.get(this));
                } catch (IllegalAccessException e) {
                    L.d(TAG, "generateSign() IllegalAccessException error", true);
                }
            }
        } catch (NoSuchFieldException e) {
            L.d(TAG, "generateSign() NoSuchFieldException error", true);
        }
        sb.append("YOUR_SIGN_SECRET");
        sign = DeviceInfo.md5(sb.toString());

        return sign;
    }

    @Override
    public String toString() {
        return "CommitPositionDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", dataList='" + dataList + '\'' +
                '}';
    }

    @Override
    public String genGzipGetParam() {
        List<Field> list = getBaseFieldListWithoutSign();

        StringBuffer postRequestValues = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            try {
                postRequestValues.append("&");
                postRequestValues.append(list.get(i).getName()).append("=").append(URLEncoder.encode(String.valueOf(list.get(i).get(this)), "utf-8"));
            } catch (Exception e) {
                L.d(TAG, "genGzipGetParam error", true);
            }
        }

        // Only the base fields are URL-encoded as UTF-8, while uid and st are inserted raw.
        // generateSign is called last, so sign matches this call.
        return "uid=" + uid + "&st=" + st + postRequestValues.toString() + "&sign=" + generateSign();
    }

    @Override
    public void serialJsonArray(List<CommitPositionDataItemRequestModel> list) throws Exception {
        // Failures are caught and printed here, so dataList keeps its old value and the caller
        // sees no exception. An empty list yields "[]".
        JSONArray jsonArr = new JSONArray();
        try {
            for (CommitPositionDataItemRequestModel request : list) {
                jsonArr.put(request.serialJsonObject());
            }
            dataList = jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
