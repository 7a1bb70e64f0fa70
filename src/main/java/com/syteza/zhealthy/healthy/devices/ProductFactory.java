package com.syteza.zhealthy.healthy.devices;

import com.syteza.zhealthy.healthy.devices.module.Product;
import com.syteza.zhealthy.healthy.devices.module.ProductJabra;
import com.syteza.zhealthy.healthy.devices.module.ProductRyFitScale;

/**
 * Maps a name of the products array to its Product; unknown names give null.
 */
public enum ProductFactory {
    INSTANCE;

    public Product getProduct(String name) {
        if (ProductRyFitScale.NAME.equals(name)) {
            return new ProductRyFitScale();
        } else if (ProductJabra.NAME.equals(name)) {
            return new ProductJabra();
        }
        return null;
    }
}
