/* Stand-in for the RyFit scale SDK's user slot (the SDK is not served): one of the scale's stored users. */
package com.chronocloud.ryfibluetoothlibrary.entity;

public class User {

    private String numericalOder;
    private String height;
    private String age;
    private String gender;

    /**
     * @param numericalOder the slot as the app sent it to createNewUser, e.g. "03"
     */
    public User(String numericalOder, String height, String age, String gender) {
        this.numericalOder = numericalOder;
        this.height = height;
        this.age = age;
        this.gender = gender;
    }

    public String getNumericalOder() {
        return numericalOder;
    }

    public String getHeight() {
        return height;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
