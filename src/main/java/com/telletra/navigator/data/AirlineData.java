/*
 * Parses a JSON array of benefit items from a raw resource, gives each known type its drawable,
 * puts the current member count into the rewards text, and returns the items keyed by lower-cased
 * type. Nothing is cached: every call parses the file again, and getNetworkBenefit does the full
 * build just to return one entry.
 */
package com.telletra.navigator.data;

import android.content.Context;

import com.google.gson.Gson;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.model.BenefitItem;
import com.telletra.navigator.util.IOUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AirlineData {

    public static final String BENEFIT_RECOGNITION = "recognition";
    public static final String BENEFIT_NETWORK = "network";
    public static final String BENEFIT_REWARDS = "rewards";

    public static HashMap<String, BenefitItem> getBenefitItems(Context context) {
        Gson gson = new Gson();
        String json = IOUtil.readRawTextFile(context, R.raw.benefits);
        List<BenefitItem> benefitsList = Arrays.asList(gson.fromJson(json, BenefitItem[].class));
        HashMap<String, BenefitItem> benefits = new HashMap<>(benefitsList.size());
        for (BenefitItem item : benefitsList) {
            // Types are compared in lower case, so 'Network' and 'NETWORK' both match. An item of
            // any other type keeps no drawable but is still stored.
            switch (item.getType().toLowerCase()) {
                case BENEFIT_NETWORK:
                    item.setDrawable(R.drawable.networks_square);
                    break;
                case BENEFIT_RECOGNITION:
                    item.setDrawable(R.drawable.recognition_square);
                    break;
                case BENEFIT_REWARDS:
                    item.setDrawable(R.drawable.rewards_square);
                    // A new StarServiceHandler is created for each rewards item found in the file.
                    StarServiceHandler starServiceHandler = new StarServiceHandler(context);
                    String numMembers = String.valueOf(starServiceHandler.getMembers().size());
                    // Every '%d' in the text is replaced with the member count, e.g. '%d members'
                    // with a list of 27 becomes '27 members'.
                    item.setText(item.getText().replace("%d", numMembers));
                    break;
            }
            // If two items share a lower-cased type, the later one replaces the earlier one.
            benefits.put(item.getType().toLowerCase(), item);
        }
        return benefits;
    }

    public static BenefitItem getNetworkBenefit(Context ctx) {
        return getBenefitItems(ctx).get(BENEFIT_NETWORK);
    }

}
