/*
 * Robolectric tests of plate search: each report radio opens its own result screen and charges
 * points, and the search falls back to EmptyActivity when nothing is found or the service fails.
 * The static helpers are shared with PointsTest. userWithPoints sets a balance and starts
 * HomeActivity, and search fills the form and returns the intent of the screen it opened. rows or
 * banners then build that screen from the intent to read it. Points are stored as strings, so
 * every balance is written and compared as text.
 */
package com.belmero.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {

    // Types the plate, picks the code and the report, and searches; gives the screen that opens
    static Intent search(HomeActivity home, String plate, String code, int report) throws Exception {
        ((EditText) home.findViewById(R.id.edt_platenumber)).setText(plate);
        Spinner codes = home.findViewById(R.id.spinner_code);
        // The code is picked by its text; ArrayAdapter.getPosition gives -1 for a code the spinner
        // does not list.
        codes.setSelection(((ArrayAdapter<String>) codes.getAdapter()).getPosition(code));
        ((RadioButton) home.findViewById(report)).setChecked(true);
        home.findViewById(R.id.searchBtn).performClick();
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // intent the lambda took for the return.
        final Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Asserts that the intent targets screen, builds the screen through setup, and joins the text
     * of each child of R.id.rows with a newline after each. No rows give "", and rows "A" and "B"
     * give "A\nB\n". Every child must be a TextView, or the cast fails.
     */
    static String rows(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup rows = activity.findViewById(R.id.rows);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    /**
     * Counts what sits in banner_container on a freshly built screen; unlike rows, it does not
     * check which screen the intent targets.
     */
    static int banners(Class<? extends Activity> screen, Intent intent) {
        return ((ViewGroup) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.banner_container)).getChildCount();
    }

    /**
     * The balance is written before the screen starts, so a second call for the same phone resets
     * it and opens a new home screen.
     */
    static HomeActivity userWithPoints(String phone, String points) throws Exception {
        user(phone).child("points").setValue(points);
        return startHome(phone);
    }

    @Test
    public void ownerDetailsCostFourPointsAndShowTheExtraToAdminsOnly() throws Exception {
        HomeActivity home = userWithPoints("70200001", "10");
        Intent result = search(home, "123456", "G", R.id.rdo_report1);
        String shown = rows(ResultActivity.class, result);
        assertTrue(shown, shown.contains("Plate: 123456 ج\nOwner: Karim Haddad\nPhone: 03123456\nColor: White\n"
                + "Model: Toyota Corolla 2015\nUse: Private\nAcquisition date: 2019-05-02\nMotor: 2ZR-123\n"
                + "Chassis: JT123456\nAddress: Hamra Street\n"));
        assertFalse(shown.contains("Salma"));
        // putExtra changes result itself, so the banners count below also runs with showExtra set.
        assertTrue(rows(ResultActivity.class, result.putExtra("showExtra", true)).contains("Mother's name: Salma\nBirth place: Beirut\nRecord number: 77"));
        assertEquals(1, banners(ResultActivity.class, result));
        // The owner report costs four points: 10 becomes 6, first on the label, then in the stored
        // record.
        waitFor(() -> "6".equals(((TextView) home.findViewById(R.id.txt_pts)).getText().toString()));
        assertEquals("6", value(user("70200001").child("points")));

        // Each follow-up search restarts from 10 points through a new userWithPoints call.
        String empty = rows(EmptyActivity.class, search(userWithPoints("70200001", "10"), "999", "G", R.id.rdo_report1));
        assertEquals("No Result Found\n", empty);
        String notCoded = rows(ResultActivity.class, search(userWithPoints("70200001", "10"), "112233", "Not Coded", R.id.rdo_report1));
        // With the code "Not Coded", the plate row carries nothing after the space.
        assertTrue(notCoded, notCoded.startsWith("Plate: 112233 \n"));
    }

    @Test
    public void mechanicFeesCostTwoPoints() throws Exception {
        HomeActivity home = userWithPoints("70200002", "10");
        String shown = rows(MechanicActivity.class, search(home, "123456", "G", R.id.rdo_report2));
        assertTrue(shown, shown.startsWith("Month due: 05/2027\nTotal: 350000\nFee: Mechanic\nAmount: 250000\nFee: Stamp\n"));
        // Two points are charged, so 10 becomes 8; the test waits on the stored value rather than
        // on the label.
        waitFor(() -> "8".equals(value(user("70200002").child("points"))));
        // When no mechanic record exists, EmptyActivity shows the NoMechanic text as its only row.
        assertEquals(home.getString(R.string.NoMechanic) + "\n",
                rows(EmptyActivity.class, search(userWithPoints("70200002", "10"), "654321", "B", R.id.rdo_report2)));
    }

    @Test
    public void parkingMeterTickets() throws Exception {
        HomeActivity home = userWithPoints("70200003", "10");
        assertEquals("Date: 2026-11-12\nStreet: Bliss Street\nAmount: 50000\n",
                rows(ParkemeterActivity.class, search(home, "123456", "G", R.id.rdo_report3)));
        waitFor(() -> "8".equals(value(user("70200003").child("points"))));
        assertEquals(home.getString(R.string.NoParkmeter) + "\n",
                rows(EmptyActivity.class, search(userWithPoints("70200003", "10"), "654321", "B", R.id.rdo_report3)));
    }

    @Test
    public void speedTickets() throws Exception {
        HomeActivity home = userWithPoints("70200004", "10");
        Intent speed = search(home, "123456", "G", R.id.rdo_report4);
        assertEquals("Date: 2026-10-01\nPlace: Jounieh highway\nSpeed: 132\nAmount: 300000\n", rows(SpeedActivity.class, speed));
        assertEquals(1, banners(SpeedActivity.class, speed));
        SpeedActivity screen = Robolectric.buildActivity(SpeedActivity.class, speed).setup().get();
        // Going back from the speed screen starts HomeActivity rather than only closing.
        screen.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "8".equals(value(user("70200004").child("points"))));
        assertEquals(home.getString(R.string.NoTickets) + "\n",
                rows(EmptyActivity.class, search(userWithPoints("70200004", "10"), "654321", "B", R.id.rdo_report4)));
    }

    @Test
    public void searchChecksPlatePointsAndServiceFailure() throws Exception {
        // Three points, which the test expects to be too few to search.
        HomeActivity home = userWithPoints("70200005", "3");
        ((EditText) home.findViewById(R.id.edt_platenumber)).setText("");
        home.findViewById(R.id.searchBtn).performClick();
        assertEquals(home.getString(R.string.EnterPlate), ((EditText) home.findViewById(R.id.edt_platenumber)).getError().toString());
        // An empty plate sets the EnterPlate error on the field and starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.edt_platenumber)).setText("123456");
        home.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.LowPoint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        // A low balance shows the LowPoint dialog, opens nothing and leaves the stored points at
        // 3.
        assertEquals("3", value(user("70200005").child("points")));

        DatabaseReference mechanicURL = FirebaseDatabase.getInstance().getReference().child("settings").child("mechanicURL");
        Object url = value(mechanicURL);
        // Points the mechanic lookup at an address the test expects to fail, so a failed request
        // must end on the same NoMechanic screen as a missing record. The finally block writes the
        // old setting back whatever the outcome, and in Firebase a null old value removes the key.
        mechanicURL.setValue("http://localhost:1/mechanic");
        try {
            assertEquals(home.getString(R.string.NoMechanic) + "\n",
                    rows(EmptyActivity.class, search(userWithPoints("70200005", "10"), "123456", "G", R.id.rdo_report2)));
        } finally {
            mechanicURL.setValue(url);
        }
    }
}
