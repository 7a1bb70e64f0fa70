package com.syteza.zhealthy.domain;

/**
 * One cell of the sports detail grid: a value and its unit.
 */
public class SportsDetail {
    public String number;
    public String units;
}
