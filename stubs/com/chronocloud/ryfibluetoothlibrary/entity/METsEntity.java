/* Stand-in for the RyFit scale SDK's MET entry (the SDK is not served): METs, kJ and kcal per kg per hour of one activity. */
package com.chronocloud.ryfibluetoothlibrary.entity;

public class METsEntity {

    private double mets;
    private double kjh;
    private double kcalh;

    public void setMets(double mets) {
        this.mets = mets;
    }

    public void setKjh(double kjh) {
        this.kjh = kjh;
    }

    public double getKcalh() {
        return kcalh;
    }

    public void setKcalh(double kcalh) {
        this.kcalh = kcalh;
    }
}
