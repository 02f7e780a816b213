/*
 * Shows date pickers that write the chosen date into one TextView as dd/MM/yyyy. The five-argument
 * constructor builds a listener and calendar that openDatePicker relies on. Each init method
 * returns a DatePickerDialog for the caller to show, and its listener checks the picked date,
 * either by the age from GlobalClass.getAge or against a day window around now, before it sets the
 * text or shows a toast.
 */
package com.bridafen.ekyc_sajag.dateutil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateDialog {
	private int intDay, intMonth, intYear;
	private Calendar myCalendar;
	private DatePickerDialog.OnDateSetListener date;
	private TextView txtDate;
	/**
	 * Shared by the listeners of the init methods, which all format on the main thread.
	 */
	SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
	private Context context;

	public DateDialog(Context context, TextView txtDate) {
		this.txtDate = txtDate;
		this.context = context;
	}


	/**
	 * intMonth is taken as 1 to 12; openDatePicker subtracts 1 because DatePickerDialog counts
	 * months from 0, so 3 opens on the third month.
	 */
	public DateDialog(Context context, TextView txtDate, int intDay, int intMonth, int intYear) {
		this.txtDate = txtDate;
		this.context = context;
		this.intDay = intDay;
		this.intMonth = intMonth;
		this.intYear = intYear;


		myCalendar = Calendar.getInstance();


		// myCalendar keeps the time of day it had when it was created, and only the year, month
		// and day are replaced on each pick.
		date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};
	}

	/**
	 * Needs the five-argument constructor, because only that one creates date and myCalendar.
	 */
	public void openDatePicker() {
		new DatePickerDialog(context, date, intYear, intMonth-1, intDay).show();
	}



	private void updateLabel() {

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		sdf.setTimeZone(TimeZone.getDefault());
		txtDate.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * The picker opens 20 years before today. GlobalClass.getAge receives the picker's month
	 * counted from 0, and an age under 18 leaves the text unchanged.
	 */
	public DatePickerDialog initDOBDatePicker() {
		Calendar calendar = Calendar.getInstance();

		return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, month, dayOfMonth);

				/**
				 * Check Age----
				 * If age limit is incorrect than below toast will show
				 */

				int age = GlobalClass.getAge(year, month, dayOfMonth);

				if (age < 18) {
					GlobalClass.showCustomToast(context, "Age must be greater than or equal to 18 years.");
				} else {
					txtDate.setText(dateFormatter.format(newDate.getTime()));
				}

			}
		}, calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

	}


	/**
	 * The picker is capped at today. Any pick for which getAge returns more than 0 only shows a
	 * toast, and any other pick is written to the text.
	 */
	public DatePickerDialog initDOB_Nominee_DatePicker() {
		Calendar calendar = Calendar.getInstance();

		DatePickerDialog datepickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, month, dayOfMonth);

				/**
				 * Check Age----
				 * If age limit is incorrect than below toast will show
				 */


				int age = GlobalClass.getAge(year, month, dayOfMonth);

				if (age > 0) {
					GlobalClass.showCustomToast(context, "Networth Date should not be older than 364 days from today");
				}
				else {
					txtDate.setText(dateFormatter.format(newDate.getTime()));
				}

			}

		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

		datepickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		return datepickerDialog;
	}


	/**
	 * The picker opens 20 years back, and any pick is written to the text.
	 */
	public DatePickerDialog initDOB_Nominee_DatePicker(final int FrontDayCount) {
		Calendar calendar = Calendar.getInstance();


		return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, month, dayOfMonth);


				Calendar calendarFront = Calendar.getInstance();
				// With FrontDayCount 30, the limit is this moment plus 30 days.
				calendarFront.add(Calendar.DAY_OF_MONTH, FrontDayCount);


				GlobalClass.getAge(year, month, dayOfMonth);

				// A date after the allowed limit only shows a warning; the date is still set
				if (newDate.getTimeInMillis() > calendarFront.getTimeInMillis()) {
					GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the date before " + dateFormatter.format(calendarFront.getTime()));
				}
				txtDate.setText(dateFormatter.format(newDate.getTime()));

			}

		}, calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

	}

	/**
	 * The window runs from now minus backDayCount days to now plus FrontDayCount days. Because
	 * each Calendar keeps the current time of day, the test compares milliseconds, and with
	 * backDayCount 90 and FrontDayCount 0 it accepts picks from 90 days ago up to today. A pick
	 * outside the window leaves the text unchanged.
	 */
	public DatePickerDialog initChequeDatePicker(final int backDayCount, final int FrontDayCount) {
		Calendar calendar = Calendar.getInstance();

		return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, month, dayOfMonth);


				Calendar calendarBack = Calendar.getInstance();
				calendarBack.add(Calendar.DAY_OF_MONTH, backDayCount * -1);

				Calendar calendarFront = Calendar.getInstance();
				calendarFront.add(Calendar.DAY_OF_MONTH, FrontDayCount);


				if (newDate.getTimeInMillis() >= calendarBack.getTimeInMillis() && newDate.getTimeInMillis() <= calendarFront.getTimeInMillis()) {
					txtDate.setText(dateFormatter.format(newDate.getTime()));
				}else {
					GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the date between " + dateFormatter.format(calendarBack.getTime()) + " and " + dateFormatter.format(calendarFront.getTime()));
				}

			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

}
