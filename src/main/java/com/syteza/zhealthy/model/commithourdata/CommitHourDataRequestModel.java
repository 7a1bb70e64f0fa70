/*
 * Builds the hour-data upload request. serialJsonArray turns per-hour item models into a JSON
 * array string in dataList, and generateSign hashes the base fields plus st and uid.
 * genGzipGetParam joins uid, st, the URL-encoded base fields and that sign into a query string.
 * uid and st must be set before genGzipGetParam runs, while dataList enters neither the query nor
 * the sign.
 */
package com.syteza.zhealthy.model.commithourdata;

import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.model.baserequest.GzipGetParamInterface;
import com.syteza.cloud.util.DeviceInfo;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * 上传小时数据请求Model
 */
public class CommitHourDataRequestModel extends BaseReqestModel implements GzipGetParamInterface{

    private static final String TAG = "CommitHourDataRequestModel";

    public long uid;/*用户ID*/
    public String st;
    public String dataList;


    @Override
    public String toString() {
        return "CommitHourDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", dataList='" + dataList + '\'' +
                '}';
    }

    @Override
    public String generateSign() {
        // Sorting by field name makes the digest independent of reflection order. Each field adds
        // its name then its value, so st="ab" and uid=7 contribute "stab" before "uid7", and a
        // null value adds "null". If st or uid cannot be found, only the fixed suffix is hashed.
        // The MD5 also lands in the inherited sign field.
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

    public void serialJsonArray(List<CommitHourDataRequestItemModel> models){
        // An empty list gives "[]". On any failure, such as a NaN calorie rejected by putOpt or a
        // null list, the error is printed and dataList keeps its previous value.
        JSONArray jsonArr = new JSONArray();
        try {
            for (CommitHourDataRequestItemModel model : models) {
                jsonArr.put(model.serialJsonObject());
            }
            dataList = jsonArr.toString();
            L.d("dataList", dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

        // uid and st go in unencoded. generateSign runs last, so this call also refreshes the sign
        // field.
        return "uid=" + uid + "&st=" + st + postRequestValues.toString() + "&sign=" + generateSign();
    }
}
