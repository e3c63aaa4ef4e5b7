/*
 * Binds each MemberContact into a row_item row, with the country as the title and the phone as the
 * subtitle.
 */
package com.telletra.navigator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.MemberContact;
import com.telletra.navigator.util.IntentUtil;

import java.util.List;

/**
 * One row per contact number: the country and the number, which calls it when tapped.
 */
public class ContactNumbersAdapter extends ArrayAdapter<MemberContact> {

    private final Activity activity;

    public ContactNumbersAdapter(Activity activity, List<MemberContact> contacts) {
        super(activity, R.layout.row_item, contacts);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates row_item only otherwise.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.row_item, parent, false);
        MemberContact contact = getItem(position);
        ((TextView) view.findViewById(R.id.item_title)).setText(contact.getCountry());
        ((TextView) view.findViewById(R.id.item_subtitle)).setText(contact.getPhone());
        // Set on every bind, so a reused row dials its new contact and not the one it showed
        // before; the handler gets a "tel:" URI built from the raw phone string.
        view.setOnClickListener(IntentUtil.getExternalLinkHandler("tel:" + contact.getPhone(), activity));
        return view;
    }
}
