/*
 * Shows a date picker and saves the chosen date as text through PrefManager, under a key chosen by
 * the fragment's tag: "DatePicker From", "DatePicker To" or "sign_in". onCreateDialog prepares the
 * preferences and today's date. onDateSet turns the picker's zero-based month into a one-based one
 * before populateSetDate writes the value. Cancelling clears the from or to value to "".
 */
package com.garnovex.salesgenericversion.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment implements View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener {

    PrefManager pref;
    /**
     * Set in onCreateDialog and reused by onFocusChange, so focus handling works only after the
     * dialog has been created.
     */
    Calendar calendar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pref = new PrefManager(getContext());
        calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on the current date.
        return new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, yy, mm, dd);
    }

    @Override
    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
        // DatePicker months run from 0 to 11, so March arrives as 2 and is stored as 3.
        populateSetDate(yy, mm + 1, dd);
    }

    /**
     * Writes year-month-day without zero padding, so the fifth of March is stored as the year
     * followed by -3-5. Tags are compared case-insensitively, and any other tag stores nothing.
     */
    public void populateSetDate(int year, int month, int day) {
        if (getTag().equalsIgnoreCase("DatePicker From")) {
            pref.setDateFrom(year + "-" + month + "-" + day);
            Log.d("date from", year + "-" + month + "-" + day);
        } else if (getTag().equalsIgnoreCase("DatePicker To")) {
            pref.setDateTo(year + "-" + month + "-" + day);
            Log.d("date to", year + "-" + month + "-" + day);
        } else if (getTag().equalsIgnoreCase("sign_in")) {
            pref.setSignInDate(year + "-" + month + "-" + day);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling resets the from or to date to "" so an earlier choice is not kept. The
        // sign-in date is left unchanged.
        if (getTag().equalsIgnoreCase("DatePicker From")) {
            pref.setDateFrom("");
        } else if (getTag().equalsIgnoreCase("DatePicker To")) {
            pref.setDateTo("");
        }
        super.onCancel(dialog);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // This second dialog uses the default theme and reports back to this fragment, so its
            // result is saved through the same tag-based logic.
            new DatePickerDialog(getActivity(),this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

}
