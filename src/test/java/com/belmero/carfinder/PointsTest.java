/*
 * Robolectric tests of how points and VIP status show on the home screen and change through
 * billing and the admin screen. Each test uses its own phone number and writes that user's record
 * through user(phone) when it needs a starting state. It then starts HomeActivity and reads labels
 * and stored values back. The billing stub lets a test deliver a purchase to the client the app
 * built most recently.
 */
package com.belmero.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PointsTest extends AppTest {

    @Test
    public void userWithPointsSeesThemAndTheStore() throws Exception {
        HomeActivity home = SearchTest.userWithPoints("70300001", "20");
        assertEquals("20", text(home, R.id.txt_pts));
        assertEquals(View.VISIBLE, home.findViewById(R.id.store_btn).getVisibility());
        // The admin entry stays hidden for an ordinary user; adminSetsAnotherUsersVip shows it
        // opening AdminActivity for an admin number.
        assertEquals(View.GONE, home.findViewById(R.id.remoteControl).getVisibility());
    }

    @Test
    public void vipSeesTheDashboardAndSearchesForFree() throws Exception {
        HomeActivity home = startHome("70333444");
        assertEquals("♕ VIP", text(home, R.id.txt_pts));
        for (int id : new int[]{R.id.dashboard, R.id.horizontal_scroll}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.grdWrapper, R.id.terms, R.id.txtdashboard}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        assertEquals(true, value(user("70333444").child("vip")));
        SearchTest.search(home, "123456", "G", R.id.rdo_report2);
        // This report takes two points from an ordinary user (see mechanicFeesCostTwoPoints), so a
        // balance still reading 6 after the search is what marks the VIP as not charged.
        assertEquals("6", value(user("70333444").child("points")));
    }

    @Test
    public void lapsedSubscriptionIsNoLongerVip() throws Exception {
        // A stored vip of true with no purchase in the billing stub's freshly built client counts
        // as lapsed, so starting home writes false and shows the points again.
        user("70300003").child("points").setValue("5");
        user("70300003").child("vip").setValue(true);
        HomeActivity home = startHome("70300003");
        assertEquals(false, value(user("70300003").child("vip")));
        assertEquals("5", text(home, R.id.txt_pts));
    }

    @Test
    public void purchaseOfOneMonthMakesVip() throws Exception {
        HomeActivity home = SearchTest.userWithPoints("70300004", "10");
        // A subscription to another SKU must leave vip unset; idling the main looper first runs
        // whatever the app posted in answer.
        BillingClient.deliverPurchase("3_month");
        shadowOf(home.getMainLooper()).idle();
        assertNull(value(user("70300004").child("vip")));

        Purchase purchase = BillingClient.deliverPurchase("1_month");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the buyer's phone, and by then vip is stored and the purchase is
        // acknowledged through the stub's token match.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("70300004"));
        assertEquals(true, value(user("70300004").child("vip")));
        assertTrue(purchase.isAcknowledged());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(home, R.id.txt_pts).equals("♕ VIP"));
    }

    @Test
    public void storeShowsPhoneAndPoints() throws Exception {
        HomeActivity home = SearchTest.userWithPoints("70300002", "12");
        home.findViewById(R.id.store_btn).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // rows lists one line per row of the started screen, so the phone and the points each end
        // with a newline.
        assertEquals("Phone number: 70300002\nPoints: 12\n", SearchTest.rows(StoreFragment.class, store));
    }

    @Test
    public void adminSetsAnotherUsersVip() throws Exception {
        HomeActivity home = startHome("70555666");
        home.findViewById(R.id.remoteControl).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), intent.getComponent().getClassName());
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        ((EditText) admin.findViewById(R.id.edt_phone)).setText("70300005");
        ((Switch) admin.findViewById(R.id.switch_vip)).setChecked(true);
        // Toggling the switch alone writes vipbyadmin for the typed phone, with no button pressed;
        // a home screen started for that number then shows the VIP label.
        assertEquals(true, value(user("70300005").child("vipbyadmin")));
        assertEquals("♕ VIP", text(startHome("70300005"), R.id.txt_pts));
        ((Switch) admin.findViewById(R.id.switch_vip)).setChecked(false);
        assertEquals(false, value(user("70300005").child("vipbyadmin")));
    }
}
