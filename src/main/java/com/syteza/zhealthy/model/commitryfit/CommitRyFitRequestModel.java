/*
 * Builds the signed request that uploads a batch of body-composition items. serialJsonArray turns
 * the item list into a JSON string in dataList. generateSign hashes the name-sorted base fields
 * plus st and uid, with a fixed salt, into the inherited sign. genGzipGetParam joins uid, st, the
 * URL-encoded base fields and a freshly computed sign into a query string. dataList takes part in
 * neither the sign nor the query string.
 */
package com.syteza.zhealthy.model.commitryfit;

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

public class CommitRyFitRequestModel extends BaseReqestModel implements
        SerialJsonArray<CommitRyFitRequestItemModel>, GzipGetParamInterface {

    public long uid;
    public String st;
    public String dataList;

    @Override
    public void serialJsonArray(List<CommitRyFitRequestItemModel> dataList) {
        JSONArray jsonArr = new JSONArray();
        // The loop sits inside the try, so a null list or an item that fails to serialize leaves
        // dataList at its previous value; an empty list gives "[]".
        try {
            for (CommitRyFitRequestItemModel commitRyFitRequestItemModel : dataList) {
                jsonArr.put(commitRyFitRequestItemModel.serialJsonObject());
            }
            this.dataList = jsonArr.toString();
            L.d("dataList", this.dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final String TAG = "CommitRyFitRequestModel";

    @Override
    public String generateSign() {
        StringBuilder signBuilder = new StringBuilder();
        try {
            // getDeclaredField looks only at the runtime class. If the lookup fails, nothing has
            // been appended yet, so the sign becomes the MD5 of the salt alone.
            Field fieldSt = this.getClass().getDeclaredField("st");
            Field fieldUid = this.getClass().getDeclaredField("uid");
            List<Field> staticBaseFieldList = super.getBaseFieldListWithoutSign();
            staticBaseFieldList.add(fieldSt);
            staticBaseFieldList.add(fieldUid);
            // Fields are ordered by name so the signed string is stable. For example, st "abc"
            // yields "stabc" ahead of "uid42" for uid 42, because 's' sorts before 'u'.
            Collections.sort(staticBaseFieldList,
                    new Comparator<Field>() {

                        @Override
                        public int compare(Field lhs, Field rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }

                    });
            for (Field field : staticBaseFieldList) {
                try {
                    signBuilder.append(field.getName());
                    // The name is appended before the value is read, so an access failure leaves
                    // the name without a value in the signed string.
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
        return "CommitPositionDataRequestModel{" +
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
                // The receiver chain runs before the encoded argument, so if a field read fails,
                // "&name=" is still left in the buffer.
                stringBuffer.append("&");
                stringBuffer.append(baseFieldList.get(index).getName()).append("=")
                        .append(URLEncoder.encode(String.valueOf(baseFieldList.get(index).get(this)), "utf-8"));
            } catch (Exception e) {
                L.d(TAG, "genGzipGetParam error", true);
            }
        }
        // st is concatenated without URL encoding and prints "null" when unset, and the sign is
        // recomputed on every call.
        return "uid=" + uid + "&st=" + st + stringBuffer.toString() + "&sign=" + generateSign();
    }
}
