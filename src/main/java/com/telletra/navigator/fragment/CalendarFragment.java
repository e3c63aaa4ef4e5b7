/*
 * Shows a single-selection calendar, either as a dialog or as an embedded view. The date range,
 * starting date and a caller-chosen id come from the host activity's intent when it carries "min",
 * and from the fragment arguments otherwise. initDate clamps the starting date into range and sets
 * up the picker. Picking a date calls done(), which hands the date and id back, either as an
 * activity result or through OnDateSelected.
 */
package com.telletra.navigator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.squareup.timessquare.CalendarPickerView;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.CalendarActivity;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.listener.OnDateSelected;

import java.util.Date;

public class CalendarFragment extends DialogFragment {

    private CalendarPickerView calendar;

    private Date date1;

    private Date minDate;

    private Date maxDate;

    /**
     * Caller's id, returned unchanged alongside the chosen date in done().
     */
    private int textViewId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_picker, container, false);

        if (getDialog() != null) {
            getDialog ().getWindow ().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog ().setCanceledOnTouchOutside(true);
        }

        calendar = (CalendarPickerView)view.findViewById(R.id.calendar_view);

        // Both sources use the same keys: date1, min, max and id. If neither carries min, these
        // fields keep whatever values they already had.
        if (getActivity().getIntent().hasExtra("min")) {
            date1 = (Date) getActivity().getIntent().getSerializableExtra("date1");
            minDate = (Date) getActivity().getIntent().getSerializableExtra("min");
            maxDate = (Date) getActivity().getIntent().getSerializableExtra("max");
            textViewId = (Integer) getActivity().getIntent().getSerializableExtra("id");
        } else if (getArguments().getSerializable("min") != null) {
            date1 = (Date) getArguments().getSerializable("date1");
            minDate = (Date) getArguments().getSerializable("min");
            maxDate = (Date) getArguments().getSerializable("max");
            textViewId = (Integer) getArguments().getSerializable("id");
        }

        initDate(date1);

        // Any selection ends the picker at once through done().
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date arg0) {
                done();
            }

            @Override
            public void onDateUnselected(Date arg0) {
                // nothing to do here

            }
        });


        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog ().getWindow ();
            Display display = window.getWindowManager().getDefaultDisplay();
            int width, height;
            // Before HONEYCOMB_MR2, Display.getSize is unavailable, so the older getWidth and
            // getHeight are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;
            } else {
                width = display.getWidth();
                height = display.getHeight();
            }

            // size the dialog relative to the screen:
            // portrait: 2/3 of the screen width, as high as the screen is wide
            // landscape: 2/3 of the screen height in both directions
            int dialogWidth, dialogHeight;
            // For example, a 1080x1920 portrait screen gives a 720 by 1080 dialog, and a 1920x1080
            // landscape screen gives 720 by 720.
            if (width < height) {
                dialogWidth = (int) (width * 2/3f);
                dialogHeight = width;
            } else {
                dialogWidth = (int) (height * 2/3f);
                dialogHeight = (int) (height * 2/3f);
            }

            // apply
            window.setLayout(dialogWidth, dialogHeight);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, which is why this
        // is done as the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }



    /**
     * A null date, or one before minDate, becomes minDate. A date on or after maxDate is replaced
     * by the maxDate object moved back by one millisecond; for instance, a maxDate of midnight
     * yields 23:59:59.999 of the previous day. The picker is then initialised from minDate to
     * maxDate with the default locale, in single-selection mode, with that date selected.
     */
    private void initDate(Date date1) {
        // if date is within limits, use the date
        if (date1 == null || date1.before(minDate)) {
            date1 = minDate; // else, as a fallback use the min valid date
        } else if (date1.after(maxDate) || date1.equals(maxDate)) {
            date1 = maxDate; // .. or if it's later, use max valid date
            date1.setTime(date1.getTime() - 1);
        }
        calendar.init(this.minDate, this.maxDate, Format.DEFAULT_LOCALE).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(date1);
    }

    /**
     * A CalendarActivity host receives RESULT_OK with date1 and id extras and is finished. Any
     * other host that implements OnDateSelected is called directly, and the dialog is dismissed. A
     * host that is neither gets nothing, and the picker stays open.
     */
    private void done() {
        Date date1 = this.calendar.getSelectedDate();
        if (getActivity() instanceof CalendarActivity) {
            Intent data = new Intent();
            data.putExtra("date1", date1);
            data.putExtra("id", this.textViewId);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else if (getActivity() instanceof OnDateSelected){
            OnDateSelected listener = (OnDateSelected)getActivity();
            listener.onDateSelected(date1, this.textViewId);
            dismiss();
        }
    }
}
