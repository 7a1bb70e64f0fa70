package com.syteza.zhealthy.model.baserequest;

import org.json.JSONObject;

/**
 * 序列化用户的单个JSON对象的接口
 *
 * 
 */
public interface SerialJsonObject {
    /**
     * 序列化JSON对象的方法
     * 
     * @return
     * @throws Exception
     */
    public JSONObject serialJsonObject() throws Exception;
}
