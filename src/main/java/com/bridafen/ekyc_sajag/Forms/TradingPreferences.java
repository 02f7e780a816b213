/*
 * Shows and saves a customer's trading preferences: exchange segments with per-exchange
 * checkboxes, contract-note medium, KYC copy type, internet trading and a demat choice. On
 * creation it sends a fetch request through SendDataToServer. The reply comes back through
 * process, which moves to the UI thread and hands it to processData, where code 117 fills the
 * screen via displayData and code 118 handles a reply carrying NEXT_FORM. displayData inflates one
 * options row per server segment, records it in tradePrefLayoutHM by lowercase tag and wires its
 * checkbox listeners. Tapping save builds formJsonData, validateData adds each segment's exchange
 * string and sets checkCount, and showWarningMsg either sends at once or asks first, with
 * onOKClickListener sending the same stored request.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter_new;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.enums.TradePrefExchs;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingPreferences extends Fragment implements ReqSent, View.OnClickListener, NetProcess, OnDialogueDismiss {
	private LinearLayout contractNoteLL,internettrading,tradepreflayout, dematOptionsLayout,selectionLayout;
	private RadioButton physicalRB, digitalRB, yesinternet, nointernet, softCopyRB, hardCopyRB;
	private TextView emailIdTV;
	private Spinner dematOptionsSpn;
	/**
	 * Server ids for the demat spinner entries, matched by index to spinner positions; stays null
	 * when the reply has no DEMAT_OPTIONS_ID, and onClick then sends the raw spinner position.
	 */
	private String[] dematOptionsIDArr;
	private Button save;
	private View rootView;
	private CustomProgressDialog progressDialog;
	private FormJsonData formJsonData;
	/**
	 * Maps each segment's lowercase tag from SELECTION_TAGS to its inflated options row;
	 * validateData reads the checkboxes back through it, so a row whose tag doesn't equal a
	 * lowercased name from tradePrefExchses is never sent.
	 */
	private HashMap<String, View> tradePrefLayoutHM;
	/**
	 * Fixed list and order of the seven segments validateData walks on save; every one gets a
	 * request key even when the server showed no row for it.
	 */
	TradePrefExchs[] tradePrefExchses = {TradePrefExchs.EQUITY, TradePrefExchs.FnO, TradePrefExchs.CURRENCY, TradePrefExchs.MF,
			TradePrefExchs.COMMODITY, TradePrefExchs.COMMODITYNB, TradePrefExchs.SLB};

	/**
	 * Texts shown under the contract-note choice for digital and physical; filled by displayData
	 * and swapped by the contract-note radio listener.
	 */
	private String digitalContNoteStr = "";
	/**
	 * Number of checked segments from the last validateData run, read by showWarningMsg to pick
	 * its prompt.
	 */
	private int checkCount = 0;
	private String physicalContNoteStr = "";

	/**
	 * Stores the section number in the arguments under GlobalClass.ARG_SECTION_NUMBER; nothing in
	 * this class reads it back.
	 */
	public static TradingPreferences newInstance(int sectionNumber) {
		TradingPreferences fragment = new TradingPreferences();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Left empty, so this notification has no effect here.
	 */
	@Override
	public void reqSent(int selectedRequest) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout parameters aren't resolved against
		// container.
		rootView = inflater.inflate(R.layout.activity_trading_pref, null);

		try {
			progressDialog = new CustomProgressDialog();
			// Views must be bound before the fetch starts, since the reply path writes straight
			// into them.
			initViews();
			fetchDataFromServer();
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
		return rootView;
	}

	/**
	 * Sends PAN, RO id, the first-holder marker and the device IMEI on the thread-pool executor,
	 * so it can run alongside other tasks; the reply reaches process, and progressDialog is handed
	 * to the task to show while it runs.
	 */
	private void fetchDataFromServer() {
		try {
			// This local object shadows the field, so the save request built in onClick is
			// unaffected.
			FormJsonData formJsonData = new FormJsonData();
			formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
			formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
			formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
			new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_TRADINGPREFERENCES, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	private void initViews() {
		try {
			tradepreflayout = rootView.findViewById(R.id.tradepreflayout);
			internettrading = rootView.findViewById(R.id.internettrading);
			selectionLayout = rootView.findViewById(R.id.selectionLayout);
			contractNoteLL = rootView.findViewById(R.id.contractNoteLL);
			emailIdTV = rootView.findViewById(R.id.emailId);
			physicalRB = rootView.findViewById(R.id.physical);
			digitalRB = rootView.findViewById(R.id.digital);
			nointernet = rootView.findViewById(R.id.nointernet);
			yesinternet = rootView.findViewById(R.id.yesinternet);

			softCopyRB = rootView.findViewById(R.id.softCopyRB);
			hardCopyRB = rootView.findViewById(R.id.hardCopyRB);

			save = rootView.findViewById(R.id.save);
			save.setOnClickListener(this);

			// When the package name contains the checked marker, picking physical contract notes
			// shows an alert and blocks both save and tab switching until digital is picked again;
			// other builds only swap the text under the choice between the two server strings. The
			// cast needs mainContext to be a MainActivity.
			RadioGroup rg = rootView.findViewById(R.id.contractNotesRG);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					if (GlobalClass.pkgName.contains("ekyc_zen")) {
						if (checkedId == physicalRB.getId()) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
							save.setEnabled(false);
							((MainActivity)GlobalClass.mainContext).enableDisableTabs(false);
						} else {
							save.setEnabled(true);
							((MainActivity)GlobalClass.mainContext).enableDisableTabs(true);
						}
					} else {
						if (checkedId == physicalRB.getId()) {
							emailIdTV.setText(physicalContNoteStr);
						} else {
							emailIdTV.setText(digitalContNoteStr);
						}
					}

				}
			});
			// Same blocking rule for the marker build when "no internet trading" is chosen; other
			// builds do nothing here.
			RadioGroup internetTradingRG = rootView.findViewById(R.id.internettradingll);
			internetTradingRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					if (GlobalClass.pkgName.contains("ekyc_zen")) {
						if (checkedId == nointernet.getId()) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
							save.setEnabled(false);
							((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
						} else {
							save.setEnabled(true);
							((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
						}
					}

				}
			});

			dematOptionsLayout = rootView.findViewById(R.id.dematOptionsLayout);
			dematOptionsSpn = rootView.findViewById(R.id.spinner10);
			// Only the marker build reacts, showing a notice for the third entry (position 2); the
			// selection isn't stored here, onClick reads it from the spinner.
			dematOptionsSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

					if (GlobalClass.pkgName.contains("ekyc_navia")) {
						if (position == 2) {
							GlobalClass.showCustomToast(GlobalClass.mainContext, "If you want to continue with NSDL You need to Physically sign Part A and POA send on mail there is No restriction for CDSL");
						}
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});

			GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));


			// The internet trading row is shown only for this package marker; other builds keep
			// the layout's own visibility.
			if (GlobalClass.pkgName.contains("ekyc_zen")){
				internettrading.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * May be called from a worker thread, so parsing and view updates run on the UI thread; the
	 * dialog is closed after processData, so it stays up while the screen is filled.
	 */
	@Override
	public void process(final String result, final int msgCode) {
		((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				processData(result, msgCode);
				if (progressDialog != null)
					progressDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * Expects a JSON array whose first object holds STATUS and MESSAGE; a parse failure or missing
	 * key goes to GlobalClass.error and leaves the screen unchanged.
	 */
	private void processData(String result, int msgCode) {
		try {
			JSONArray jsonArray = null;
			jsonArray = new JSONArray(result);
			// For code 117 a non-blank message is shown whatever the status, fields are filled
			// only on success, and the layout is revealed either way, so an error reply still
			// shows the empty form.
			if (msgCode == 117) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (message.trim().length() > 0)
					GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
				if (status == Consts.SUCCESS.value) {
					displayData(jsonObject);
				}
				tradepreflayout.setVisibility(View.VISIBLE);
			} else if (msgCode == 118) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				// On success NEXT_FORM is read and the message dialog navigates to that form; a
				// blank success message shows nothing and so doesn't navigate from here. A failure
				// only shows a non-blank message.
				if (status == Consts.SUCCESS.value) {
					int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
					if (message.trim().length() > 0) {
						GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
					}
				} else {
					if (message.trim().length() > 0)
						GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
				}
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Required keys are read with getString, so a reply missing SEGMENT_NAMES, EXCHNAMES,
	 * SELECTIONS, SELECTION_TAGS, EMAIL, CONTRACTNOTESMEDIUM, DEFEXCHSELECTIONS, KYC_COPY_TYPE or
	 * DEMAT_OPTIONS ends the whole method at that key, before any segment row is built; the keys
	 * checked with has fall back to defaults.
	 */
	private void displayData(JSONObject jsonObject) {
		try {
			String segmentNamesStr = jsonObject.getString(JSONKeys.SEGMENT_NAMES);
			String exchNames = jsonObject.getString(JSONKeys.EXCHNAMES);
			String selections = jsonObject.getString(JSONKeys.SELECTIONS);
			String selectionTagsStr = jsonObject.getString(JSONKeys.SELECTION_TAGS);
			digitalContNoteStr = jsonObject.getString(JSONKeys.EMAIL);
			physicalContNoteStr = "";

			// PHYSICAL_CONT_NOTE_TXT is optional; when absent or empty, the string resource is
			// used further down.
			try {
				physicalContNoteStr = jsonObject.getString(JSONKeys.PHYSICAL_CONT_NOTE_TXT);
			} catch (JSONException e) {
			}

			contMedium = jsonObject.getString(JSONKeys.CONTRACTNOTESMEDIUM);
			String defExchSelections = jsonObject.getString(JSONKeys.DEFEXCHSELECTIONS);
			String kycCopyType = jsonObject.getString(JSONKeys.KYC_COPY_TYPE);
			// Internet mode defaults to 1, which checks the yes option below.
			int internetMode = 1;

			if (jsonObject.has(JSONKeys.INTERNET_MODE)) {
				internetMode = jsonObject.getInt(JSONKeys.INTERNET_MODE);
			} else {
				internetMode = 1;
			}

			String dematOptions = jsonObject.getString(JSONKeys.DEMAT_OPTIONS);
			String dematOptionsId = "";

			if (jsonObject.has(JSONKeys.DEMAT_OPTIONS_ID)) {
				dematOptionsId = jsonObject.getString(JSONKeys.DEMAT_OPTIONS_ID);
			}
			// SELECTED_DEMAT is a server id when DEMAT_OPTIONS_ID is present, otherwise a spinner
			// index; -1 hides the demat row and is then treated as 0.
			int selectedPosition = 0;
			if (jsonObject.has(JSONKeys.SELECTED_DEMAT)) {
				selectedPosition = jsonObject.getInt(JSONKeys.SELECTED_DEMAT);
			}
			String mandatoryExchsStr = "";
			if (jsonObject.has(JSONKeys.MANDATORY_EXCHS)) {
				mandatoryExchsStr = jsonObject.getString(JSONKeys.MANDATORY_EXCHS);
			}
			String mandatoryExchsSelectedStr = "";
			if (jsonObject.has(JSONKeys.MANDATORY_EXCHS_SELECTED)) {
				mandatoryExchsSelectedStr = jsonObject.getString(JSONKeys.MANDATORY_EXCHS_SELECTED);
			}
			// Defaults: the contract-note section is hidden (2) unless the server sends another
			// value, and the demat row is kept (1).
			int showTradePrefContNote = 2;
			if (jsonObject.has(JSONKeys.SHOW_TRADE_PREF_CONT_NOTE)) {
				showTradePrefContNote = jsonObject.getInt(JSONKeys.SHOW_TRADE_PREF_CONT_NOTE);
			}
			int showDematSelectMandatory = 1;
			if (jsonObject.has(JSONKeys.SHOW_DEMAT_SELECT_SCH)) {
				showDematSelectMandatory = jsonObject.getInt(JSONKeys.SHOW_DEMAT_SELECT_SCH);
			}

			if (selectedPosition == -1) {
				dematOptionsLayout.setVisibility(View.GONE);
				selectedPosition = 0;
			}

			if (dematOptions != null) {
				// Line breaks are stripped before splitting, so "A,\r\nB" gives the labels "A" and
				// "B".
				dematOptions = dematOptions.replaceAll("\r", "").replaceAll("\n", "");
				String[] dematOptionsArr = dematOptions.split(",");
				CustomArrayAdapter_new adapter = new CustomArrayAdapter_new(GlobalClass.mainContext, Arrays.asList(dematOptionsArr));
				dematOptionsSpn.setAdapter(adapter);
				// Without ids, the selected value is used as an index only when it is in range.
				// With ids, entries from index 1 are searched for the selected id: for ids "0,5,7"
				// and SELECTED_DEMAT 7 the match is at index 2, so the spinner shows its third
				// entry. No match or a non-numeric id leaves the new adapter's first entry
				// selected.
				if (dematOptionsId.trim().isEmpty()) {
					if (dematOptionsArr.length > selectedPosition)
						dematOptionsSpn.setSelection(selectedPosition);
				} else {
					try {
						dematOptionsIDArr = dematOptionsId.split(",");
						for (int a = 1; a < dematOptionsIDArr.length; a++) {
							if (Integer.parseInt(dematOptionsIDArr[a]) == selectedPosition) {
								dematOptionsSpn.setSelection(a);
								break;
							}
						}
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
				}

			}

			if (physicalContNoteStr.isEmpty()) {
				physicalContNoteStr = getResources().getString(R.string.physical_contract_note);
			}
			if (internetMode == 2) {
				nointernet.setChecked(true);
			} else {
				yesinternet.setChecked(true);
			}
			// "2" checks digital and disables physical, "1" checks physical, and "5" checks
			// digital but leaves physical selectable. Any other value checks neither, and
			// validateData then demands a choice unless the value was "-1". Checking these buttons
			// fires the group listener from initViews, so in the marker build a physical value
			// already blocks saving.
			if (contMedium.equalsIgnoreCase("2")) {
				digitalRB.setChecked(true);
				emailIdTV.setText(digitalContNoteStr);
				physicalRB.setEnabled(false);
			} else if (contMedium.equalsIgnoreCase("1")) {
				physicalRB.setChecked(true);
				emailIdTV.setText(physicalContNoteStr);
			} else if (contMedium.equalsIgnoreCase("5")) {
				digitalRB.setChecked(true);
				emailIdTV.setText(digitalContNoteStr);
			}
			rootView.findViewById(R.id.kycCopyLayout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.kycCopyLayout).setVisibility(View.VISIBLE);
			// "-1" hides the KYC copy section; values other than 1 and 2 leave both buttons
			// unchecked, and onClick then sends 2.
			if (kycCopyType.equalsIgnoreCase("2"))
				hardCopyRB.setChecked(true);
			else if (kycCopyType.equalsIgnoreCase("1"))
				softCopyRB.setChecked(true);
			else if (kycCopyType.equalsIgnoreCase("-1")) {
				rootView.findViewById(R.id.kycCopyLayout).setVisibility(View.GONE);
			}
			// These lists are parallel by segment index. SELECTIONS and DEFEXCHSELECTIONS are
			// split with limit -1 so trailing empty entries survive: "A|B,," gives three entries,
			// not one.
			String[] mandatoryExchsArr = mandatoryExchsStr.split(",");
			String[] mandatoryExchsSelectedArr = mandatoryExchsSelectedStr.split(",");
			String[] segmentNames = segmentNamesStr.split(",");
			String[] segmentTagNames = selectionTagsStr.split(",");
			String exchNamesArr[] = exchNames.split(",");
			String selectioonsArr[] = selections.split(",", -1);

			String defExchSelectionsArr[] = defExchSelections.split(",", -1);

			tradePrefLayoutHM = new HashMap<>();

			for (int i = 0; i < segmentNames.length; i++) {
				String selectionStr = "";

				// One options row per segment name, inflated without a parent and added to
				// selectionLayout; the map entry keyed by the lowercase tag is what validateData
				// reads later.
				View optionsView = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.trading_pref_options, null);
				CheckBox exchType = optionsView.findViewById(R.id.type);
				CheckBox nse = optionsView.findViewById(R.id.nse);
				CheckBox bse = optionsView.findViewById(R.id.bse);
				CheckBox msei = optionsView.findViewById(R.id.msei);

				// This package marker makes the BSE and NSE boxes visible explicitly.
				if (GlobalClass.pkgName.contains("ekyc_bnr")) {
					nse.setVisibility(View.VISIBLE);
					bse.setVisibility(View.VISIBLE);
				} 
				
				int mandatoryExch = 0;
				int mandatoryExchselected = 0;
				// Blank or missing entries leave both flags at 0; a non-numeric entry throws, and
				// the outer catch ends the row loop.
				if (mandatoryExchsArr.length > i && !mandatoryExchsArr[i].trim().isEmpty()) {
					mandatoryExch = Integer.parseInt(mandatoryExchsArr[i]);
				}
				if (mandatoryExchsSelectedArr.length > i && !mandatoryExchsSelectedArr[i].trim().isEmpty()) {
					mandatoryExchselected = Integer.parseInt(mandatoryExchsSelectedArr[i]);
				}

				exchType.setText(segmentNames[i]);
				optionsView.setTag(segmentTagNames[i].toLowerCase());
				tradePrefLayoutHM.put(segmentTagNames[i].toLowerCase(), optionsView);
				selectionLayout.addView(optionsView);
				// Exchange labels are pipe-separated in BSE, NSE, optional MSEI order: "B|N|M"
				// shows all three, "|N" hides BSE, and "B|" keeps its empty second part because of
				// limit -1, so NSE is hidden. INVISIBLE keeps the hidden box's space in the row.
				String[] exchNms = exchNamesArr[i].split("\\|", -1);
				bse.setText(exchNms[0]);
				nse.setText(exchNms[1]);

				if (exchNms[0].trim().isEmpty()) {
					bse.setVisibility(View.INVISIBLE);
				}
				if (exchNms.length > 1 && exchNms[1].trim().isEmpty()) {
					nse.setVisibility(View.INVISIBLE);
				}

				if (exchNms.length == 3) {
					msei.setVisibility(View.VISIBLE);
					msei.setText(exchNms[2]);
				}
				// The saved selection restores the checks before the listeners are attached, so
				// restoring doesn't trigger the default-selection logic.
				if (selectioonsArr.length > 0) {
					selectionStr = selectioonsArr[i];
				}
				if (selectioonsArr.length > 0) {
					String selectionArr[] = selectionStr.split("\\|");
					setCheckboxes(selectionArr, selectionStr, exchType, bse, nse, msei,
							mandatoryExch);
				} else {
					exchType.setChecked(false);
					nse.setEnabled(false);
					bse.setEnabled(false);
					msei.setEnabled(false);
				}

				// A mandatory segment locks its exchange boxes; a segment whose label contains MF
				// also has its segment box locked.
				if (mandatoryExch == 1) {
					nse.setEnabled(false);
					bse.setEnabled(false);
					msei.setEnabled(false);
					if(exchType.getText().toString().contains("MF")){
						exchType.setEnabled(false);
					}
				}
				// Default exchanges for this segment, applied by the listener each time the
				// segment box is checked.
				String defSelStr = defExchSelectionsArr[i];
				setCheckListeners(exchType, defSelStr, nse, bse, msei, mandatoryExch);

				// Runs after the listeners are attached, so checking the segment box here also
				// applies its defaults and enabling rules; then every visible exchange box is
				// checked.
				if (mandatoryExchselected == 1) {
					exchType.setChecked(true);
					if (bse.getVisibility() == View.VISIBLE)
					bse.setChecked(true);
					if (nse.getVisibility() == View.VISIBLE)
					nse.setChecked(true);
					if (msei.getVisibility() == View.VISIBLE)
					msei.setChecked(true);
				}
			}
			// Neither flag makes a section visible; each can only hide one.
			if (showTradePrefContNote == 2) {
				contractNoteLL.setVisibility(View.GONE);
			}
			if (showDematSelectMandatory == 2) {
				dematOptionsLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Ties a row's segment box to its exchange boxes: checking the segment applies defSelStr and
	 * enables the boxes unless the segment is mandatory; unchecking disables and clears them. Each
	 * exchange listener unchecks the segment once the last counted exchange is cleared.
	 */
	private void setCheckListeners(final CheckBox exchType, final String defSelStr, final CheckBox nse, final CheckBox bse,
								   final CheckBox msei, final int mandatoryExch) {


		exchType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// With defSelStr "x|y", checking the segment ticks BSE and NSE; "x" alone ticks
				// only BSE.
				if (isChecked) {
					String defaultSelArr[] = defSelStr.split("\\|");
					initExchSelections(defaultSelArr, defSelStr, exchType, bse, nse, msei);
					if (mandatoryExch != 1) {
						nse.setEnabled(true);
						bse.setEnabled(true);
						if (msei.getVisibility() == View.VISIBLE)
							msei.setEnabled(true);
					} else {
						nse.setEnabled(false);
						bse.setEnabled(false);
						msei.setEnabled(false);
					}

				} else {
					// Clearing the exchange boxes calls their listeners, which set the segment
					// unchecked again; CompoundButton ignores a setChecked that doesn't change
					// state, so this doesn't loop.
					nse.setEnabled(false);
					bse.setEnabled(false);
					msei.setEnabled(false);
					nse.setChecked(false);
					bse.setChecked(false);
					msei.setChecked(false);
				}
			}
		});

		nse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Which boxes count depends on visibility: with MSEI shown, all three must be
				// clear; with BSE shown, both; otherwise NSE alone decides.
				if (msei.getVisibility() == View.VISIBLE) {
					if (!isChecked && !bse.isChecked() && !msei.isChecked()) {
						exchType.setChecked(false);
					}
				} else if (bse.getVisibility() == View.VISIBLE) {
					if (!isChecked && !bse.isChecked()) {
						exchType.setChecked(false);
					}
				} else {
					if (!isChecked) {
						exchType.setChecked(false);
						nse.setChecked(false);
					}
				}
			}
		});

		bse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (msei.getVisibility() == View.VISIBLE) {
					if (!isChecked && !nse.isChecked() && !msei.isChecked()) {
						exchType.setChecked(false);
					}
				} else if (nse.getVisibility() == View.VISIBLE) {
					if (!isChecked && !nse.isChecked()) {
						exchType.setChecked(isChecked);
					}
				} else {
					if (!isChecked) {
						exchType.setChecked(isChecked);
						bse.setChecked(false);
					}
				}
			}
		});

		msei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// MSEI stays checkable only when both NSE and BSE are visible; otherwise any check
				// is undone at once.
				if (nse.getVisibility() == View.VISIBLE && bse.getVisibility() == View.VISIBLE) {
					if (!isChecked && !nse.isChecked() && !bse.isChecked()) {
						exchType.setChecked(false);
					}
				} else {
					msei.setChecked(false);
				}
			}
		});
	}

	/**
	 * Restores a saved selection. A non-blank string checks the segment, and each non-blank part
	 * checks BSE, NSE and, when there are three parts, MSEI, in that order. A blank string
	 * unchecks the segment and disables its exchange boxes. Errors go to GlobalClass.error and
	 * leave any boxes already set.
	 */
	private void setCheckboxes(String[] selectionArr, String selectionStr, CheckBox exchType, CheckBox bse, CheckBox nse,
							   CheckBox msei, int mandatoryExch) {
		try {
			if (selectionArr.length > 0 && selectionStr.trim().length() > 0) {
				exchType.setChecked(true);
				if (selectionArr[0].trim().length() > 0) {
					bse.setChecked(true);
					if (mandatoryExch == 1) {
						bse.setChecked(true);
					}
				}
				if (selectionArr[1].trim().length() > 0) {
					nse.setChecked(true);
					if (mandatoryExch == 1) {
						nse.setChecked(true);
					}
				}
				if (selectionArr.length == 3) {
					if (selectionArr[2].trim().length() > 0) {
						msei.setChecked(true);
						if (mandatoryExch == 1) {
							msei.setChecked(true);
						}
					}
				}

			} else {

				exchType.setChecked(false);
				nse.setEnabled(false);
				bse.setEnabled(false);
				msei.setEnabled(false);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Applies the default exchanges when a segment gets checked. Unlike setCheckboxes it doesn't
	 * touch the segment box, and a missing NSE part is caught locally so the method goes on. In
	 * the blank case the disabling is followed by the segment listener's own enable step, so a
	 * non-mandatory segment ends up with its boxes enabled.
	 */
	private void initExchSelections(String[] selectionArr, String selectionStr, CheckBox exchType, CheckBox bse, CheckBox nse,
									CheckBox msei) {
		try {

			if (selectionArr.length > 0 && selectionStr.trim().length() > 0) {
				if (selectionArr[0].trim().length() > 0) {
				bse.setChecked(true);
				}if (selectionArr[0].trim().length() > 0) {
					bse.setChecked(true);
				}
				try {
					if (selectionArr[1].trim().length() > 0) {
						nse.setChecked(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (selectionArr.length == 3) {
					if (selectionArr[2].trim().length() > 0) {
						msei.setChecked(true);
					}
				}
			} else {
				nse.setEnabled(false);
				bse.setEnabled(false);
				msei.setEnabled(false);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Only the save button uses this listener. The spinner position is turned back into a server
	 * id through dematOptionsIDArr: position 2 with ids "0,5,7" sends 7. Position 0 is sent as 0
	 * because the search starts at index 1, and a position without an id is sent unchanged.
	 */
	@Override
	public void onClick(View view) {
		try {

			int selectedPosition = dematOptionsSpn.getSelectedItemPosition();
			if (dematOptionsIDArr != null) {
				for (int a = 1; a < dematOptionsIDArr.length; a++) {
					int arrayID = Integer.parseInt(dematOptionsIDArr[a]);
					if (a == selectedPosition) {
						selectedPosition = arrayID;
						break;
					}
				}
			}
			formJsonData = new FormJsonData();
			formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
			formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
			formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));


			// When neither contract-note button is checked, 2 is also sent; validateData rejects
			// that case unless the fetched medium was "-1".
			formJsonData.add(JSONKeys.CONTRACTNOTESMEDIUM, physicalRB.isChecked() ? 1 : 2);

			formJsonData.add(JSONKeys.KYC_COPY_TYPE, softCopyRB.isChecked() ? 1 : 2);

			formJsonData.add(JSONKeys.INTERNET_MODE, yesinternet.isChecked() ? 1 : 2);

			formJsonData.add(JSONKeys.SELECTED_DEMAT, selectedPosition);

			formJsonData.add(JSONKeys.FORMID, 4);
			// The request is kept in the field because the save may be sent later, from the
			// confirmation dialog.
			if (validateData(formJsonData))
				showWarningMsg();
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * A visible demat row left on its first entry asks the user to confirm a trading-only account,
	 * except in the marker build; otherwise, no checked segment asks the user to confirm a
	 * demat-only account. Confirmation uses request code 3 and continues in onOKClickListener.
	 */
	private void showWarningMsg() {
		try {
			String msgStr = "";
			if (dematOptionsLayout.getVisibility() == View.VISIBLE && dematOptionsSpn.getSelectedItemPosition() == 0
					&& !GlobalClass.pkgName.contains("ekyc_navia")) {
				msgStr = "Do you wish to open only Trading A/c ";
			} else if (checkCount == 0) {
				msgStr = "Do you wish to open only Demat A/c ?";
			}
			if (msgStr.isEmpty()) {
				sendSaveDataReq();
			} else {
				GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, msgStr, "Yes", "No", this, 3);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Relies on onClick having set formJsonData; it sends whatever request that call built last.
	 */
	private void sendSaveDataReq() {
		try {
			new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_TRADINGPREFERENCES,
					formJsonData.getByteArr(), progressDialog)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Resets checkCount, then for each segment in tradePrefExchses adds a key built from its
	 * lowercase name with '&' turned into 'n' ("A&B" becomes "anb"). The key is first added with
	 * an empty value, and then added again with the selection string for a checked segment.
	 * Returns false at the first checked segment with no exchange ticked, after a toast.
	 */
	private boolean validateData(FormJsonData formJsonData) {
		checkCount = 0;
		for (TradePrefExchs tradePrefExch : tradePrefExchses) {
			String key = tradePrefExch.name.replace("&", "n").toLowerCase();
			formJsonData.add(key,"");
			View view = tradePrefLayoutHM.get(tradePrefExch.name.toLowerCase());
			if (view != null) {
				CheckBox exchType = view.findViewById(R.id.type);
				CheckBox nse = view.findViewById(R.id.nse);
				CheckBox bse = view.findViewById(R.id.bse);
				CheckBox msei = view.findViewById(R.id.msei);
				if (exchType.isChecked()) {
					checkCount++;
					// MSEI counts only when its box isn't INVISIBLE.
					if (msei.getVisibility() == View.INVISIBLE) {
						if (!nse.isChecked() && !bse.isChecked()) {
							GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select atleast one exchange in " + tradePrefExch.name);
							return false;
						}
					} else {
						if (!nse.isChecked() && !bse.isChecked() && !msei.isChecked()) {
							GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select atleast one exchange in " + tradePrefExch.name);
							return false;
						}
					}
					// Exchange codes appended to the segment value: BSE = 1, NSE = 2, MSEI = 3
					if (nse.isChecked())
						nse.setTag(tradePrefExch.value + "2");
					else
						nse.setTag("");
					if (bse.isChecked())
						bse.setTag(tradePrefExch.value + "1");
					else
						bse.setTag("");
					if (msei.isChecked())
						msei.setTag(tradePrefExch.value + "3");
					else
						msei.setTag("");
					// The order is always BSE|NSE, plus |MSEI when MSEI is visible, with empty
					// parts kept: for segment value V, only NSE checked and MSEI not visible, the
					// string is "|V2".
					String exchSelectionStr = "";
					exchSelectionStr = msei.getVisibility() == View.VISIBLE ? bse.getTag() + "|" + nse.getTag() + "|" + msei.getTag() :
							bse.getTag() + "|" + nse.getTag();
					formJsonData.add(key,exchSelectionStr);
				}
			}
		}
		// At least one segment or a demat entry other than the first is required, except in the
		// marker build.
		if (checkCount == 0 && dematOptionsSpn.getSelectedItemPosition() == 0 && !GlobalClass.pkgName.contains("ekyc_navia")) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Exchange-Segment or Depository");
			return false;
		}
		// A contract-note choice is required unless the fetched medium was "-1"; contMedium keeps
		// its initial "0" when no data was fetched, so the check still applies then.
		if (!contMedium.equalsIgnoreCase("-1") && !physicalRB.isChecked() && !digitalRB.isChecked()) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select either physical or digital contract notes");
			return false;
		}
		return true;
	}

	/**
	 * Contract-note medium from the last fetch, compared as a string in displayData and
	 * validateData.
	 */
	private String contMedium = "0";



	/**
	 * Yes on the confirmation dialog sends the pending save; No, handled below, does nothing and
	 * leaves the form as it was.
	 */
	@Override
	public void onOKClickListener(int selectedRequest) {
		sendSaveDataReq();
	}

	@Override
	public void onCancelClickListener(int selectedRequest) {

	}
}
