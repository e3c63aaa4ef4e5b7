/*
 * Holds MetaInfo resources and preload URLs; each getter and setter clones the array, so the array
 * itself is never shared, and a null array throws NullPointerException.
 */
package com.telletra.navigator.activity.api.model;

public class ResourceList {
    private MetaInfo[] resources;
    private String[] preloadUrls;

    public MetaInfo[] getResources() {
        return resources.clone();
    }

    public void setResources(MetaInfo[] resources) {
        this.resources = resources.clone();
    }

    public String[] getPreloadUrls() {
        return preloadUrls.clone();
    }

    public void setPreloadUrls(String[] preloadUrls) {
        this.preloadUrls = preloadUrls.clone();
    }
}
