/*
 * Maps an airline XML document onto objects through Simple XML annotations. The root Airlines
 * element holds Airline elements directly, a Lounges list of Facility entries and a LogoPaths
 * element. Each Airline nests an info element that branches into links, socialLinks and FFP, and
 * these end in small classes holding web, mobile or name attributes. Every field annotation says
 * required = false, so a missing element or attribute leaves its field null instead of failing the
 * read, and code walking the chain must check for null at each step, as Airline.toString does. The
 * parser fills the annotated fields directly; the setters are not needed for parsing.
 */
package com.telletra.navigator.activity.api.model.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The root element must be named Airlines for a read into this class to match.
 */
@Root(name = "Airlines")
public class Airlines {
    /**
     * inline = true means Airline elements sit straight under the root with no wrapper element,
     * each read into one Airline; with required = false a document without any of them still
     * reads.
     */
    @ElementList(inline = true, entry = "Airline", name = "Airline", required = false)
    List<Airline> airline;
    /**
     * Unlike the airline list, these Facility entries need a Lounges wrapper element around them.
     */
    @ElementList(name = "Lounges", entry = "Facility", required = false)
    List<Facility> lounges;
    /**
     * A single LogoPaths element whose StarLogoPath child is read as text.
     */
    @Element(name = "LogoPaths", required = false)
    LogoPaths logoPaths;

    /**
     * Returns the stored list itself, so any change a caller makes shows in this object.
     */
    public List<Airline> getAirline() {
        return airline;
    }

    public void setAirline(List<Airline> _value) {
        this.airline = _value;
    }

    public List<Facility> getLounges() {
        return lounges;
    }

    public void setLounges(List<Facility> _value) {
        this.lounges = _value;
    }

    public LogoPaths getLogoPaths() {
        return logoPaths;
    }

    public void setLogoPaths(LogoPaths _value) {
        this.logoPaths = _value;
    }

    public static class LogoPaths {
        @Element(name = "StarLogoPath", required = false)
        String starLogoPath;

        public String getStarLogoPath() {
            return starLogoPath;
        }

        public void setStarLogoPath(String _value) {
            this.starLogoPath = _value;
        }
    }

    /**
     * Facility takes both its values from attributes, Name and LogoPath, not from child elements.
     */
    public static class Facility {
        @Attribute(name = "Name", required = false)
        String name;
        @Attribute(name = "LogoPath", required = false)
        String logoPath;

        public String getName() {
            return name;
        }

        public void setName(String _value) {
            this.name = _value;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public void setLogoPath(String _value) {
            this.logoPath = _value;
        }
    }

    /**
     * Two string lists read from child elements named SAS and SAG inside FFPLevel; the getters
     * return the stored lists as they are.
     */
    public static class FFPLevel {
        @ElementList(name = "SAS", required = false)
        List<String> sAS;
        @ElementList(name = "SAG", required = false)
        List<String> sAG;

        public List<String> getSAS() {
            return sAS;
        }

        public void setSAS(List<String> _value) {
            this.sAS = _value;
        }

        public List<String> getSAG() {
            return sAG;
        }

        public void setSAG(List<String> _value) {
            this.sAG = _value;
        }
    }

    /**
     * Pairs the FFPName text with an optional FFPLevel; Airline.toString reads only the name.
     */
    public static class FFP {
        @Element(name = "FFPName", required = false)
        String fFPName;
        /**
         * A missing FFPLevel leaves this null even when FFPName is present.
         */
        @Element(name = "FFPLevel", required = false)
        FFPLevel fFPLevel;

        public String getFFPName() {
            return fFPName;
        }

        public void setFFPName(String _value) {
            this.fFPName = _value;
        }

        public FFPLevel getFFPLevel() {
            return fFPLevel;
        }

        public void setFFPLevel(FFPLevel _value) {
            this.fFPLevel = _value;
        }
    }

    /**
     * Weibo, Twitter, Youtube and Facebook have the same shape, one web attribute each, and each
     * is bound to its own element name in SocialLinks.
     */
    public static class Weibo {
        @Attribute(name = "web", required = false)
        String web;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }
    }

