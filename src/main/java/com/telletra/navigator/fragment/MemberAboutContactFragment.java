/*
 * Shows a member's about text with more and less arrows that collapse it to three lines and expand
 * it again, and, unless a subclass clears the flag, hosts a child MemberContactFragment below it.
 * onCreateView inflates the layout, adds the child fragment and hides its container. onMemberData
 * then fills in the text, decides again whether to truncate, forwards the same response to the
 * child and shows the contact area.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.listener.OnMemberDetails;
import com.telletra.navigator.util.IOUtil;

public class MemberAboutContactFragment extends BaseFragment implements OnMemberDetails {

    private TextView about_text;
    private View moreButton;
    private View lessButton;
    private View divider;
    private MemberContactFragment contactFragment;

    /**
     * Number of lines shown while the about text is collapsed.
     */
    private static final int MAX_LINES_WHEN_COLLAPSED = 3;

    /**
     * Not final since overridden by {@link MemberAboutFragment}
     */
    protected boolean addContactFragment = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_about, container, false);
        moreButton = v.findViewById(R.id.arrow_more);
        lessButton = v.findViewById(R.id.arrow_less);
        divider = v.findViewById(R.id.divider);

        about_text = (TextView) v.findViewById(R.id.about_text);

        // addContactFragment must already hold its final value here, which is why
        // MemberAboutFragment sets it before calling this method.
        if(addContactFragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            contactFragment = new MemberContactFragment();
            transaction.add(R.id.layout_contact, contactFragment).commit();

            // INVISIBLE keeps the contact area's space in the layout while it has no data;
            // onMemberData shows it.
            v.findViewById(R.id.layout_contact).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.title_contact).setVisibility(View.GONE);
        }

        // Before any data arrives, truncation simply follows whether the contact section is shown.
        truncateText(addContactFragment);

        return v;
    }


    /**
     * With truncation on, the text starts collapsed and the arrows switch between the two states.
     * With it off, the text is expanded and the less arrow and divider are hidden. onMemberData
     * calls this again, which replaces the earlier click listeners.
     */
    private void truncateText(boolean truncate) {
        if(truncate) {
            collapseAllText();

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandAllText();
                }
            });

            lessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseAllText();
                }
            });
        } else {

            // on large devices with two fragments we want text not to be hidden
            expandAllText();
            divider.setVisibility(View.GONE);
            lessButton.setVisibility(View.GONE);
        }
    }

    private void expandAllText() {
        moreButton.setVisibility(View.GONE);
        lessButton.setVisibility(View.VISIBLE);

        // Integer.MAX_VALUE removes the line limit, and clearing the ellipsis drops the trailing
        // marker.
        about_text.setMaxLines(Integer.MAX_VALUE);
        about_text.setEllipsize(null);
    }

    private void collapseAllText() {
        moreButton.setVisibility(View.VISIBLE);
        lessButton.setVisibility(View.GONE);

        about_text.setMaxLines(MAX_LINES_WHEN_COLLAPSED);
        about_text.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onMemberData(MemberDetail response) {
        if(response != null) {
            // Newlines become spaces so the shown text runs on inside the three-line limit, while
            // isTooLong still gets the unmodified text.
            String about = response.getAbout_text().replace('\n', ' ');
            about_text.setText(about);

            // Large devices never truncate. On other devices the text is collapsed only when
            // isTooLong says so.
            boolean truncate = !IOUtil.isLargeDevice(getActivity()) && isTooLong(response.getAbout_text());
            truncateText(truncate);
        }

        // The child exists only when the flag was on at view creation, so this check keeps a
        // subclass that has no contact section from forwarding the data.
        if(addContactFragment && contactFragment != null) {
            contactFragment.onMemberData(response);
            getView().findViewById(R.id.layout_contact).setVisibility(View.VISIBLE);
        }
    }
}
