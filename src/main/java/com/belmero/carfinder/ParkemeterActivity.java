/*
 * Shows parking-meter tickets: parkmeterList is a JSON object whose Ticket_Details value holds the
 * array that addRows renders. A malformed object or a missing key leaves the screen empty.
 */
package com.belmero.carfinder;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkemeterActivity extends RowsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            addRows(new JSONObject(getIntent().getStringExtra("parkmeterList")).getString("Ticket_Details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
