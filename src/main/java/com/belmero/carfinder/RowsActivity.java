/*
 * Base class for the text-row screens: onCreate sets the list layout, and subclasses then call
 * addRow or addRows to append TextViews to the rows container and showBanner to add an ad below
 * them. Subclasses must call super.onCreate first, because both helpers look up views in that
 * layout.
 */
package com.belmero.carfinder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmero.carfinder.model.Settings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

// A screen of text rows that HomeActivity opens in its place: Back brings HomeActivity again
public class RowsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
    }

    protected void addRow(CharSequence text) {
        TextView row = new TextView(this);
        row.setText(text);
        // The 8 top and bottom padding values are raw pixels, not dp, so the gap between rows
        // shrinks on dense screens.
        row.setPadding(0, 8, 0, 8);
        ((LinearLayout) findViewById(R.id.rows)).addView(row);
    }

    // One row per object of a JSON array, each field as the server sent it
    protected void addRows(String list) {
        try {
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                StringBuilder row = new StringBuilder();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // A line break is added only between fields, so {"a":1,"b":2} becomes "a: 1",
                    // a line break, then "b: 2", with no trailing break. Fields appear in the
                    // order JSONObject's keys() yields.
                    row.append(key).append(": ").append(item.get(key)).append(keys.hasNext() ? "\n" : "");
                }
                addRow(row);
            }
        } catch (JSONException e) {
            // A malformed list, or an item that is not an object, is logged and stops the loop;
            // rows already added stay on screen.
            Log.e("RowsActivity", "Bad list", e);
        }
    }

    protected void showBanner() {
        // The ad unit id is whatever Settings.BannerAd holds at this moment, so it stays empty if
        // the settings have not been loaded yet.
        if (getIntent().getBooleanExtra("ViewAds", false)) {
            AdView adView = new AdView(this, Settings.BannerAd, AdSize.BANNER_HEIGHT_50);
            ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
            adView.loadAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing right after starting HomeActivity keeps this screen off the back stack.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
