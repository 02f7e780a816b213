/*
 * Shows and saves a correspondence address form: three address lines, pin code, city, district,
 * state, country, residence and office phone numbers, address type, residence ownership, and
 * whether the address matches the permanent one. On creation it looks up the views, fills the
 * address type spinner and sends a request for saved data. Every server reply comes back through
 * process, which moves to the UI thread and lets processData branch on the message code. Typing a
 * six-digit pin code sends a lookup whose reply fills state, city and district. It also fills
 * districtArr, which the city spinner listener reads by position. The save button validates the
 * fields and sends them pipe-joined, in the same order displayData splits them back.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.enums.ResStatus;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed to SendDataToServer as both the ReqSent and the NetProcess listener, and registered as
 * the click listener of the save button.
 */
public class CorrespondingAddress extends Fragment implements ReqSent, NetProcess, View.OnClickListener {

	private LinearLayout correspondlayout, telephonelayout, cityView;
	private RadioButton no, yes , ownedRB, rentalRB;
	private RadioGroup perAdrrRG, resDetRG;
	private CustomProgressDialog progressDialog;
	private View addrLayout, citylayoutET, phoneDetLayout;

	private EditText addr1, addr2, addr3, district, pincode, city, state;
	private Spinner addrTypeSpinner, citySpinner;
	/**
	 * addrTypeArr holds the address type labels; districtArr holds the district names from the
	 * last successful pin code reply, read by the city spinner listener at the same position as
	 * the selected city.
	 */
	private String[] addrTypeArr, districtArr;
	private EditText resIsdCode, resStdCode, resPhNo, officeIsdCode,
			officeStdCode, officePhNo;
	private android.widget.EditText country;
	/**
	 * Both come from the saved address in displayData and are passed to GlobalClass.setPinCodeData
	 * when a pin code reply arrives.
	 */
	private String cityselected, districtselected;
	
	private LinearLayout ispermandcorraddrlayout;
	private View rootView;
	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static CorrespondingAddress newInstance(int sectionNumber) {
		// The section number goes into the argument bundle under GlobalClass.ARG_SECTION_NUMBER,
		// so it is kept when the fragment is recreated.
		CorrespondingAddress fragment = new CorrespondingAddress();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.activity_correspondence_address_details, null);

		try {
			progressDialog = new CustomProgressDialog();

			// Views must be found before the spinner adapter is set and before the fetch, because
			// the reply writes into them; any exception is passed to GlobalClass.onError and the
			// root view is still returned.
			initViews();
			initAddrTypeSpinner();
			fetchDataFromServer();
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
		return rootView;

	}

