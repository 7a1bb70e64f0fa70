/*
 * Contract for request models that compute and return their own signature.
 */
package com.syteza.zhealthy.model.baserequest;

public interface GenerateSign{
    String generateSign();
}
