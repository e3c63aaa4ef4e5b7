/*
 * Holds the reply Gson reads for one airport: the code and name passed to the Airport parent,
 * local times, map, lounge and info page links, a list of city info pages, an optional override
 * button and a status block. Gson fills the fields straight from the JSON keys, using the
 * @SerializedName name where one is given and the field name otherwise. Renaming a field that has
 * no annotation therefore changes which key it reads. Gson does not go through the getters and
 * setters.
 */
package com.telletra.navigator.activity.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {
 * "localtime": {
 * "airport": 1342961887,
 * "iso_city": "2012-07-22T12:38:07+1000",
 * "iso_airport": "2012-07-22T04:38:07+1100"
 * },
 * "airport_map_url": "http://...B4099%2ehtml",
 * "airport_map_preview": "http://...9999.png",
 * "lounges_url": "http://...B040228%2ehtml",
 * "airport_info_url": "http://...B4099%2ehtml",
 * "city_info": [
 * {
 * "icon": "http://...9999.png",
 * "url": "http://...cs/1666*A01*B009%2ehtml",
 * "label": "Terminals"
 * },
 * ...
 * ],
 * "status": {
 * "code": "OK",
 * "message": "All good"
 * }
 * }
 */
public class LoungesAndAirportsInfo extends Airport {
    /**
     * Read from the key localtime as written; the setter's parameter is spelled localTime but
     * writes this same field.
     */
    private TimeZoneInfo localtime;
    @SerializedName("airport_map_url")
    private String airportMapUrl;
    @SerializedName("airport_map_preview")
    private String airportMapPreview;
    @SerializedName("lounges_url")
    private String loungesUrl;
    @SerializedName("airport_info_url")
    private String airportInfoUrl;
    /**
     * Accessors are named CityInfoPages; the JSON key is city_info.
     */
    @SerializedName("city_info")
    private List<CityInfoPage> cityInfo;
    /**
     * Stays null when the reply has no status object, so check it before calling isError.
     */
    private Status status;
    /**
     * Not in the sample above; its accessors use the name OverrideCityInfoButton rather than the
     * field name.
     */
    @SerializedName("override_city_info")
    private ButtonInfo overrideCityInfo;

    /**
     * Passes code and name to the Airport constructor; every other field starts null until a
     * setter or Gson fills it.
     */
    public LoungesAndAirportsInfo(String code, String name) {
        super(code, name);
    }

    public TimeZoneInfo getLocaltime() {
        return localtime;
    }

    public void setLocaltime(TimeZoneInfo localTime) {
        this.localtime = localTime;
    }

    public String getAirportMapUrl() {
        return airportMapUrl;
    }

    public void setAirportMapUrl(String airportMapUrl) {
        this.airportMapUrl = airportMapUrl;
    }

    public String getAirportMapPreview() {
        return airportMapPreview;
    }

    public void setAirportMapPreview(String airportMapPreview) {
        this.airportMapPreview = airportMapPreview;
    }

    public String getLoungesUrl() {
        return loungesUrl;
    }

    public void setLoungesUrl(String loungesUrl) {
        this.loungesUrl = loungesUrl;
    }

    public String getAirportInfoUrl() {
        return airportInfoUrl;
    }

    public void setAirportInfoUrl(String airportInfoUrl) {
        this.airportInfoUrl = airportInfoUrl;
    }

    public List<CityInfoPage> getCityInfoPages() {
        return cityInfo;
    }

    public void setCityInfoPages(List<CityInfoPage> cityInfoPages) {
        this.cityInfo = cityInfoPages;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ButtonInfo getOverrideCityInfoButton() {
        return overrideCityInfo;
    }

    public void setOverrideCityInfoButton(ButtonInfo overrideCityInfo) {
        this.overrideCityInfo = overrideCityInfo;
    }
}
