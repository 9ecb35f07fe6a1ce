/*
 * Reads the News node once and adds one row per child, with its title and text on two lines; a
 * failed read shows the error message as a toast. Back only finishes, unlike the row screens that
 * reopen HomeActivity.
 */
package com.belmero.carfinder;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class NewsActivity extends RowsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single read, so later changes to News do not update rows that are already shown.
        FirebaseDatabase.getInstance().getReference().child("News").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // A child missing title or text shows the word null in that place, because
                    // string concatenation turns a null value into that text.
                    addRow(postSnapshot.child("title").getValue(String.class) + "\n" + postSnapshot.child("text").getValue(String.class));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(NewsActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
