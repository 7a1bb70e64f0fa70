package com.syteza.zhealthy.healthy.devices;

/**
 * Outcome of BindController and UnbindController.
 */
public interface BindUnbindListener {

    void bindSuccess();

    void bindFailed();

    /**
     * Every user slot of the scale is taken, so nothing was bound.
     */
    void errorUserFull();

    void unBindSuccess();

    void unBindFailed();
}
