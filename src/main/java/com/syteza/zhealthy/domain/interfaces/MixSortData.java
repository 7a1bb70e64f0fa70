package com.syteza.zhealthy.domain.interfaces;

/**
 * A record that can be listed and sorted together with records of other kinds by its time.
 */
public interface MixSortData {

    /**
     * @return the record's time in milliseconds since the epoch
     */
    long getTimeInMillis();
}
