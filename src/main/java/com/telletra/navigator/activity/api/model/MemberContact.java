package com.telletra.navigator.activity.api.model;

import com.google.gson.annotations.SerializedName;

/**
 *{
 "countryCD": "AA",
 "type": "o",
 "info": "CONTACT",
 "countryName": "country name"
 },
 */
public class MemberContact {
    @SerializedName("info")
    private String contactInfo;
    private String countryName;

    /**
     * getPhone and setPhone read and write contactInfo, which the JSON sends as "info".
     */
    public String getPhone() {
        return contactInfo;
    }

    public void setPhone(String phone) {
        this.contactInfo = phone;
    }

    public String getCountry() {
        return countryName;
    }

    public void setCountry(String country) {
        this.countryName = country;
    }
}
