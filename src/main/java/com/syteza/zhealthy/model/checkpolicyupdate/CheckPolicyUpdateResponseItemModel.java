/*
 * Holds one policy update entry parsed from JSON: its id, version, encryption flag, download
 * address, MD5 and download condition.
 */
package com.syteza.zhealthy.model.checkpolicyupdate;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import org.json.JSONObject;

public class CheckPolicyUpdateResponseItemModel implements ParserJSONObject {

    //策略id
    private String policyId;
    //最新版本
    private int version;
    //Encrypted：是否加密传输
    private boolean encrypted;
    //下载地址
    private String url;
    //md5值
    private String md5;
    //DownloadCondition：下载策略
    private String downloadCondition;

    @Override
    public void parserJSONObject(JSONObject jsonData) {
        if (jsonData != null) {
            policyId = jsonData.optString("policyId", "");
            version = jsonData.optInt("version", 0);
            encrypted = jsonData.optBoolean("encrypted", false);
            url = jsonData.optString("url", "");
            md5 = jsonData.optString("md5", "");
            downloadCondition = jsonData.optString("downloadCondition", "");
        }
    }

    public String getPolicyId() {
        return policyId;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getDownloadCondition() {
        return downloadCondition;
    }

    @Override
    public String toString() {
        return "CheckPolicyUpdateResponseItemModel{" +
                "policyId='" + policyId + '\'' +
                ", version=" + version +
                ", encrypted=" + encrypted +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", downloadCondition='" + downloadCondition + '\'' +
                '}';
    }
}
