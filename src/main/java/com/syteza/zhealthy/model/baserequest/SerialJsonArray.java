package com.syteza.zhealthy.model.baserequest;

import java.util.List;

/**
 * 序列化JSON数组的接口
 *
 * @param <T>
 */
public interface SerialJsonArray<T> {
    /**
     * 序列化数组的抽象方法
     *
     * @param t
     */
    public void serialJsonArray(List<T> t) throws Exception;
}
