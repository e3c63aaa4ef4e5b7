/*
 * Shows two collapsible sections that act like an accordion, link rows that report taps to the
 * host, and a paged strip of lounge images. onCreateView registers both section checkboxes in
 * toggles. Checking one calls toggleExpandable, which unchecks the other, and that box's own
 * listener then hides its content. Link taps go to the Listener found in onAttach, image taps go
 * to the Listener taken from the adapter's context, and both are dropped when the host does not
 * implement it. The lounge pages come from a raw JSON resource that is parsed when the adapter is
 * built.
 */
package com.telletra.navigator.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletra.navigator.R;
import com.telletra.navigator.model.BenefitLoungeItem;
import com.telletra.navigator.util.IOUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecognitionFragment extends BaseFragment {
	private Listener listener;
	/**
	 * Holds the section checkboxes of the current view. It is cleared in each onCreateView, so a
	 * recreated view does not keep checkboxes from the previous one.
	 */
	private ArrayList<CheckBox> toggles = new ArrayList<CheckBox>(2);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recognition, container, false);

		final CheckBox statusExpand = (CheckBox) view.findViewById(R.id.status_benefits_checkbox);
		final CheckBox goldExpand = (CheckBox) view.findViewById(R.id.gold_track_checkbox);
		final View statusContent = view.findViewById(R.id.status_benefits_content);
		final View goldContent = view.findViewById(R.id.gold_track_content);

		toggles.clear();
		toggles.add(statusExpand);
		toggles.add(goldExpand);

		// Guarded because LayoutTransition exists only from API level 11. scroll_container must
		// get its LayoutTransition from the layout, since the result is used without a null check.
		// Both disappearing animations wait 200 ms, which equals the duration.
		if (Build.VERSION.SDK_INT >= 11) {
			ViewGroup container2 = (ViewGroup) view.findViewById(R.id.scroll_container);
			LayoutTransition layoutTransition = container2.getLayoutTransition();
			layoutTransition.setDuration(200);
			layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 200);
			layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 200);
		}

		statusExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Only checking calls toggleExpandable. Unchecking just hides this content, so the
				// other section collapses through its own listener when toggleExpandable unchecks
				// it.
				if (b) {
					toggleExpandable(compoundButton);
					statusContent.setVisibility(View.VISIBLE);
				} else {
					statusContent.setVisibility(View.GONE);
				}
			}
		});

		goldExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					toggleExpandable(compoundButton);
					goldContent.setVisibility(View.VISIBLE);
				} else {
					goldContent.setVisibility(View.GONE);
				}
			}
		});

		// Tapping the title toggles the checkbox, which fires the checked listener above, so title
		// and checkbox taps act the same.
		view.findViewById(R.id.status_benefits_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				statusExpand.toggle();
			}
		});

		view.findViewById(R.id.gold_track_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goldExpand.toggle();
			}
		});

		view.findViewById(R.id.status_benefits_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forwarded only when onAttach found a Listener; otherwise the tap is ignored.
				if (listener != null) {
					listener.onStatusBenefitsClicked();
				}
			}
		});

		view.findViewById(R.id.gold_track_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onGoldTrackClicked();
				}
			}
		});

		view.findViewById(R.id.advocate_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onRecognitionAdvocateClicked();
				}
			}
		});

        final TextView titlePageIndicator = (TextView) view.findViewById(R.id.lounges_viewpager_title_indicator);
        final ViewPager loungesPager = (ViewPager) view.findViewById(R.id.lounges_viewpager);
        // The adapter reads and parses the lounge JSON here, on the calling thread, each time the
        // view is created.
        LoungeImageAdapter loungeImageAdapter = new LoungeImageAdapter(getActivity());
        loungesPager.setAdapter(loungeImageAdapter);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.lounges_viewpager_indicator);
        pageIndicator.setViewPager(loungesPager);
        // Registered on the indicator after setViewPager binds it to the pager. onPageSelected
        // copies the newly selected page's title into the text view.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                titlePageIndicator.setText(loungesPager.getAdapter().getPageTitle(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The listener reacts only to later page changes, so the title of page 0 is set directly
        // here. This needs at least one lounge in the JSON.
        titlePageIndicator.setText(loungesPager.getAdapter().getPageTitle(0));

        view.findViewById(R.id.lounges_viewpager_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps past the last page with the modulo: with 4 lounges, page 3 goes to (3 + 1)
                // % 4 = 0.
                loungesPager.setCurrentItem(
                        (loungesPager.getCurrentItem() + 1) % loungesPager.getAdapter().getCount()
                );
            }
        });

        view.findViewById(R.id.lounges_viewpager_prev_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = loungesPager.getCurrentItem() - 1;
                loungesPager.setCurrentItem(i < 0 ? loungesPager.getAdapter().getCount() : i);
            }
        });

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof Listener) {
			listener = (Listener) activity;
		}
	}

	/**
	 * Unchecks every registered checkbox except the one passed in. Each box that goes from checked
	 * to unchecked runs its listener and hides its content, which leaves only the tapped section
	 * open.
	 */
	private void toggleExpandable(CompoundButton button) {
		for (CheckBox b : toggles) {
			if (!b.equals(button)) {
				b.setChecked(false);
			}
		}
	}

    /**
     * Static, so it holds no reference to the fragment. It keeps its own Listener, taken from the
     * context passed in, which onCreateView gives as the activity.
     */
    private static class LoungeImageAdapter extends PagerAdapter {
        private final List<BenefitLoungeItem> loungeList;
        private Listener listener;

        LoungeImageAdapter(Context context) {
            Gson gson = new Gson();
            String jsonString = IOUtil.readRawTextFile(context, R.raw.benefits_lounges);
            // Gives a fixed-size list backed by the parsed array, and page order follows the order
            // in the JSON.
            loungeList = Arrays.asList(gson.fromJson(jsonString, BenefitLoungeItem[].class));

            if (context instanceof Listener) {
                this.listener = (Listener) context;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            // Each page is a new ImageView added to the container. Universal Image Loader fills it
            // asynchronously from the item's image address, and a tap reports that lounge's link.
            final BenefitLoungeItem loungeItem = loungeList.get(i);

            ImageView imageView = new ImageView(container.getContext());
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, layoutParams);

            ImageLoader.getInstance().displayImage(loungeItem.getImage(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLoungeClicked(loungeItem.getLink());
                    }
                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object object) {
            // Removes the view that instantiateItem returned. isViewFromObject matches by equality
            // because the page object is the view itself.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return loungeList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return loungeList.get(i).getTitle();
        }
    }

	public interface Listener {
		void onGoldTrackClicked();
		void onStatusBenefitsClicked();
		void onRecognitionAdvocateClicked();
        void onLoungeClicked(String link);
	}
}
