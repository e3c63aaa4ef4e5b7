package com.telletra.navigator.model;

import java.io.Serializable;

/**
 * A member airline of the member list ("memberlist", R.raw.members):
 * {"code": "XA", "text": "Example Air", "category": "Europe", "lightLogoPath": "/portal/images/members/members-med_XA.png"}.
 * Members sort by name.
 */
public class MemberItem implements Comparable<MemberItem>, Serializable {
    private String code;
    private String text;
    private String category;
    private String lightLogoPath;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getCategory() {
        return category;
    }

    public String getLightLogoPath() {
        return lightLogoPath;
    }

    @Override
    public int compareTo(MemberItem other) {
        return text.compareToIgnoreCase(other.text);
    }
}
