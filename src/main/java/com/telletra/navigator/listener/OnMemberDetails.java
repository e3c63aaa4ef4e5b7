package com.telletra.navigator.listener;

import com.telletra.navigator.activity.api.model.MemberDetail;

/**
 * WebViewMediaPageFragment implements this to load the member's media URL.
 */
public interface OnMemberDetails {

    /**
     * Called when member details have been loaded
     *
     * @param item
     */
    public void onMemberData(MemberDetail item);

}
