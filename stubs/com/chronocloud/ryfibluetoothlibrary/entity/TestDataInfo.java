/* Stand-in for the RyFit scale SDK's weighing record (the SDK is not served): the values the scale reports, as text. */
package com.chronocloud.ryfibluetoothlibrary.entity;

/**
 * Weight in kg; body fat, water, muscle, subcutaneous and visceral fat in percent; bone mass in kg;
 * BMR in kcal; time as "yyyy-MM-dd HH:mm:ss", or empty for now. An empty value means the scale
 * could not measure it (for instance with shoes on).
 */
public class TestDataInfo {

    private String time = "";
    private String weight = "";
    private String bf = "";
    private String watrer = "";
    private String muscle = "";
    private String bone = "";
    private String bmr = "";
    private String sfat = "";
    private String infat = "";
    private String bodyage = "";
    private String bmi = "";
    private String ryfitIndex = "";

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBf() {
        return bf;
    }

    public void setBf(String bf) {
        this.bf = bf;
    }

    public String getWatrer() {
        return watrer;
    }

    public void setWatrer(String watrer) {
        this.watrer = watrer;
    }

    public String getMuscle() {
        return muscle;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public String getBone() {
        return bone;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public String getBmr() {
        return bmr;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public String getSfat() {
        return sfat;
    }

    public void setSfat(String sfat) {
        this.sfat = sfat;
    }

    public String getInfat() {
        return infat;
    }

    public void setInfat(String infat) {
        this.infat = infat;
    }

    public String getBodyage() {
        return bodyage;
    }

    public void setBodyage(String bodyage) {
        this.bodyage = bodyage;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getRyfitIndex() {
        return ryfitIndex;
    }
}
