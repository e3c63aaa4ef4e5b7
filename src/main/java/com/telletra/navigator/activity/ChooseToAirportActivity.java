/*
 * Reuses the departure picker's layout, autocomplete and nearby list to choose a destination
 * airport. It changes the header, fills the field only from a "toCode" extra with no saved
 * fallback, and returns the pick as "toCode" without storing it as a default.
 */
package com.telletra.navigator.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.SharedPrefs;

public class ChooseToAirportActivity extends ChooseFromAirportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this header replaces the departure header that the parent
        // set.
        setHeader(R.string.destination_airport);
    }
    
    @Override
    protected void initAirport() {
        Airport airport = null;
        // Unlike the parent, nothing is read from preferences when the extra is absent, so the
        // field starts empty.
        if(getIntent().hasExtra("toCode")) {
            StarDb db = new StarDb(getBaseContext());
            String toCode = getIntent().getExtras().getString("toCode");
            airport = db.getAirportByCode(toCode);
            db.close();
        } 
        if(airport != null) {
            airportTextView.setText(airport.toShortString());
        }
    }

    @Override
    public void onAirportSelected(Airport selectedAirport, int textViewIdToUpdate) {
        // Uses a fresh SharedPrefs for recording the recent search, and never saves a departure
        // airport.
        SharedPrefs sp = new SharedPrefs(this);
        sp.saveRecentlyExplored(new RecentSearch(selectedAirport));
        
        Intent returnIntent = new Intent();
        returnIntent.putExtra("toCode", selectedAirport.getCode());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
