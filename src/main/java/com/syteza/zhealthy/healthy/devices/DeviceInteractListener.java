package com.syteza.zhealthy.healthy.devices;

import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.module.Product;

/**
 * What the device pages ask of their host, DeviceActivity: moving between the product, intro,
 * search, bind and bonded-list pages, and starting a bind or an unbind.
 */
public interface DeviceInteractListener {

    void goIntroPage(Product product);

    void startSearch(Product product);

    void searchNothing();

    void retrySearch();

    void startBind(Device device);

    void retryBind();

    void startUnbind();

    void retryUnbind();

    void showDeviceList();

    void goMeasure();
}
