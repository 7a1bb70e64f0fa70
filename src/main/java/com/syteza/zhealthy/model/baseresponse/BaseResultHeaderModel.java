/*
 * Holds the device and app header fields echoed back in a response, filled by parserDeviceData.
 */
package com.syteza.zhealthy.model.baseresponse;

import org.json.JSONObject;

public class BaseResultHeaderModel {

  //用户uid
  public long uid;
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

  public long getUid() {
    return uid;
  }

  @Override
  public String toString() {
    return "BaseResultHeaderModel{" +
        "uid=" + uid +
        ", packageName='" + packageName + '\'' +
        ", versionName='" + versionName + '\'' +
        ", versionCode=" + versionCode +
        ", deviceId1='" + deviceId1 + '\'' +
        ", rom='" + rom + '\'' +
        ", os='" + os + '\'' +
        ", model='" + model + '\'' +
        '}';
  }

  public String getPackageName() {
    return packageName;
  }

  public String getVersionName() {
    return versionName;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public String getDeviceId1() {
    return deviceId1;
  }

  public String getRom() {
    return rom;
  }

  public String getOs() {
    return os;
  }

  public String getModel() {
    return model;
  }

  /**
   * Reads the nested "deviceData" object. If the argument or that object is null, the fields keep
   * their previous values. Missing keys give 0 for uid and versionCode and an empty string for the
   * text fields, through the opt* defaults. So a field that is absent and a field the server sent
   * as empty look the same afterwards.
   */
  public void parserDeviceData(JSONObject jsonObject) {
    if (jsonObject != null) {
      JSONObject data = jsonObject.optJSONObject("deviceData");
      if (data != null) {
        uid = data.optLong("uid");
        packageName = data.optString("packageName");
        versionName = data.optString("versionName");
        versionCode = data.optInt("versionCode");
        deviceId1 = data.optString("deviceId1");
        rom = data.optString("rom");
        os = data.optString("os");
        model = data.optString("model");
      }
    }
  }
}
