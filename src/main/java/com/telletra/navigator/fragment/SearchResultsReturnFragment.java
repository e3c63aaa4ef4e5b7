/*
 * Shows the return leg of a saved route as a search of its own: it swaps the two airports and the
 * two dates when the search is read, and swaps them again before the search is stored.
 */
package com.telletra.navigator.fragment;

import com.telletra.navigator.model.RecentSearch;

public class SearchResultsReturnFragment extends SearchResultsFragment {

    /**
     * Builds a new search and leaves the given one unchanged.
     */
    private RecentSearch switchDirection(RecentSearch model) {

        RecentSearch switched = new RecentSearch(model.getAirport2(), model.getAirport1(), model.getSort(),
                model.getReturnDate(), model.getDate());

        return switched;
    }

    @Override
    protected RecentSearch getRecentSearch() {
        return switchDirection(super.getRecentSearch());
    }

    @Override
    protected void updateRecentSearch(RecentSearch recentSearch) {
        super.updateRecentSearch(switchDirection(recentSearch));
    }
}
