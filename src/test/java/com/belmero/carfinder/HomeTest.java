package com.belmero.carfinder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.belmero.carfinder.model.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    @Test
    public void startReadsSettingsGivesNewUserTenPointsAndRestoresLastPlate() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Plate", Context.MODE_PRIVATE).edit()
                .putString("platenumber", "123456").commit();
        user("70100001").child("admin").setValue(false);
        HomeActivity home = startHome("70100001");
        assertEquals("96170000000", Settings.WhatsappNumber);
        assertEquals("http://localhost:8765/", Settings.YoutubeURL);
        assertEquals("10", value(user("70100001").child("points")));
        assertEquals("10", ((TextView) home.findViewById(R.id.txt_pts)).getText().toString());
        assertEquals("0.1.77", ((TextView) home.findViewById(R.id.txt_current_version)).getText().toString());
        assertEquals("123456", ((EditText) home.findViewById(R.id.edt_platenumber)).getText().toString());
    }
}
