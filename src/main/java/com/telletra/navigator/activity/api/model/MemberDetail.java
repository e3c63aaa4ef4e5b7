/*
 * Holds a member profile as Gson reads it: text and link fields, a nested MemberFacts block and a
 * list of MemberContact entries. The field names keep the snake_case JSON keys, so they bind
 * without @SerializedName, and the accessors copy those underscores. Gson skips keys in the sample
 * that have no field here, such as advisory_teaser_url, while it reads header_ref even though the
 * sample leaves it out.
 */
package com.telletra.navigator.activity.api.model;

import java.util.List;

/**
 *{
 "advisory_teaser_url": "URL",
 "about_text": "text",
 "twitter_url": "URL",
 "name": "member name",
 "facebook_url": "URL",
 "facts": {
 "aircraft_types": "LIST<STRING",
 "hubs": "LIST<STRING>",
 "fqtvprogram": "LIST<STRING>",
 "revenue": "STRING",
 "paxcount": 0,
 "joined": "TIMESTAMP",
 "depcount": 0,
 "aircrafts": 0,
 "airports": 0
 },
 "homepage": "URL",
 "logo_ref": "REF",
 "youtube_channel_url": "URL",
 "media_url": "URL",
 "contact": [ // type = o(ffice)
 ENTRY
 ],
 */
public class MemberDetail {
    /**
     * Parsed from the nested facts object into MemberFacts; null when the key is missing.
     */
    private MemberFacts facts;

    private String about_text;
    private String homepage;

    private String name;
    private String logo_ref;

    private String twitter_url;
    private String facebook_url;
    private String media_url;
    /**
     * header_ref and logo_ref are kept as raw reference strings; nothing in this class turns them
     * into URLs.
     */
    private String header_ref;
    private String youtube_channel_url;

    /**
     * Each element of the contact array becomes a MemberContact, whose info key is exposed as
     * getPhone. The field is null when the key is missing, and the getter and setter hand over the
     * list itself without copying it.
     */
    private List<MemberContact> contact;

    public String getLogo_ref() {
        return logo_ref;
    }

    public void setLogo_ref(final String logo_ref) {
        this.logo_ref = logo_ref;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getTwitter_url() {
        return twitter_url;
    }

    public void setTwitter_url(final String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public String getAbout_text() {
        return about_text;
    }

    public void setAbout_text(final String about_text) {
        this.about_text = about_text;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(final String homepage) {
        this.homepage = homepage;
    }

    public List<MemberContact> getContact() {
        return contact;
    }

    public void setContact(final List<MemberContact> contact) {
        this.contact = contact;
    }

    public MemberFacts getFacts() {
        return facts;
    }

    public void setFacts(final MemberFacts facts) {
        this.facts = facts;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(final String media_url) {
        this.media_url = media_url;
    }

    public String getFacebook_url() {
        return facebook_url;
    }

    public void setFacebook_url(final String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public String getHeader_ref() {
        return header_ref;
    }

    public void setHeader_ref(final String header_ref) {
        this.header_ref = header_ref;
    }

    public String getYoutube_channel_url() {
        return youtube_channel_url;
    }

    public void setYoutube_channel_url(final String youtube_channel_url) {
        this.youtube_channel_url = youtube_channel_url;
    }
}
