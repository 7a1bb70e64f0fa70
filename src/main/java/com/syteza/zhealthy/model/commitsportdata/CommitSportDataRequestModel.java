/*
 * Builds the signed request for uploading a batch of sports items. The item list becomes a JSON
 * array string in dataList. generateSign sorts the base fields plus st and uid by name,
 * concatenates each name with its value, appends a fixed salt and stores the MD5 in the inherited
 * sign. genGzipGetParam builds a query string of uid, st, the URL-encoded base fields and that
 * sign; dataList is in neither.
 */
package com.syteza.zhealthy.model.commitsportdata;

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

public class CommitSportDataRequestModel extends BaseReqestModel implements
        SerialJsonArray<CommitSportDataRequestItemModel>, GzipGetParamInterface {

    public long uid;
    public String st;
    public String dataList;

    @Override
    public void serialJsonArray(List<CommitSportDataRequestItemModel> dataList) {
        JSONArray jsonArr = new JSONArray();
        // With the loop inside the try, a null list or a failing item is only printed, and
        // dataList keeps its old value; an empty list yields "[]".
        try {
            for (CommitSportDataRequestItemModel commitSportDataRequestItemModel : dataList) {
                jsonArr.put(commitSportDataRequestItemModel.serialJsonObject());
            }
            this.dataList = jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String TAG = "CommitSportDataRequestModel";

    @Override
    public String generateSign() {
        StringBuilder signBuilder = new StringBuilder();
        try {
            // The lookup checks only the runtime class's own declarations. A failure skips all
            // appends, so the sign is the MD5 of the salt only.
            Field fieldSt = this.getClass().getDeclaredField("st");
            Field fieldUid = this.getClass().getDeclaredField("uid");
            List<Field> staticBaseFieldList = super.getBaseFieldListWithoutSign();
            staticBaseFieldList.add(fieldSt);
            staticBaseFieldList.add(fieldUid);
            Collections.sort(staticBaseFieldList,
                    new Comparator<Field>() {

                        @Override
                        public int compare(Field lhs, Field rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }

                    });
            // Each field adds its name followed by its value text, e.g. uid 7 adds "uid7" and an
            // unset st adds "stnull".
            for (Field field : staticBaseFieldList) {
                try {
                    signBuilder.append(field.getName());
                    // An access failure is logged after the name is already appended, leaving that
                    // name without its value.
                    signBuilder.append(field.get(this));
                } catch (IllegalAccessException e) {
                    L.d(TAG, "generateSign() IllegalAccessException error", true);
                }
            }
        } catch (NoSuchFieldException e) {
            L.d(TAG, "generateSign() NoSuchFieldException error", true);
        }
        signBuilder.append("YOUR_SIGN_SALT");
        sign = DeviceInfo.md5(signBuilder.toString());
        return sign;
    }

    @Override
    public String toString() {
        return "CommitSportDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", dataList='" + dataList + '\'' +
                '}';
    }

    @Override
    public String genGzipGetParam() {
        List<Field> baseFieldList = super.getBaseFieldListWithoutSign();
        StringBuffer stringBuffer = new StringBuffer();

        for (int index = 0; index < baseFieldList.size(); index++) {
            try {
                // If reading a field fails, the name and "=" are already in the buffer, leaving
                // "&name=" with no value.
                stringBuffer.append("&");
                stringBuffer.append(baseFieldList.get(index).getName()).append("=")
                        .append(URLEncoder.encode(String.valueOf(baseFieldList.get(index).get(this)), "utf-8"));
            } catch (Exception e) {
                L.d(TAG, "genGzipGetParam error", true);
            }
        }
        // uid and st are written unencoded ahead of the base fields. generateSign runs again here,
        // so sign is refreshed on each call.
        return "uid=" + uid + "&st=" + st + stringBuffer.toString() + "&sign=" + generateSign();
    }
}
