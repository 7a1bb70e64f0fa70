package com.syteza.zhealthy.domain;

import com.syteza.zhealthy.domain.interfaces.MixSortData;

import java.io.Serializable;

/**
 * Common base of sports records and measurements, passed between screens as the serializable
 * extra "baseData". BaseDao copies only the fields a subclass declares itself, so a field here is
 * not stored; no serialVersionUID is declared, as BaseDao would copy it as a column.
 */
public abstract class BaseSportsAndMeasurementDataInfo implements Serializable, MixSortData {

    /**
     * The time a downloaded record was taken, as the server sent it. Not stored.
     */
    public long time;

    public abstract long getStartTime();

    /**
     * Pace text; records without a pace return null.
     */
    public String getPace() {
        return null;
    }

    /**
     * Distance; records without a distance return 0.
     */
    public double getDistance() {
        return 0;
    }

    @Override
    public long getTimeInMillis() {
        return getStartTime();
    }
}
