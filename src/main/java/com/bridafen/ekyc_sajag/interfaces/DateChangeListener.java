/*
 * Callback that reports a date chosen on a picker view as year, month and day.
 */
package com.bridafen.ekyc_sajag.interfaces;

import android.view.View;

public interface DateChangeListener {

    public void onDateChanged(View datePicker, int year, int month, int dayOfMonth);
}
