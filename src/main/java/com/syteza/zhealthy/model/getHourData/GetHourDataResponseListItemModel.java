/*
 * Holds one hour of activity for one day: steps, a date string, the hour, calories and activeness,
 * plus fields inherited from BaseResultHeaderModel. Parsers fill it through the setters, and the
 * merge in GetAllDataResponseModel relies on its equals.
 */
package com.syteza.zhealthy.model.getHourData;

import com.syteza.zhealthy.model.baseresponse.BaseResultHeaderModel;

public class GetHourDataResponseListItemModel extends BaseResultHeaderModel {


    private int  step_cnts;
    private String date;
    private int hour;
    private double calories;
    private int activeness;

    public int getActiveness() {
        return activeness;
    }

    public void setActiveness(int activeness) {
        this.activeness = activeness;
    }

    public double getCalories() {
        return calories;
    }

    public int getHour() {
        return hour;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setStep_cnts(int step_cnts) {
        this.step_cnts = step_cnts;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getStep_cnts() {
        return step_cnts;
    }

    public String getDate() {
        return date;
    }

    /**
     * Prints the inherited uid, and appends the parent's own toString under the label deviceData.
     */
    @Override
    public String toString() {
        return "GetHourDataResponseListItemModel{" +
                "uid='" + this.uid + '\'' +
                ", calories=" + calories +
                ", step_cnts=" + step_cnts +
                ", date='" + date + '\'' +
                ", hour=" + hour +
                ", activeness=" + activeness +
                ", deviceData=" + super.toString() +
                '}';
    }

    /**
     * Two rows are equal when both date and hour match, whatever their calories, steps or
     * activeness. This lets List.contains find any row for the same day and hour. Returns false
     * for null.
     */
    @Override
    public boolean equals(Object o) {
        if(o==null)return false;
        GetHourDataResponseListItemModel model=(GetHourDataResponseListItemModel)o;
        return date.equals(model.getDate())&&hour==model.hour;
    }
}