    public static class Twitter {
        @Attribute(name = "web", required = false)
        String web;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }
    }

    public static class Youtube {
        @Attribute(name = "web", required = false)
        String web;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }
    }

    public static class Facebook {
        @Attribute(name = "web", required = false)
        String web;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }
    }

    /**
     * Each of the four social elements is optional, so any getter here can return null.
     */
    public static class SocialLinks {
        @Element(name = "facebook", required = false)
        Facebook facebook;
        @Element(name = "youtube", required = false)
        Youtube youtube;
        @Element(name = "twitter", required = false)
        Twitter twitter;
        @Element(name = "weibo", required = false)
        Weibo weibo;

        public Facebook getFacebook() {
            return facebook;
        }

        public void setFacebook(Facebook _value) {
            this.facebook = _value;
        }

        public Youtube getYoutube() {
            return youtube;
        }

        public void setYoutube(Youtube _value) {
            this.youtube = _value;
        }

        public Twitter getTwitter() {
            return twitter;
        }

        public void setTwitter(Twitter _value) {
            this.twitter = _value;
        }

        public Weibo getWeibo() {
            return weibo;
        }

        public void setWeibo(Weibo _value) {
            this.weibo = _value;
        }
    }

    /**
     * BookingPage, CheckINPage, FfpLink and HomePage each read web and mobile attributes, while
     * SauaPage reads only web; a page element that lacks an attribute gives null for that
     * attribute.
     */
    public static class BookingPage {
        @Attribute(name = "web", required = false)
        String web;
        @Attribute(name = "mobile", required = false)
        String mobile;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String _value) {
            this.mobile = _value;
        }
    }

    public static class CheckINPage {
        @Attribute(name = "web", required = false)
        String web;
        @Attribute(name = "mobile", required = false)
        String mobile;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String _value) {
            this.mobile = _value;
        }
    }

    public static class SauaPage {
        @Attribute(name = "web", required = false)
        String web;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }
    }

    public static class FfpLink {
        @Attribute(name = "web", required = false)
        String web;
        @Attribute(name = "mobile", required = false)
        String mobile;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String _value) {
            this.mobile = _value;
        }
    }

    public static class HomePage {
        @Attribute(name = "web", required = false)
        String web;
        @Attribute(name = "mobile", required = false)
        String mobile;

        public String getWeb() {
            return web;
        }

        public void setWeb(String _value) {
            this.web = _value;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String _value) {
            this.mobile = _value;
        }
    }

    /**
     * Gathers the page elements of one link element plus its language attribute, which is kept as
     * raw text.
     */
    public static class Link {
        /**
         * homePage, ffpLink, sauaPage, checkINPage and bookingPage must match the element names in
         * exactly this camel case, since XML names are case-sensitive.
         */
        @Element(name = "homePage", required = false)
        HomePage homePage;
        @Element(name = "ffpLink", required = false)
        FfpLink ffpLink;
        @Element(name = "sauaPage", required = false)
        SauaPage sauaPage;
        @Element(name = "checkINPage", required = false)
        CheckINPage checkINPage;
        @Element(name = "bookingPage", required = false)
        BookingPage bookingPage;
        @Attribute(name = "language", required = false)
        String language;

        public HomePage getHomePage() {
            return homePage;
        }

        public void setHomePage(HomePage _value) {
            this.homePage = _value;
        }

        public FfpLink getFfpLink() {
            return ffpLink;
        }

        public void setFfpLink(FfpLink _value) {
            this.ffpLink = _value;
        }

        public SauaPage getSauaPage() {
            return sauaPage;
        }

        public void setSauaPage(SauaPage _value) {
            this.sauaPage = _value;
        }

        public CheckINPage getCheckINPage() {
            return checkINPage;
        }

        public void setCheckINPage(CheckINPage _value) {
            this.checkINPage = _value;
        }

        public BookingPage getBookingPage() {
            return bookingPage;
        }

        public void setBookingPage(BookingPage _value) {
            this.bookingPage = _value;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String _value) {
            this.language = _value;
        }
    }

    /**
     * Holds one link child; its field is a single Link, not a list.
     */
    public static class Links {
        @Element(name = "link", required = false)
        Link link;

        public Link getLink() {
            return link;
        }

        public void setLink(Link _value) {
            this.link = _value;
        }
    }

    /**
     * Holds the per-airline branch under the info element, tying links, social links and the FFP
     * block together.
     */
    public static class Info {
        @Element(name = "links", required = false)
        Links links;
        @Element(name = "socialLinks", required = false)
        SocialLinks socialLinks;
        /**
         * The element is spelled FFP in capitals, unlike its lower-case siblings links and
         * socialLinks.
         */
        @Element(name = "FFP", required = false)
        FFP fFP;

        public Links getLinks() {
            return links;
        }

        public void setLinks(Links _value) {
            this.links = _value;
        }

        public SocialLinks getSocialLinks() {
            return socialLinks;
        }

        public void setSocialLinks(SocialLinks _value) {
            this.socialLinks = _value;
        }

        public FFP getFFP() {
            return fFP;
        }

        public void setFFP(FFP _value) {
            this.fFP = _value;
        }
    }

    /**
     * Code, FS_Valid and Valid are attributes kept as strings, so no boolean or format check
     * happens while reading.
     */
    public static class Airline {
        @Attribute(name = "Code", required = false)
        String code;
        @Attribute(name = "FS_Valid", required = false)
        String fS_Valid;
        @Attribute(name = "Valid", required = false)
        String valid;
        /**
         * AirlineName and LogoPath are read from element text, unlike Facility, whose Name and
         * LogoPath are attributes.
         */
        @Element(name = "AirlineName", required = false)
        String airlineName;
        @Element(name = "LogoPath", required = false)
        String logoPath;
        /**
         * Holds the nested info element; an airline without it has no links, social links or FFP
         * data.
         */
        @Element(name = "info", required = false)
        Info info;

        public String getLogoPath() {
            return logoPath;
        }

        public void setLogoPath(String _value) {
            this.logoPath = _value;
        }

        public String getAirlineName() {
            return airlineName;
        }

        public void setAirlineName(String _value) {
            this.airlineName = _value;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info _value) {
            this.info = _value;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String _value) {
            this.code = _value;
        }

        public String getFS_Valid() {
            return fS_Valid;
        }

        public void setFS_Valid(String _value) {
            this.fS_Valid = _value;
        }

        public String getValid() {
            return valid;
        }

        public void setValid(String _value) {
            this.valid = _value;
        }

        /**
         * Builds a one-line label from name, code and FFP name, joined by single spaces.
         */
        @Override
        public String toString() {
            // The FFP name is added only when both info and its FFP block exist, which avoids a
            // NullPointerException on the chain. For name Alpha, code XX and FFPName Club the
            // result is "Alpha XX Club", and otherwise "Alpha XX". A null name or code prints as
            // the text null.
            if (this.getInfo() != null && this.getInfo().getFFP() != null) {
                return this.getAirlineName() + " " + this.getCode() + " " + this.getInfo().getFFP().getFFPName();
            } else {
                return this.getAirlineName() + " " + this.getCode();
            }
        }
    }
}
