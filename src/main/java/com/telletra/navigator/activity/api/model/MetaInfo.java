package com.telletra.navigator.activity.api.model;

/**
 * One entry of the resource manifest: {"id": "memberlist", "hashcode": 12345}
 */
public class MetaInfo {
    private String id;
    private long hashcode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getHashcode() {
        return hashcode;
    }

    public void setHashcode(long hashcode) {
        this.hashcode = hashcode;
    }
}
