/*
 * Contract for building the parameter string of a gzip GET request.
 */
package com.syteza.zhealthy.model.baserequest;

public interface GzipGetParamInterface {
    public String genGzipGetParam();
}
