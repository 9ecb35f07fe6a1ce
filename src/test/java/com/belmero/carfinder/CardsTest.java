/*
 * Tests the home screen's card pager and its subscribe flow against the Ads cards and settings in
 * the stub database. The first test checks card order, the eight-second auto advance with its dot
 * indicator, the page transform, the timer's cleanup on destroy, and the cases with no visible
 * cards and with hideAds set. The other two tests drive sign-in, permission and subscription by
 * answering, themselves, the intents and requests HomeActivity makes.
 */
package com.belmero.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belmero.carfinder.custom.ShadowTransformer;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CardsTest extends AppTest {

    static ViewPager pager(HomeActivity home, String account) throws Exception {
        // The account is added before the wait, so it already exists whenever HomeActivity looks
        // for one.
        shadowOf(AccountManager.get(home)).addAccount(new Account(account, "com.google"));
        ViewPager pager = home.findViewById(R.id.viewer_pager);
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    // The device answers the sign-in intent, with the account's e-mail or without an account
    static void signIn(HomeActivity home, String email) throws Exception {
        // An array slot lets the lambda store the request it finds.
        ShadowActivity.IntentForResult[] request = {null};
        // Polls until HomeActivity has started an activity for a result, taking that request off
        // the queue.
        waitFor(() -> (request[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        // Replying with the request's own intent lets the activity's result handling match the
        // request code it used.
        shadowOf(home).receiveResult(request[0].intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    static String dotColors(HomeActivity home) {
        LinearLayout dots = home.findViewById(R.id.layout_dot);
        int accent = home.getColor(R.color.colorAccent);
        StringBuilder colors = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // One character per dot: * for a dot drawn in the accent colour, o for any other, so
            // *o means the first of two pages is current.
            colors.append(((TextView) dots.getChildAt(i)).getCurrentTextColor() == accent ? "*" : "o");
        }
        return colors.toString();
    }

    @Test
    public void visibleCardsFillThePagerInOrderAndMoveOnEveryEightSeconds() throws Exception {
        HomeActivity home = startHome("70400001");
        ViewPager pager = pager(home, "driver@example.com");
        // The two visible cards in the stub data give two pages, with the card titled "Our
        // channel" first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Our channel", text(home, R.id.card_title));
        assertEquals("*o", dotColors(home));
        // idleFor advances the looper's clock, so the eight-second timer fires without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("Check before you buy", text(home, R.id.card_title));
        assertEquals("o*", dotColors(home));
        // After sixteen more seconds the pager is back on the first page, which shows the advance
        // does not stop at the last card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, pager.getCurrentItem());

        // A fresh transformer with scaling on; position 1 is a full page away, so the scale is 1 -
        // 0.1 = 0.9.
        ShadowTransformer transformer = new ShadowTransformer(pager, null);
        transformer.enableScaling(true);
        View page = pager.getChildAt(0);
        transformer.transformPage(page, 1f);
        assertEquals(0.9f, page.getScaleX(), 0.001f);

        // A second activity is destroyed after its pager loads; its handler must then hold no
        // pending runnable, so the timer stops with the activity.
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        pager(closed.get(), "driver@example.com");
        closed.destroy();
        assertFalse(closed.get().handler.hasCallbacks(closed.get().runnable));

        DatabaseReference ads = FirebaseDatabase.getInstance().getReference().child("Ads");
        // Both cards are hidden to check that invisible cards give an adapter with no pages and no
        // dots; the finally block restores them so later tests see both cards again.
        ads.child("a1").child("visible").setValue(false);
        ads.child("a2").child("visible").setValue(false);
        try {
            HomeActivity noCards = startHome("70400001");
            assertEquals(0, pager(noCards, "driver@example.com").getAdapter().getCount());
            assertEquals("", dotColors(noCards));
        } finally {
            ads.child("a1").child("visible").setValue(true);
            ads.child("a2").child("visible").setValue(true);
        }

        // With hideAds set, no adapter is attached at all, unlike the empty case above, where one
        // is attached with no pages.
        DatabaseReference hideAds = FirebaseDatabase.getInstance().getReference().child("settings").child("hideAds");
        hideAds.setValue(true);
        try {
            assertNull(((ViewPager) startHome("70400001").findViewById(R.id.viewer_pager)).getAdapter());
        } finally {
            hideAds.setValue(false);
        }
    }

    @Test
    public void subscribeButtonSubscribesTheSignedInAccount() throws Exception {
        HomeActivity home = startHome("70400002");
        // Clicking the first card's button starts the sign-in request that signIn then answers.
        pager(home, "driver@example.com").findViewById(R.id.btn_subscribe).performClick();
        signIn(home, "driver@example.com");
        // After sign-in the activity requests GET_ACCOUNTS; the test grants it and delivers the
        // result by calling onRequestPermissionsResult directly.
        waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        home.onRequestPermissionsResult(HomeActivity.REQUEST_PERMISSION_GET_ACCOUNTS,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The toast carries the channel title from the stub server's subscription reply.
        waitFor(() -> "Successfully subscribe to Car Finder TV".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownChannelAsksSignInThreeTimesMoreThenGivesUp() throws Exception {
        HomeActivity home = startHome("70400003");
        pager(home, "driver@example.com");
        // Granted in advance, so no permission request interrupts the retries.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Calls subscribe as the adapter would, but with a channel id that the stub server does
        // not know.
        home.subscribe("UCunknown");
        // One sign-in for the first attempt plus three more; each failed subscription starts a new
        // sign-in request.
        for (int i = 0; i < 4; i++) {
            signIn(home, "driver@example.com");
        }
        // After the last failure the activity shows a toast starting with this text, and the next
        // line checks that it starts no further sign-in.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("goto following link"));
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        home.subscribe("UCcarfinder");
        // A sign-in result with no account name ends the flow at once with the internet toast.
        signIn(home, null);
        assertEquals("Check your internet", ShadowToast.getTextOfLatestToast());

        // Reset so that the next assertion can only see a toast from this attempt.
        ShadowToast.reset();
        home.subscribe("UCcarfinder");
        // A cancelled sign-in with no data gives the same toast.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Check your internet", ShadowToast.getTextOfLatestToast());
    }
}