	/**
	 * Sends PAN, ROID, first holder and device IMEI; the reply arrives later in process, and the
	 * progress dialog is handed over so it can be closed there.
	 */
	private void fetchDataFromServer() {

		try {
			FormJsonData formjd = new FormJsonData();
			formjd.add(JSONKeys.PAN, GlobalClass.Pan);
			formjd.add(JSONKeys.ROID, GlobalClass.ROId);
			formjd.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
			formjd.add(JSONKeys.IMEI,
					GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

			SendDataToServer sd = new SendDataToServer(
					GlobalClass.mainContext, this, this, MsgConstants.FETCH_ADDR_DETAILS,
					formjd.getByteArr(), progressDialog);
			// The thread pool executor lets this task run alongside other AsyncTasks instead of
			// waiting in the default serial queue.
			sd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	private void initViews() {
		try {
			correspondlayout = rootView
					.findViewById(R.id.correspondlayout);
			// Stays hidden until processData handles the saved-data reply, which shows it whatever
			// the status.
			correspondlayout.setVisibility(View.GONE);

			addrLayout = rootView.findViewById(R.id.addrLayout);
			addrTypeSpinner = rootView.findViewById(R.id.spinner8);

			addr1 = rootView.findViewById(R.id.address1);
			addr2 = rootView.findViewById(R.id.address2);
			addr3 = rootView.findViewById(R.id.address3);
			pincode = rootView.findViewById(R.id.pinCode);
			// An empty tag means the pin code is neither loaded nor typed yet; the text watcher
			// only skips the lookup for the tag saveddata.
			pincode.setTag("");
			View citylayout = rootView.findViewById(R.id.citySpinner);
			citySpinner = citylayout.findViewById(R.id.spinner);

			citylayoutET = rootView.findViewById(R.id.citylayoutET);
			cityView = rootView.findViewById(R.id.cityView);

			city = rootView.findViewById(R.id.city);
			state = rootView.findViewById(R.id.state);
			district = rootView.findViewById(R.id.district);
			country = rootView.findViewById(R.id.country);
			resDetRG = rootView.findViewById(R.id.resDetRG);
			ownedRB = rootView.findViewById(R.id.owned);
			rentalRB = rootView.findViewById(R.id.rental);
			perAdrrRG = rootView.findViewById(R.id.perAddrRG);
			perAdrrRG.clearCheck();
			phoneDetLayout = rootView.findViewById(R.id.phoneDetLayout);
			yes = rootView.findViewById(R.id.yes);
			no = rootView.findViewById(R.id.no);
			perAdrrRG.clearCheck();

			officeIsdCode = rootView.findViewById(R.id.officeIsdCode);
			officeStdCode = rootView.findViewById(R.id.officeStdCode);
			officePhNo = rootView.findViewById(R.id.officePhNo);
			resIsdCode = rootView.findViewById(R.id.resIsdCode);
			resStdCode = rootView.findViewById(R.id.resStdCode);
			resPhNo = rootView.findViewById(R.id.resPhNo);
			telephonelayout = rootView.findViewById(R.id.telephonelayout);
			
			if (GlobalClass.pkgName.contains("ekyc_navia") || GlobalClass.pkgName.contains("ekyc_rWadiwala"))
				telephonelayout.setVisibility(ViewGroup.GONE);

			Button save = rootView.findViewById(R.id.save);
			save.setOnClickListener(this);

			initPincodeETProcess();
			GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));

			EditextProperties.setAllCaps(officeIsdCode, 6);
			EditextProperties.setAllCaps(pincode, 6);
			EditextProperties.setAllCaps(resIsdCode, 6);
			EditextProperties.setAllCaps(officeStdCode, 6);
			EditextProperties.setAllCaps(resStdCode, 6);
			EditextProperties.setAllCaps(officePhNo, 8);
			EditextProperties.setAllCaps(resPhNo, 8);
			EditextProperties.setAllCaps(addr1, 55);
			EditextProperties.setAllCaps(addr2, 55);
			EditextProperties.setAllCaps(addr3, 55);
			GlobalClass.setViewVisibility(phoneDetLayout, View.GONE);

			citySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Copies the district at the selected city's position into the
							// district field and disables it, so a chosen city always brings its
							// own district; a position past the end of districtArr leaves the
							// field as it is.
							for (int i = 0; i < districtArr.length; i++) {
								if (i == position) {
									district.setText(districtArr[i]);
									district.setEnabled(false);
								}
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}

	private void initPincodeETProcess() {

		pincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only warns on leaving the field with fewer than 6 trimmed characters; saving is
				// blocked separately by validateDetails.
				if (!hasFocus) {
					if (pincode.getText().toString().trim().length() < 6) {
						GlobalClass.showAlertDialog(GlobalClass.mainContext,
								"Please enter valid Pin Code");
					}
				}
			}
		});

		pincode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String tag = pincode.getTag() == null ? "" : (String) pincode
						.getTag();
				// Look up the pin code only when it was typed, not when loaded from saved data
				if (!tag.equalsIgnoreCase("saveddata")) {
					// isDigitsOnly checks the untrimmed text, so for example 400001 sends a lookup
					// but 40000A or a pin with an inner space does not.
					if (s.toString().trim().length() == 6
							&& TextUtils.isDigitsOnly(s)) {
						try {
							pincode.setTag(s.toString().trim());
							FormJsonData formjd = new FormJsonData();
							formjd.add(JSONKeys.PINCODE, s.toString());
							formjd.add(JSONKeys.IMEI, GlobalClass
									.getDeviceIMEI(GlobalClass.mainContext));

							SendDataToServer sds = new SendDataToServer(
									GlobalClass.mainContext,
									CorrespondingAddress.this,
									CorrespondingAddress.this, MsgConstants.GET_DATA_FROM_PINCODE, formjd
											.getByteArr(), progressDialog);
							sds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged, so once displayData has loaded a pin with the tag
				// saveddata, only that load is skipped and every later edit is looked up again.
				pincode.setTag("entereddata");

			}
		});

	}

