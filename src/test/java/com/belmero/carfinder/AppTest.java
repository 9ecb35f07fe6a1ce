/*
 * Shared base for the Robolectric tests. Before every test the stub server starts, and startHome
 * opens HomeActivity with a stored phone number and waits until loading ends. The helpers read and
 * write users nodes in the database and read text views. waitFor repeatedly drives the main looper
 * until a condition holds.
 */
package com.belmero.carfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

// Starts HomeActivity as the app does, against stubs/database.json and the stub server
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    static DatabaseReference user(String phone) {
        return FirebaseDatabase.getInstance().getReference().child("users").child(phone);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // What the database holds at that reference, read as the app reads it
    static Object value(DatabaseReference reference) throws Exception {
        // Slot 0 holds the value read and slot 1 a flag set once the listener fires; the array
        // lets the callback write to state the lambda also reads.
        final Object[] read = {null, false};
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue(true) returns the export format, which also keeps any priorities.
                read[0] = dataSnapshot.getValue(true);
                read[1] = true;
            }

            // A cancelled read never sets the flag, so value then fails through waitFor's timeout.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        waitFor(() -> (Boolean) read[1]);
        return read[0];
    }

    static HomeActivity startHome(String phone) throws Exception {
        // commit writes synchronously, so the phone number is stored before the activity is built
        // and is present from its first lifecycle call.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit()
                .putString("phoneNumber", phone).commit();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Loading counts as finished once the pBar view is GONE.
        waitFor(() -> home.findViewById(R.id.pBar).getVisibility() == View.GONE);
        return home;
    }

    // Lets the main looper run until the condition holds: the database, billing and servers answer on it
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            // 500 rounds of about 10 ms each give roughly five seconds before the test fails.
            if (i == 500) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives other threads, such as network calls, time to post their results to
            // the looper.
            Thread.sleep(10);
        }
    }
}
