/*
 * Tests HomeActivity's start-up and its buttons against the stub database: loaded settings, points
 * for a new user, the car profile dialog, the news list, the WhatsApp chat, the exit confirmation
 * and the update offer. Dialogs are caught through ShadowAlertDialog and answered by clicking
 * their buttons. Each test uses its own phone number, so database writes from one test do not mix
 * with another's.
 */
package com.belmero.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmero.carfinder.model.Settings;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void startReadsSettingsGivesNewUserTenPointsAndRestoresLastPlate() throws Exception {
        // The plate is saved in the Plate preferences before start so the test can check that it
        // is restored into the plate field.
        RuntimeEnvironment.getApplication().getSharedPreferences("Plate", Context.MODE_PRIVATE).edit()
                .putString("platenumber", "123456").commit();
        // Gives the user a node with admin set to false; by the test's expectation that node has
        // no points yet, so starting must grant them.
        user("70100001").child("admin").setValue(false);
        HomeActivity home = startHome("70100001");
        assertEquals("96170000000", Settings.WhatsappNumber);
        assertEquals("http://localhost:8765/", Settings.YoutubeURL);
        // Points are stored as the string "10", not as a number, and the same text appears in
        // txt_pts.
        assertEquals("10", value(user("70100001").child("points")));
        assertEquals("10", ((TextView) home.findViewById(R.id.txt_pts)).getText().toString());
        assertEquals("0.1.77", ((TextView) home.findViewById(R.id.txt_current_version)).getText().toString());
        assertEquals("123456", ((EditText) home.findViewById(R.id.edt_platenumber)).getText().toString());
    }

    /**
     * Waits for any dialog, then clears the record, so the next call waits for a newer dialog.
     */
    static AlertDialog dialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work that the click posted to the main looper finish before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardOpensTheCarProfile() throws Exception {
        HomeActivity home = startHome("70333444");
        home.findViewById(R.id.dashboard).performClick();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("123456");
        ((EditText) dialog.findViewById(R.id.edt_code)).setText("G");
        // Ok passes the plate and code to the activity, which saves the found car into CarPref;
        // the wait ends once plate_number is there.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        SharedPreferences car = home.getSharedPreferences("CarPref", Context.MODE_PRIVATE);
        waitFor(() -> car.contains("plate_number"));
        // The code typed as G is stored converted, as the expected value shows.
        assertEquals("ج", car.getString("code", null));
        home.findViewById(R.id.dashboard).performClick();
        // Reopening the dialog shows the saved profile, one field per line in ProfileDialog's
        // order: plate with code, model, colour, name and phone.
        assertEquals("123456 ج\nToyota 2015\nWhite\nKarim Haddad\n03123456", ((TextView) dialog().findViewById(R.id.txt_profile)).getText().toString());

        // A plate with no match opens EmptyActivity; the expected rows are the NoResult text
        // followed by one line break.
        home.applyTexts("999", "G");
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(home.getString(R.string.NoResult) + "\n", SearchTest.rows(EmptyActivity.class, next[0]));
    }

    @Test
    public void newsCardListsTheNews() throws Exception {
        HomeActivity home = startHome("70100003");
        home.findViewById(R.id.card_news).performClick();
        // The intent the click started is replayed into a real NewsActivity so that its database
        // read runs.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup rows = news.findViewById(R.id.rows);
        // The two News children in the stub data give two rows, and the first shows its title and
        // text on two lines.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("New speed cameras\nCameras now watch the coastal highway.", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void whatsAppChatOpensTheChatWhenInstalled() throws Exception {
        HomeActivity home = startHome("70100004");
        home.findViewById(R.id.whatsappChat).performClick();
        // Without the package installed, the click only shows a toast.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        home.findViewById(R.id.whatsappChat).performClick();
        // Once the package is installed, the click opens a view intent whose data carries the
        // configured WhatsApp number.
        assertEquals("https://api.whatsapp.com/send?phone=96170000000", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitAsksFirstAndClearsTheSavedPlate() throws Exception {
        SharedPreferences plate = RuntimeEnvironment.getApplication().getSharedPreferences("Plate", Context.MODE_PRIVATE);
        plate.edit().putString("platenumber", "123456").commit();
        HomeActivity home = startHome("70100005");
        // The logout button asks for confirmation first, and No leaves the activity running.
        home.findViewById(R.id.buttonLogout).performClick();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        // Back shows the same confirmation with the Exit message; Yes finishes the activity.
        home.onBackPressed();
        AlertDialog exit = dialog();
        assertEquals(home.getString(R.string.Exit), shadowOf(exit).getMessage().toString());
        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        // The saved plate is left as an empty string rather than removed, so the lookup gets ""
        // and not the null default.
        assertEquals("", plate.getString("platenumber", null));
    }

    @Test
    public void updateIsOfferedWhenTheStoreHasAnotherVersion() throws Exception {
        startHome("70100006");
        // With no store version set, starting shows no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The store now reports version 78, another version, so the next start offers the update,
        // and accepting it shows the download progress text.
        UpdateManager.setStoreVersionCode(78);
        try {
            HomeActivity home = startHome("70100006");
            AlertDialog update = dialog();
            assertEquals(home.getString(R.string.newUpdate), shadowOf(update).getMessage().toString());
            click(update, AlertDialog.BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, home.findViewById(R.id.txt_flexible_progress).getVisibility());
            assertTrue(text(home, R.id.txt_flexible_progress).startsWith(home.getString(R.string.download)));
        } finally {
            // Reset to null so that later tests start without an update offer.
            UpdateManager.setStoreVersionCode(null);
        }
    }
}
