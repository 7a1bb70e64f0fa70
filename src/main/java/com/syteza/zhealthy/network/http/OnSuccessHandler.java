/*
 * Callback interface whose single method receives a BaseResultResModel and an int code.
 */
package com.syteza.zhealthy.network.http;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

public interface OnSuccessHandler {
    void onSuccess(BaseResultResModel res, int code);
}
