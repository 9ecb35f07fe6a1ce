/*
 * Runs as a test to start HomeActivity under Robolectric for the phone given by the system
 * property "phone" (default 70111222). It then prints what the home screen shows, walking the
 * window's views depth first.
 */
package com.belmero.carfinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

// The app's start (README): HomeActivity, the launcher, under Robolectric, printing what its home screen shows
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        HomeActivity home = startHome(System.getProperty("phone", "70111222"));
        print(home.getWindow().getDecorView());
    }

    /**
     * A hidden view ends its whole branch. A Spinner prints its items on one "Codes:" line before
     * the ViewGroup case is reached. A TextView, EditText and buttons included, prints only when
     * it holds text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            StringBuilder codes = new StringBuilder("Codes:");
            for (int i = 0; i < ((Spinner) view).getCount(); i++) {
                codes.append(' ').append(((Spinner) view).getItemAtPosition(i));
            }
            System.out.println(codes);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
