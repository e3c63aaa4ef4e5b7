/*
 * Settings screen that shows the app version and binds a units checkbox to stored preferences and
 * an analytics opt-out checkbox to the analytics library. It also offers buttons that wipe saved
 * search history or the image, WebView and JSON caches, after which the resource list is fetched
 * again. Two single-choice dialogs let the user switch the portal backend or web service URL;
 * their click listeners read the chosen URL from the shared choiceList field and dismiss the
 * dialog through the shared alert field. A chained loader fetches each member's details one at a
 * time and writes them as JSON files to the public documents folder.
 */
package com.telletra.navigator.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.StarWebServiceHandler;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.activity.api.model.ResourceList;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.SharedPrefs;
import com.telletra.navigator.util.URLUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends BaseActivity {

    /**
     * Raw URLs of the dialog currently built, in the same order as its readable labels; the click
     * listener maps the clicked position back to a URL through this array, and each dialog method
     * replaces it.
     */
    private CharSequence[] choiceList;
    /**
     * Kept as a field so the click listener can dismiss its own dialog; it is assigned from
     * create() before show(), so it is set before any click can arrive.
     */
    private AlertDialog alert = null;
    private SharedPrefs prefs;
    private Button backendSelectionBtn;
    private Button webServiceSelectionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setHeader(R.string.nav_settings);

        TextView versionText = (TextView) findViewById(R.id.text_version);
        backendSelectionBtn = (Button) findViewById(R.id.button_backend);
        webServiceSelectionBtn = (Button) findViewById(R.id.button_webservice);
        CheckBox useImperial = (CheckBox) findViewById(R.id.checkbox_imperial);
        CheckBox optOut = (CheckBox) findViewById(R.id.checkbox_optout);

        // Created once and captured by the listeners below, so each checkbox and button change
        // goes to the same preferences object.
        prefs = new SharedPrefs(getBaseContext());
        versionText.setText(getVersion());

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write back to the preferences.
        useImperial.setChecked(prefs.isImperial());
        useImperial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setImperial(isChecked);
            }
        });

        findViewById(R.id.button_clear_prefs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the four kinds of saved history only; cached images, web data and JSON
                // are left for the cache button.
                prefs.clearRecentlyExplored();
                prefs.clearSavedAirports();
                prefs.clearSavedFlightSearches();
                prefs.clearSavedSearches();
                Toast.makeText(getBaseContext(), R.string.cleared, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.button_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clear image caches
                ImageLoader.getInstance().clearDiscCache();
                ImageLoader.getInstance().clearMemoryCache();

                // clear WebView caches
                WebView webview = new WebView(getBaseContext());
                webview.clearCache(true);
                webview.clearHistory();
                // A failing database delete is only logged, so the JSON cache clear and the
                // resource reload below still run.
                try {
                    deleteDatabase("webview.db");
                    deleteDatabase("webviewCache.db");
                } catch (Exception e) {
                    Log.w("deleteDatabase", e.getMessage());
                }

                // clear Json caches
                getAppCache().getJsonCache().clear(getBaseContext());

                // reload resource list
                Progress.show(SettingsActivity.this);
                // With caches gone, init fetches the resource list again; the confirmation toast
                // appears only on success, while the spinner is hidden on both outcomes.
                StarServiceHandler handler = new StarServiceHandler(SettingsActivity.this);
                handler.init(SettingsActivity.this, new retrofit.Callback<ResourceList>() {
                    @Override
                    public void success(ResourceList info, Response response) {
                        Toast.makeText(getBaseContext(), R.string.cleared, Toast.LENGTH_SHORT)
                                .show();
                        Progress.hide();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Progress.hide();
                    }
                });
            }
        });

        // create Library Reference
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        // set tracking state according to OptOut checkbox
        optOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // This listener is attached before the initial state is set at the end of onCreate, so
            // that setChecked call fires it once and writes the library's current opt-out value
            // back unchanged.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                analytics.setAppOptOut(isChecked);
            }
        });

        // get initial state
        optOut.setChecked(analytics.getAppOptOut());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Highlights the settings entry in the shared navigation each time the screen becomes
        // visible.
        selectNavigation(R.id.nav_settings);
    }

    /**
     * Get current version
     */
    private String getVersion() {

        // Returned unchanged if the package lookup fails; otherwise the result is the manifest
        // version name prefixed with "v".
        String version = "unknown";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = "v" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * show a dialog with backend choices
     */
    private void showBackendDialog() {

        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Backend");
        // Must stay parallel to readableChoices: position i of the labels maps to position i here.
        choiceList = new String[]{
                "http://acceptance.portal.example",
                "http://m.airline.example",
                "http://ci.portal.example",
                "http://nightly.portal.example",
                "http://dev1.test.example/portal",
                "http://dev2.test.example/portal",
                "http://dev3.test.example/portal",
                "http://internal.portal.example",
        };
        CharSequence[] readableChoices = new String[]{
                "Acceptance:\nhttp://acceptance.portal.example",
                "Production:\nhttp://m.airline.example",
                "Portal CI:\nhttp://ci.portal.example",
                "Portal nightly:\nhttp://nightly.portal.example",
                "Portal dev 1:\nhttp://dev1.test.example/portal",
                "Portal dev 2:\nhttp://dev2.test.example/portal",
                "Portal dev 3:\nhttp://dev3.test.example/portal",
                "Portal internal:\nhttp://internal.portal.example"
        };
        // indexOf gives -1 when the stored portal URL is not in the list, and a checked index of
        // -1 shows the dialog with no item selected.
        int selected = Arrays.asList(choiceList).indexOf(URLUtil.getPortalUrl());
        alert = builder.setSingleChoiceItems(readableChoices, selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Read from the field before dismissing, since the position only has
                        // meaning against the array of this dialog.
                        String choice = choiceList[item].toString();
                        alert.dismiss();
                        Progress.show(SettingsActivity.this);
                        // The new URL is stored first, then the handler state is reset and the
                        // resource list fetched again.
                        URLUtil.setPortalUrl(choice, getBaseContext());
                        final StarServiceHandler handler = new StarServiceHandler(
                                SettingsActivity.this);
                        handler.reset(getApplicationContext());
                        handler.init(SettingsActivity.this, new retrofit.Callback<ResourceList>() {
                            @Override
                            public void success(ResourceList info, Response response) {
                                Toast.makeText(getBaseContext(),
                                        "Got new token size " + info.getResources().length,
                                        Toast.LENGTH_SHORT).show();
                                // Passing null leaves the stored URL as is and only refreshes the
                                // button to show it.
                                updateBackend(null);
                                Progress.hide();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // After reporting the error, the acceptance portal from the list
                                // is stored and shown as the fallback backend.
                                IOUtil.handleRetrofitFailure(error, SettingsActivity.this);
                                updateBackend("http://acceptance.portal.example");
                            }
                        });
                    }
                }).create();
        alert.show();
    }

    /**
     * show a dialog with web service choices
     */
    private void showWebServiceDialog() {

        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose WebService");
        choiceList = new String[]{
                "http://staging.airline.example",
                "http://www.airline.example"
        };
        CharSequence[] readableChoices = new String[]{
                "Staging:\nhttp://staging.airline.example",
                "Production:\nhttp://www.airline.example"
        };
        // As in the backend dialog, an unknown stored URL yields -1 and no preselected entry.
        int selected = Arrays.asList(choiceList).indexOf(URLUtil.getWebServiceUrl());
        alert = builder.setSingleChoiceItems(readableChoices, selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String choice = choiceList[item].toString();
                        alert.dismiss();
                        // Stores the URL and updates the button before the handler reloads its
                        // cache.
                        updateWebService(choice);
                        StarWebServiceHandler handler = new StarWebServiceHandler(
                                SettingsActivity.this);
                        handler.reloadCache();
                    }
                }).create();
        alert.show();
    }


    /**
     * State shared by the member export chain: the handler that fetches, the members to export and
     * the position of the next one.
     */
    StarServiceHandler handler;
    List<MemberItem> details;
    private int currentJsonCount = 0;

    /**
     * Starts from currentJsonCount, which nothing here resets, so a second call continues after
     * the last exported member instead of starting over.
     */
    private void generateJsonFiles() {
        handler = new StarServiceHandler(SettingsActivity.this);
        details = handler.getMembers();
        doJsonLoad(currentJsonCount);
    }

    private void doJsonLoad(final int count) {
        // Ends the chain once every member has been written; with an empty member list no request
        // is made.
        if (currentJsonCount < details.size()) {
            handler.getMemberDetails(this, details.get(count).getCode(), new retrofit.Callback<MemberDetail>() {
                @SuppressLint("NewApi")
                @Override
                public void success(MemberDetail memberDetail, Response response) {

                    String jsonResult = new Gson().toJson(memberDetail);

                    // Target path is the public documents folder plus member_, the lowercased
                    // member code and .json; for code "ABC" the file is member_abc.json, and
                    // Locale.US keeps the lowercasing independent of the device language.
                    File targetJSONFile = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                            .toString()
                            + "/"
                            + "member_"
                            + details.get(count).getCode().toLowerCase(Locale.US)
                            + ".json");

                    try {
                        // FileWriter truncates an existing file, so a repeated export overwrites
                        // the earlier JSON rather than appending.
                        if (!targetJSONFile.exists())
                            targetJSONFile.createNewFile();

                        BufferedWriter bufferedWriter = new BufferedWriter(
                                new FileWriter(targetJSONFile));
                        bufferedWriter.write(jsonResult);
                        bufferedWriter.close();
                    } catch (IOException e) {
                        // A write failure is only logged; the chain still moves on to the next
                        // member below.
                        Log.e("doJsonLoad", e.getMessage(), e);
                    }

                    // The next request is sent only from this success callback, so members are
                    // fetched one at a time in list order.
                    currentJsonCount++;
                    doJsonLoad(currentJsonCount);
                }

                // No further call is made here, so a failed request stops the chain at that
                // member.
                @Override
                public void failure(RetrofitError error) {
                }
            });

        }
    }

    /**
     * update the displayed selected backend
     */
    private void updateBackend(String baseUrl) {
        // A null URL keeps the stored value; either way the button is made visible and shows the
        // current URL.
        if (baseUrl != null) {
            URLUtil.setPortalUrl(baseUrl, getBaseContext());
        }
        backendSelectionBtn.setVisibility(View.VISIBLE);
        backendSelectionBtn.setText(URLUtil.getPortalUrl());
    }

    /**
     * update the displayed selected web service
     */
    private void updateWebService(String wsUrl) {
        // Same rule as updateBackend: null only refreshes the displayed web service URL.
        if (wsUrl != null) {
            URLUtil.setWebServiceUrl(wsUrl, getBaseContext());
        }
        webServiceSelectionBtn.setVisibility(View.VISIBLE);
        webServiceSelectionBtn.setText(URLUtil.getWebServiceUrl());
    }
}
