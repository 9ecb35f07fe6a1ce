/*
 * Lets an admin set a user's vipbyadmin flag: the typed phone number selects the node
 * users/<phone>, and every toggle of the switch writes the switch's new state there at once. Back
 * returns to HomeActivity.
 */
package com.belmero.carfinder;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;

// The admin's remote control: sets a user's vipbyadmin
public class AdminActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        final EditText phone = findViewById(R.id.edt_phone);
        Switch vip = findViewById(R.id.switch_vip);
        vip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String phoneNumber = phone.getText().toString();
                // Nothing is written while the phone field is empty, but the switch still moves,
                // so its position need not match the database.
                if (!phoneNumber.isEmpty()) {
                    FirebaseDatabase.getInstance().getReference().child("users").child(phoneNumber).child("vipbyadmin").setValue(isChecked);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing right after starting HomeActivity keeps the admin screen off the back stack.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
