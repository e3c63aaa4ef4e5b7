/*
 * Fills a member's contact block from a MemberDetail: a website row, a phone row for the user's
 * country, a row that opens all international numbers, and social media icons. Each row holds an
 * icon, a title and a description under the same child ids, which getImage, getTitle and getDesc
 * look up inside the given row. Rows without data are hidden. onMemberData uses the views bound in
 * onCreateView, so it must run after it.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.MemberContact;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.listener.OnMemberDetails;
import com.telletra.navigator.util.GPSUtil;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;

import java.util.List;
import java.util.Locale;

public class MemberContactFragment extends BaseFragment implements OnMemberDetails {

    private View websiteView;
    private View phoneView;
    private View allPhonesView;
    private View socialMediaContainer;
    private ImageView fbImage;
    private ImageView twitterImage;
    private ImageView youtubeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_contact, container, false);
        websiteView = v.findViewById(R.id.contact_website);
        phoneView = v.findViewById(R.id.contact_phone);
        allPhonesView = v.findViewById(R.id.contact_all_phones);
        socialMediaContainer = v.findViewById(R.id.layout_social);
        fbImage = (ImageView) v.findViewById(R.id.member_facebook);
        twitterImage = (ImageView) v.findViewById(R.id.member_twitter);
        youtubeImage = (ImageView) v.findViewById(R.id.member_youtube);

        return v;
    }

    @Override
    public void onMemberData(MemberDetail response) {
        // Reads fields straight from response, so the caller must pass a non-null response.
        initHomePageView(response.getHomepage(), response.getName());
        initPhoneView(response.getContact());
        initAllPhonesLinkView(response.getContact());

        // Social icons appear only on narrow phones; on other screens the whole container is
        // removed from the layout.
        if(IOUtil.isNarrowPhone(getActivity())) {
            socialMediaContainer.setVisibility(View.VISIBLE);
            showSocialMediaLink(response.getTwitter_url(), twitterImage);
            showSocialMediaLink(response.getFacebook_url(), fbImage );
            showSocialMediaLink(response.getYoutube_channel_url(), youtubeImage);
        } else {
            socialMediaContainer.setVisibility(View.GONE);
        }
    }

    private void showSocialMediaLink(String url, ImageView image) {
        // A null or empty URL hides the icon; otherwise tapping the icon goes to the link handler
        // with that URL.
        if(url != null && !url.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(IntentUtil.getExternalLinkHandler(url, getActivity().getBaseContext()));
        } else {
            image.setVisibility(View.GONE);
        }
    }

    private void initAllPhonesLinkView(final List<MemberContact> contacts) {
        // A null or empty list hides the row. The list is final so the click listener can hold on
        // to it.
        if (contacts != null && contacts.size() != 0) {
            getImage(allPhonesView).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_p_arrow_right));
            getTitle(allPhonesView).setText(R.string.all_international_numbers);
            // This row needs only a title and an arrow icon, so its description is hidden.
            getDesc(allPhonesView).setVisibility(View.GONE);

            allPhonesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.showAllNumbers(getActivity(), getFragmentManager(), contacts);
                }
            });
        } else {
            allPhonesView.setVisibility(View.GONE);
        }

    }

    private void initPhoneView(List<MemberContact> contacts) {
        if (contacts != null) {
            MemberContact contact = null;
            // Uses the country from GPSUtil and falls back to the default locale's country name
            // shown in Format.DEFAULT_LOCALE, so it is matched against contact countries as a
            // display name.
            String myCountry = GPSUtil.getInstance(getActivity()).getMyCountry();
            if (myCountry == null) {
                myCountry = Locale.getDefault().getDisplayCountry(Format.DEFAULT_LOCALE);
            }
            // The first contact whose country matches, ignoring case, wins. For example, a
            // myCountry of "Germany" matches a contact listed as "GERMANY". With no match the
            // phone row is hidden.
            for (MemberContact temp : contacts) {
                if (temp.getCountry().equalsIgnoreCase(myCountry)) {
                    contact = temp;
                    break;
                }
            }

            if (contact == null) {
                phoneView.setVisibility(View.GONE);
            } else {
                getImage(phoneView).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_p_phone));
                getTitle(phoneView).setText(contact.getCountry());
                getDesc(phoneView).setText(contact.getPhone());
                // The number is prefixed with the tel: scheme before it goes to the link handler.
                phoneView.setOnClickListener((IntentUtil.getExternalLinkHandler("tel:" + contact.getPhone(), getActivity().getBaseContext())));
            }
        } else {
            phoneView.setVisibility(View.GONE);
        }
    }

    private void initHomePageView(String homepage, String name) {
        // The null check lets a layout without a website row skip this step.
        if (websiteView != null) {
            if (homepage == null || homepage.isEmpty()) {
                websiteView.setVisibility(View.GONE);
            } else {
                getImage(websiteView).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_p_web));
                // The member name is filled into the template to build the row title.
                getTitle(websiteView).setText(getString(R.string.visit_website_template, name));
                getDesc(websiteView).setVisibility(View.GONE);
                websiteView.setOnClickListener(IntentUtil.getExternalLinkHandler(homepage, getActivity().getBaseContext()));
            }
        }
    }

    /**
     * Looks up the child by id inside the given row only, which is what lets every row use the
     * same child ids.
     */
    private TextView getTitle(View parent) {
        return (TextView) parent.findViewById(R.id.contact_title);
    }

    private TextView getDesc(View parent) {
        return (TextView) parent.findViewById(R.id.contact_desc);
    }

    private ImageView getImage(View parent) {
        return (ImageView) parent.findViewById(R.id.contact_type);
    }
}