	private void initAddrTypeSpinner() {
		// The array order defines the address type codes: onClick sends position + 1 and
		// displayData selects code - 1.
		addrTypeArr = getResources().getStringArray(R.array.addr_type);
		CustomArrayAdapter_new caa = new CustomArrayAdapter_new(
				GlobalClass.mainContext, Arrays.asList(addrTypeArr));
		addrTypeSpinner.setAdapter(caa);

	}

	private void setPinCodeData(JSONObject response) {

		try {
			// A null response clears state, city and district; otherwise any missing key makes
			// getString throw, and the error goes to GlobalClass.error with the fields left as
			// they were.
			if (response == null) {
				state.setText("");
				city.setText("");
				district.setText("");
			} else {
				/** Set Pin Code Data */

				String state_s = response.getString(JSONKeys.STATE);
				String city_s = response.getString(JSONKeys.CITY);
				String district_s = response.getString(JSONKeys.DISTRICT);

				state.setText(state_s.trim());
				city.setText(city_s.trim());
				district.setText(district_s.trim());

			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	@Override
	public void process(final String result, final int msgCode) {
		// GlobalClass.mainContext must be an Activity for this cast; the progress dialog is closed
		// only after the reply has been handled on the UI thread.
		Activity activity = (Activity) GlobalClass.mainContext;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				processData(result, msgCode);
				if (progressDialog != null) {
					progressDialog.closeProgressDialog();
				}
			}
		});

	}

