package com.syteza.zhealthy.model.baseresponse;

import org.json.JSONObject;

/**
 * Base of the server's response models: the status and message every response carries, and a
 * caller tag handed back with the result. Subclasses call super.parserResult before reading
 * their own data.
 */
public class BaseResultResModel {

    /**
     * 0 means success. -1 when the response carried no status.
     */
    private int status = -1;

    private String msg;

    private Object obj;

    /**
     * Reads "status" and "msg"; a missing msg gives an empty string.
     */
    public void parserResult(JSONObject jsonObject) {
        status = jsonObject.optInt("status", -1);
        msg = jsonObject.optString("msg", "");
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "status=" + status + ", msg='" + msg + "', ";
    }
}
