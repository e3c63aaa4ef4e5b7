/*
 * Full-screen help dialog with three buttons, each shown only while its condition is unmet:
 * Bluetooth off, location services off, or fine-location permission not granted.
 * updateButtonVisibility recomputes them when the view is built and whenever the host activity
 * calls it after a settings or permission result. Dismissal is forwarded to the host activity if
 * it implements OnDismissListener; that listener is picked up in onAttach and dropped in onDetach.
 * onStart stretches the dialog window and onResume hides the system bars on the root view.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnevio.documentreader.api.utils.BluetoothUtils;
import com.ralnevio.documentreader.api.utils.PermissionUtils;

/**
 * Shows bt help message.
 */
public class BleHelpDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateView. updateButtonVisibility dereferences them, so it needs the view to
     * have been built.
     */
    private Button enableBluetoothButton;
    private DialogInterface.OnDismissListener dismissListener;
    private Button permissionButton;
    private Button enableLocationButton;

    /**
     * Puts a BulletSpan over the first character only (span 0 to 1) in the reg_purple color, so
     * the text must hold at least one character.
     */
    protected void styleHelpText(TextView helpTxt) {
        BulletSpan span = new BulletSpan(10, 20, getContext().getResources().getColor(Colors.reg_purple));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(helpTxt.getText());
        ssbuilder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpTxt.setText(ssbuilder);
    }

    public void updateButtonVisibility() {
        // A detached fragment has no activity to query, so nothing is updated.
        if(getActivity() == null) {
            return;
        }

        enableBluetoothButton.setVisibility(BluetoothUtils.isBluetoothEnabled(getActivity()) ? View.GONE : View.VISIBLE);
        enableLocationButton.setVisibility(BluetoothUtils.isLocationEnabled(getActivity()) ? View.GONE : View.VISIBLE);

        permissionButton.setVisibility(!PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // A host that is not an OnDismissListener simply gets no dismiss forwarding.
        if (activity instanceof DialogInterface.OnDismissListener) {
            dismissListener = (DialogInterface.OnDismissListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, Styles.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View v = inflater.inflate(Layouts.help_bt_device_fragment, viewGroup);

        final TextView helpTxt0 = v.findViewById(ViewIds.bleEnableTxt);
        final TextView helpTxt1 = v.findViewById(ViewIds.torchOnPhoneTxt);
        final TextView helpTxt2 = v.findViewById(ViewIds.torchOnTxt);

        enableBluetoothButton = (Button) v.findViewById(ViewIds.enableBtBtn);
        // The buttons only call utilities that start each change. Their visibility is refreshed
        // later through updateButtonVisibility, not in these handlers.
        enableBluetoothButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BluetoothUtils.enableBluetooth(getActivity());
            }
        });

        permissionButton = (Button) v.findViewById(ViewIds.permissionBtn);
        permissionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PermissionUtils.requestLocationPermission(getActivity());
            }
        });

        enableLocationButton = (Button) v.findViewById(ViewIds.enableLocationBtn);
        enableLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BluetoothUtils.enableLocation(getActivity());
            }
        });

        // Sets the initial button states once all three buttons are found.
        updateButtonVisibility();

        ImageButton skipLink = (ImageButton) v.findViewById(ViewIds.skipHelpBtn);
        skipLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog even if the state was already saved; onDismiss below still
                // notifies the host.
                dismissAllowingStateLoss();
            }
        });

        styleHelpText(helpTxt0);
        styleHelpText(helpTxt1);
        styleHelpText(helpTxt2);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a dismissal after detach cannot call into the old activity.
        dismissListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With BaseBleActivity as host, this reaches its showHelpDialogDismissed.
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags go on the fragment's root view, and nothing happens if onCreateView produced
        // none. IMMERSIVE_STICKY is added only from API 19, where it exists.
        View decorView = getView();
        if (decorView == null) return;
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and window sizing is then
        // skipped.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
