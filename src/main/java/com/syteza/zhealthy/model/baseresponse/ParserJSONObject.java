package com.syteza.zhealthy.model.baseresponse;

import org.json.JSONObject;

/**
 * 反序列化结果部分
 *
 */
public interface ParserJSONObject {

	/**
	 * 反序列化result结果，子类需要重写该方法
	 * 
	 * @param jsonObject
	 */
	public void parserJSONObject(JSONObject jsonObject);

}
