package com.telletra.navigator.activity.api.model;

/**
 *{
 "countryCD": "AA",
 "type": "o",
 "info": "CONTACT",
 "countryName": "country name"
 },
 */
public class MemberContact {
    private String contactInfo;
    private String countryName;

    /**
     * getPhone and setPhone read and write contactInfo; a field-based mapper binds that field
     * name, not "phone".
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
