/*
 * Dialog that shows the car profile saved in the CarPref preferences and asks for a plate and a
 * code. Ok hands both texts to the hosting activity through ExampleDialogListener, and the
 * negative button only closes the dialog. The host activity must implement that interface, because
 * onAttach casts the context to it.
 */
package com.belmero.carfinder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// The VIP user's car profile, as HomeActivity saved it, and the plate to make the profile of
public class ProfileDialog extends DialogFragment {

    /**
     * Implemented by the hosting activity; applyTexts receives the raw text of both fields, which
     * may be empty.
     */
    public interface ExampleDialogListener {
        void applyTexts(String plateNb, String code);
    }

    private ExampleDialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ExampleDialogListener makes this cast throw
        // ClassCastException when the dialog attaches.
        listener = (ExampleDialogListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile, null);
        // Each missing key reads as an empty string, so before any profile is saved the text shows
        // only four line breaks.
        SharedPreferences prefs = getActivity().getSharedPreferences("CarPref", Context.MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.txt_profile)).setText(prefs.getString("plate_number", "") + "\n"
                + prefs.getString("car_model", "") + "\n" + prefs.getString("car_color", "") + "\n"
                + prefs.getString("profile_name", "") + "\n" + prefs.getString("phonenumber", ""));
        final EditText plate = view.findViewById(R.id.edt_plate);
        final EditText code = view.findViewById(R.id.edt_code);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dashboard)
                .setView(view)
                .setNegativeButton(R.string.No, null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The fields are read only when Ok is pressed, so the call carries
                        // whatever was typed last.
                        listener.applyTexts(plate.getText().toString(), code.getText().toString());
                    }
                })
                .create();
    }
}