	private void processData(String result, int msgCode) {

		JSONArray jsonInArray;
		try {

			// Every reply is expected to be a JSON array; malformed text throws and is logged by
			// GlobalClass.error.
			jsonInArray = new JSONArray(result);

			// For 113, a non-blank message is shown, the form is filled only on success, and the
			// layout is revealed in any case.
			if (msgCode == 113) {
				JSONObject jsonIn = jsonInArray.getJSONObject(0);
				int status = jsonIn.getInt(JSONKeys.STATUS);
				String message = jsonIn.getString(JSONKeys.MESSAGE);
				if (message.trim().length() > 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,
							message);
				}

				if (status == Consts.SUCCESS.value) {
					displayData(jsonIn);
				}

				correspondlayout.setVisibility(View.VISIBLE);

			} else if (msgCode == 201) {
				// For 201, an empty array means the pin is unknown. In that case the fields are
				// cleared and the free-text city field is shown.
				if (jsonInArray.length() > 0) {
					JSONObject jsonIn = jsonInArray.getJSONObject(0);
					int status = jsonIn.getInt(JSONKeys.STATUS);
					if (status == Consts.SUCCESS.value) {
						GlobalClass.setPinCodeData(state, city, citySpinner,
								district, jsonIn, citylayoutET, cityView, cityselected, districtselected);
						// The pipe-separated district list is split in order, so a DISTRICT of A|B
						// gives two entries that match the first two city spinner positions.
						districtArr = jsonIn.getString(JSONKeys.DISTRICT).split("\\|");

					} else {
						String message = jsonIn.getString(JSONKeys.MESSAGE);
						if (message.trim().length() > 0) {
							GlobalClass.showAlertDialog(
									GlobalClass.mainContext, message);
						}
					}

				} else {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,
							"Pincode does not exist in master ");
					setPinCodeData(null);
					citylayoutET.setVisibility(View.VISIBLE);
					cityView.setVisibility(View.GONE);
				}
			} else if (msgCode == 114) {
				JSONObject jsonIn = jsonInArray.getJSONObject(0);
				int status = jsonIn.getInt(JSONKeys.STATUS);
				String message = jsonIn.getString(JSONKeys.MESSAGE);

				// For 114, success with a non-blank message opens a dialog that navigates to the
				// form id in NEXT_FORM, while a blank message shows nothing and does not navigate.
				if (status == Consts.SUCCESS.value) {
					int form_id = jsonIn.getInt(JSONKeys.NEXT_FORM);
					if (message.trim().length() > 0)
						GlobalClass.showAlertDialogWithNavigation(
								GlobalClass.mainContext, message, form_id);
				} else {
					if (message.trim().length() > 0) {
						GlobalClass.showAlertDialog(GlobalClass.mainContext,
								message);
					}
				}
			}

		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}

	private void displayData(JSONObject response) {
		try {
			// Required keys are read with getString or getInt, so a missing one throws and stops
			// the rest of the fill; only KRA_EDITABLE is optional, with a default of 4.
			String corrAddr = response.getString(JSONKeys.CORRADDR);
			String corResTele = response.getString(JSONKeys.PHONE_RES);
			response.optString(JSONKeys.MOBILE);
			String corOffTele = response.getString(JSONKeys.PHONE_OFF);
			String sameAsPermAddr = response
					.getString(JSONKeys.ISPERMADDR_CORRADDR);
			String resOwnershipType = response.getString(JSONKeys.RES_OWNERSHIP_TYPE);
			int addrType = response.getInt(JSONKeys.ADDRTYPE);
			int isManual = response.getInt(JSONKeys.ISMANUAL);
			int uidaisourced = response.getInt(JSONKeys.UIDAI_ADDR_TYPE);
			int kra_editable = 4;
			if (response.has(JSONKeys.KRA_EDITABLE))
				kra_editable = response.getInt(JSONKeys.KRA_EDITABLE);
			// The saved city is put into the free-text field, so that field is shown and the city
			// spinner hidden.
			cityView.setVisibility(View.GONE);
			citylayoutET.setVisibility(View.VISIBLE);

			if (corrAddr.contains("|")) {
				String corrAddr1[] = corrAddr.split("\\|", -1);
				// Saved format is addr1|addr2|addr3|city|pincode|state|country|district, the same
				// order onClick builds. The -1 limit keeps trailing empty parts, so a blank
				// district still gives 8 parts; any other count leaves the fields unfilled.
				if (corrAddr1.length == 8) {
					addr1.setText(corrAddr1[0]);
					addr2.setText(corrAddr1[1]);
					addr3.setText(corrAddr1[2]);
					city.setText(corrAddr1[3]);
					//Set tag as saveddata for pincode so that it does not get edited once have been saved.
					pincode.setTag("saveddata");
					pincode.setText(corrAddr1[4]);
					state.setText(corrAddr1[5]);
					country.setText(corrAddr1[6]);
					district.setText(corrAddr1[7]);
				}
				
				// Kept so a later pin code reply can preselect the saved city and district.
				cityselected = corrAddr1[3];
				districtselected = corrAddr1[7];
			}

			// ADDRTYPE is 1-based, so code 1 selects position 0, the inverse of onClick.
			addrTypeSpinner.setSelection(addrType - 1);

			// A value of 2 checks No and 1 or 0 checks Yes. Any other number leaves both
			// unchecked, and validateDetails then rejects the save unless the package name
			// contains ekyc_pcs.
			if (Integer.parseInt(sameAsPermAddr.trim()) == 2) {
				no.setChecked(true);
			} else if(Integer.parseInt(sameAsPermAddr.trim()) == 1 || Integer.parseInt(sameAsPermAddr.trim()) == 0){
					yes.setChecked(true);
			}
			
			// Any positive UIDAI_ADDR_TYPE locks the Yes/No choice.
			if(uidaisourced > 0 ){
				no.setEnabled(false);
				yes.setEnabled(false);
			}

			// Every value other than RENTAL checks Owned.
			if (Integer.parseInt(resOwnershipType.trim()) == ResStatus.RENTAL.value){
				rentalRB.setChecked(true);
			}else {
				ownedRB.setChecked(true);
			}

			// Phones are stored as isd|std|number, and a blank ISD becomes +91. For example,
			// |22|12345678 fills +91, 22 and 12345678, but +91|| splits into one part because
			// trailing empties are dropped, so nothing is filled.
			String resDetail[] = corResTele.split("\\|");
			if (resDetail.length == 3) {
				String isdcode = resDetail[0].trim().length() > 0 ? resDetail[0]
						: "+91";
				resIsdCode.setText(isdcode);
				resStdCode.setText(resDetail[1]);
				resPhNo.setText(resDetail[2]);
			}

			String offDetail[] = corOffTele.split("\\|");
			if (offDetail.length == 3) {
				String isdcode = offDetail[0].trim().length() > 0 ? offDetail[0]
						: "+91";
				officeIsdCode.setText(isdcode);
				officeStdCode.setText(offDetail[1]);
				officePhNo.setText(offDetail[2]);
			}

			// Manually entered addresses stay editable only when KRA allows it
			if (isManual == 1 && kra_editable != 1 && kra_editable != 3) {
				// With KRA_EDITABLE absent the default 4 applies, so a manual address is locked;
				// only 1 or 3 keep it editable.
				GlobalClass.disableFields(addrLayout);
			}

		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	@Override
	public void reqSent(int result) {

	}

	@Override
	public void onClick(View view) {

		// Only the save button uses this listener, so the clicked view is not checked.
		if (validateDetails()) {
			// A visibility of 0 is View.VISIBLE: the typed city is used while the text field
			// shows, otherwise the spinner's selected item.
			String city_s = citylayoutET.getVisibility() == 0 ? city.getText()
					.toString().trim() : citySpinner.getSelectedItem()
					.toString();
			// Fields must not contain a pipe, because displayData refills the form only when the
			// saved string splits into exactly eight parts.
			String corrAddr = addr1.getText().toString().trim() + "|"
					+ addr2.getText().toString().trim() + "|"
					+ addr3.getText().toString().trim() + "|" + city_s + "|"
					+ pincode.getText().toString().trim() + "|"
					+ state.getText().toString().trim() + "|"
					+ country.getText().toString().trim() + "|"
					+ district.getText().toString().trim();
			String resTel = resIsdCode.getText().toString().trim() + "|"
					+ resStdCode.getText().toString().trim() + "|"
					+ resPhNo.getText().toString().trim();
			String offTel = officeIsdCode.getText().toString().trim() + "|"
					+ officeStdCode.getText().toString().trim() + "|"
					+ officePhNo.getText().toString().trim();

			FormJsonData formJsonData = new FormJsonData();
			formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
			formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
			formJsonData.add(JSONKeys.IMEI,
					GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

			formJsonData.add(JSONKeys.CORRADDR, corrAddr);
			formJsonData.add(JSONKeys.PHONE_RES, resTel);
			formJsonData.add(JSONKeys.PHONE_OFF, offTel);
			formJsonData.add(JSONKeys.FORMID, 2);
			formJsonData.add(JSONKeys.ADDRTYPE,
					addrTypeSpinner.getSelectedItemPosition() + 1);

			// Anything but a checked Owned button is sent as RENTAL.
			if(ownedRB.isChecked()){
				formJsonData.add(JSONKeys.RES_OWNERSHIP_TYPE, ResStatus.OWNER.value);
			}else{
				formJsonData.add(JSONKeys.RES_OWNERSHIP_TYPE, ResStatus.RENTAL.value);	
			}
			
			// The choice is also stored in MainActivity.isPermAdrrcorrAddr before the server
			// answers; with neither button checked, allowed only for ekyc_pcs, 2 is sent.
			if (yes.isChecked()){
				formJsonData.add(JSONKeys.ISPERMADDR_CORRADDR, 1);
				MainActivity.isPermAdrrcorrAddr = 1;
			}
			else{
				formJsonData.add(JSONKeys.ISPERMADDR_CORRADDR, 2);
				MainActivity.isPermAdrrcorrAddr = 2;
			}

			SendDataToServer sds = new SendDataToServer(GlobalClass.mainContext,
					CorrespondingAddress.this, CorrespondingAddress.this, MsgConstants.SAVE_ADDR_DETAILS,
					formJsonData.getByteArr(), progressDialog);
			sds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	private boolean validateDetails() {
			int addrLength = addr1.length() + addr2.length();

			if (addrLength < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext,
						"Please enter valid address");
				addr1.requestFocus();
				return false;
			}

			// Only the length is checked here; a non-digit pin passes this test but never triggers
			// a lookup.
			if (pincode.getText().toString().trim().length() < 6) {
				GlobalClass.showCustomToast(GlobalClass.mainContext,
						"Please enter Pin Code");
				pincode.requestFocus();
				pincode.toString().trim();
				return false;
			}
			// The typed city is required only while the free-text field is visible; with the
			// spinner shown, its selection is used instead.
			if (city.length() < 1 && citylayoutET.getVisibility() == 0) {
				GlobalClass.showCustomToast(GlobalClass.mainContext,
						"Please enter valid city name");
				city.requestFocus();
				return false;
			}
			if (district.length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext,
						"Please enter valid District name");
				district.requestFocus();
				return false;
			}

			if (state.length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext,
						"Please enter valid State");
				state.requestFocus();
				return false;
			}

			if (country.length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext,
						"Please enter valid Country name");
				country.requestFocus();
				return false;
			}
			
			// The Yes/No answer is optional only when the package name contains ekyc_pcs.
			if (!yes.isChecked() && !no.isChecked() && !GlobalClass.pkgName.contains("ekyc_pcs")) {
			GlobalClass.showCustomToast(GlobalClass.mainContext,
						"Please Select Yes or No for Permanent Address");
				return false;
			}

			return true;
	}

}
