package com.syteza.zhealthy.model.baserequest;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.cloud.util.DeviceInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base for request models: its constructor fills the device and app fields, and generateSign signs
 * the request. generateSign reads the public fields of the parent class (minus sign) and the
 * fields declared by the runtime class. It sorts them by name, joins name and value pairs, appends
 * a fixed suffix and takes the MD5. Fields must be set before signing, because the result depends
 * on every included value at the moment of the call.
 */
public class BaseReqestModel implements GenerateSign{

    //包名
    public String packageName;
    //app版本名
    public String versionName;
    //app版本号
    public int versionCode;
    //第一套设备唯一标识
    public String deviceId1;
    //ROM
    public String rom;
    //操作系统
    public String os;
    //设备型号
    public String model;
    //签名
    public String sign;

    /**
     * Needs ZHealthyApplication.getInstance() to be available, since four of the fields are read
     * through the application.
     */
    public BaseReqestModel() {
        super();
        packageName = DeviceInfo.getPackageName(ZHealthyApplication.getInstance());
        versionName = DeviceInfo.getVersionName(ZHealthyApplication.getInstance());
        versionCode = DeviceInfo.getVersionCode(ZHealthyApplication.getInstance());
        deviceId1 = DeviceInfo.getImei(ZHealthyApplication.getInstance());
        rom = DeviceInfo.getRomVersion();
        os = DeviceInfo.getOsVersion();
        model = DeviceInfo.getModel();
    }

    @Override
    public String generateSign() {
        StringBuilder signStr = new StringBuilder();
        List<Field> fields = getAllFieldListWithoutSign();
        // getDeclaredFields returns fields in no fixed order, so sorting by name keeps the signed
        // string the same on every call and device.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field lhs, Field rhs) {
                return lhs.getName().compareTo(rhs.getName());//从小到大排序
            }
        });
        for (Field field : fields) {
            try {
                // Fields are joined as name then value, with no separator, e.g.
                // "deviceId1abcmodelX1os9". A null value is appended as "null". A field that
                // cannot be read throws IllegalAccessException, which is printed, and the field is
                // then left out of the string.
                signStr.append(field.getName()).append(field.get(this));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        signStr.append("SIGN_KEY_PLACEHOLDER");
        // The digest is also stored in sign, so the request carries the value that was just
        // computed.
        sign = DeviceInfo.md5(signStr.toString());
        return sign;
    }

    /**
     * 获取全部字段集合
     *
     * @return
     */
    public List<Field> getAllFieldListWithoutSign() {
        List<Field> allFields = new ArrayList<Field>();
        Class<?> c = getClass();
        Field[] fields = c.getDeclaredFields();
        // For a subclass this returns the public fields of BaseReqestModel, so the shared device
        // fields are part of the signature.
        Field[] baseFileds = getClass().getSuperclass().getFields();
        Collections.addAll(allFields, baseFileds);
        for (Field field : allFields) {
            if ("sign".equals(field.getName())) {
                // The loop stops right after removing, because going on with the for-each after a
                // remove would throw ConcurrentModificationException.
                allFields.remove(field);
                break;
            }
        }

        // Adds the fields of the runtime class after the parent's fields, including fields that
        // are not public.
        Collections.addAll(allFields, fields);
        return allFields;
    }

    /**
     * 获取父类公共字段：集合
     *
     * @return
     */
    public List<Field> getBaseFieldListWithoutSign() {
        List<Field> allFields = new ArrayList<Field>();
        Field[] baseFileds = getClass().getSuperclass().getFields();
        Collections.addAll(allFields, baseFileds);
        for (Field field : allFields) {
            if ("sign".equals(field.getName())) {
                allFields.remove(field);
                break;
            }
        }

        return allFields;
    }
}
