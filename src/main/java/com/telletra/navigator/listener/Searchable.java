package com.telletra.navigator.listener;

/**
 * A search is run by key; the category gives a readable search.
 */
public interface Searchable {

    /**
     * Method to start search
     * 
     * @param key
     */
    void doSearch(String key);

    /**
     * Set category for human readable search
     * 
     * @param category
     */
    void setCategory(String category);
}
