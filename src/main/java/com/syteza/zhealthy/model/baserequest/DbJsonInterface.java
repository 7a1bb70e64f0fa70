package com.syteza.zhealthy.model.baserequest;

import org.json.JSONObject;

/**
 * 反序列化JSON对象的接口
 *
 */
public interface DbJsonInterface {

    /**
     * 序列化JSON对象的方法
     * @return
     * @throws Exception
     */
    public JSONObject serialJsonObject() throws Exception;

    /**
     * 反序列化JSON对象的抽象方法
     * @param jsonObject
     */
    public void parserJSONObject(JSONObject jsonObject);

}
