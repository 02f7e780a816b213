/*
 * Loads brokerage rates for four trading segments from the server, shows them as editable tables
 * with one-side/both-side radio choices, and collects a margin payment (online, cheque or none)
 * with cheque details and a camera photo of the cheque. onCreateView calls initViews, which builds
 * the field and radio arrays through initTable and initBrokTypeView, and then FetchDataFromServer.
 * The reply comes back through process and processData into displayData, which fills each segment
 * through displayBrokValues and hideOrShowView. Save runs validateinput, then sendData. A
 * successful save reply uploads a newly captured image through sendImg. valueTVArr and
 * brokTypeRBArr hold four entries per segment, and the true/false tag on each segment view decides
 * whether that segment is validated.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.customviews.CustomArrayAdapter;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.onlinepayment.OnlinePayment;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DecimalDigitsInputFilter;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;
import com.bridafen.ekyc_sajag.www.imageProcessing.ImageCompression;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server replies through NetProcess.process, button clicks for capture and view through
 * OnClickListener, and camera results through onActivityResult.
 */
public class BrokerageDetails_New extends Fragment implements NetProcess, ReqSent, OnClickListener,ActivityResult{
	
	/**
	 * Containers for the four segment tables, looked up from segmentArr in index order 0 to 3.
	 */
	private View equityView , fnoView , currView , commView ;
	/**
	 * The named fields are bound in initTable and read directly by sendData; validation goes
	 * through valueTVArr instead.
	 */
	private EditText eqIntradayMinPSVal, eqIntradaySlabPerVal, eqDeliveryMinPSVal, eqDeliverySlabPerVal,
			 				derivativeSlabPerVal, derivativeMinPSVal, derivativeFutPerLot, derivativeOptPerLot,
			 				currSlabPerVal,currMinPSVal,currFutPerLot,currOptPerLot,
			 				commSlabPerVal,commMinPSVal,commFutPerLot,commOptPerLot,
			derivativeSlab1, derivativeSlab2, derivativeMin1, derivativeMin2,
							currSlab1,currSlab2,currMin1,currMin2,
							commSlab1,commSlab2,commMin1,commMin2,
							cashSlab1,cashSlab2,cashMin1,cashMin2;

	private RadioButton onlineRB,chequeRB,nopayment;
	private Uri imageUri;
	private EditText marginET,chequeNoET,dateET,bankNameET;
	private Bitmap chequeBitmap;
	/**
	 * Filled from the fetch reply, with an empty string when the key is absent.
	 */
	private String hashreqkey,hashreskey,prodId;
	private DatePickerDialog datePickerDialog;
	private Button viewBtn,captureBtn,save;
	/**
	 * bankid equal to "0" makes the online radio refuse selection; it stays null until displayData
	 * runs.
	 */
	private String bankid,IMG_NAME,loginid,password,clientAccNo;
	/**
	 * Server-supplied image category id, sent as catid and tag by sendImg and as imgid by
	 * fetchData.
	 */
	private int IMG_ID;
	/**
	 * Request code passed to the camera intent; setBitMap stores a result only for this code.
	 */
	private final static int SELECT_CHEQUE = 201;
	/**
	 * The array position is the segment index used everywhere: 0 is the cash/equity table with two
	 * slab rows, and 1 to 3 have slab, minimum and per-lot fields.
	 */
	private int [] segmentArr;
	private String cheque="cheque";
	/**
	 * Segment j owns slots 4j to 4j+3; for example, currency (j = 2) uses slots 8 to 11.
	 */
	private EditText [] valueTVArr;
	/**
	 * Four per segment in the order one-side 1, both-side 1, one-side 2, both-side 2; for example,
	 * the derivative buttons sit at 4 to 7.
	 */
	private RadioButton [] brokTypeRBArr;
	private View rootView;
	/**
	 * Set after any successful camera result; processData uploads the image only when this is
	 * true.
	 */
	private boolean isImgChanged = false;
	private CustomProgressDialog progressDialog;
	private Spinner schemeSpinner;
	private RelativeLayout brokerage;
	private LinearLayout paymentLayout1, chequeDateLayout,BankNameCaptureLayout;
	/**
	 * Stored as the tag of each segment view; validateinput casts the tag back to boolean to
	 * decide whether to validate the segment.
	 */
	private boolean ENABLED = true;
	/**
	 * Text written into a field when the server value is negative or cannot be parsed.
	 */
	private String DEFAULT_VALUE = "0.00";
	/**
	 * Time the camera was launched, passed to deleteLastPhotoTaken after the result is read.
	 */
	private long captureTime = 0;
	private Long time;
	/**
	 * A server value of 2 makes hideOrShowView disable every rate field, whatever its value.
	 */
	private int editable = 1;
	/**
	 * 2 disables the online option, 1 disables cheque, and any other value enables both; the
	 * default 2 applies when the reply lacks the key.
	 */
	private int allowedPaymentMode = 2;
	/**
	 * 1 locks all payment controls and keeps the save button label at "Save & Continue" when
	 * online is chosen.
	 */
	private int paymentStatus = 0;
	private OnlinePayment onlinePayment;
	public static Handler uiHandler;
	/**
	 * One entry per segment from the reply; an empty entry greys the segment out and makes
	 * sendData send zeros for it.
	 */
	private String[] TRADEPREFS;

	/**
	 * Factory that stores the section number in the fragment arguments under
	 * GlobalClass.ARG_SECTION_NUMBER.
	 */
	public static BrokerageDetails_New newInstance(int sectionNumber) {
		BrokerageDetails_New fragment = new BrokerageDetails_New();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must exist before FetchDataFromServer, because its reply is written straight into
		// them.
		rootView = inflater.inflate(R.layout.activity_brokerage_details_new, null);
		progressDialog = new CustomProgressDialog();
		// Registers this fragment in MainActivity's static ActivityResult slot, which is typed to
		// the interface this class implements.
		MainActivity.activityResult = this;
		initViews();
		// Asynchronous; the rates arrive later through process.
		FetchDataFromServer();
		return rootView;
	}

	/**
	 * Binds payment and cheque views and wires the listeners that switch the payment layout and
	 * the save button label. A failure anywhere is reported through GlobalClass.error, and the
	 * remaining wiring is skipped.
	 */
	private void initViews() {
		try {
			// Must be set before initTable, which indexes into it.
			segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout, R.id.currencyLayout, R.id.commodityLayout};
			initTable();
			onlineRB = (RadioButton) rootView.findViewById(R.id.online);
			chequeRB = (RadioButton) rootView.findViewById(R.id.cheque);
			nopayment = (RadioButton) rootView.findViewById(R.id.nopayment);
			// The no-payment option appears only for a few package names, or when
			// GlobalClass.shownopaymentoption is 1; displayData repeats the same test when
			// choosing the initial radio.
			if (GlobalClass.pkgName.contains("ekyc_bnr") || GlobalClass.pkgName.contains("ekyc_indbank")
					|| GlobalClass.pkgName.contains("ekyc_shilpa")|| GlobalClass.pkgName.contains("ekyc_sajag") || GlobalClass.shownopaymentoption==1) {
				nopayment.setVisibility(View.VISIBLE);
			} else {
				nopayment.setVisibility(View.GONE);
			}
			marginET = (EditText) rootView.findViewById(R.id.margin);
			chequeNoET = (EditText) rootView.findViewById(R.id.chequeNo);
			dateET = (EditText) rootView.findViewById(R.id.date);
			dateET.clearFocus();
			bankNameET = (EditText) rootView.findViewById(R.id.bankName);
			captureBtn = (Button) rootView.findViewById(R.id.captureBtn);
			viewBtn = (Button) rootView.findViewById(R.id.viewBtn);
			save = (Button) rootView.findViewById(R.id.save);
			brokerage = (RelativeLayout) rootView.findViewById(R.id.regulatorydisclosureid);
			chequeDateLayout = (LinearLayout) rootView.findViewById(R.id.chequeDateLayout);
			BankNameCaptureLayout = (LinearLayout) rootView.findViewById(R.id.bankNamecapturelayout);
			paymentLayout1 = (LinearLayout) rootView.findViewById(R.id.paymentLayout1);

			viewBtn.setOnClickListener(this);

			// The picker writes into dateET and is limited by the back and front day counts from
			// Consts.
			DateDialog dateDialog = new DateDialog(GlobalClass.mainContext, dateET);
			datePickerDialog = dateDialog.initChequeDatePicker(Consts.BACK_CHQ_DAYS.value, Consts.FRONT_CHQ_DAYS.value);

			dateET.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					datePickerDialog.show();
				}
			});

			captureBtn.setOnClickListener(this);

			// Checks validateinput first, then acts on the current label. "Save & Continue" posts
			// the form; with the "Pay Online" label the only action is an alert when the amount is
			// blank or not above zero.
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (validateinput()) {
						if (save.getText().equals("Save & Continue"))
							sendData();
						else {
							String amount=marginET.getText().toString().trim();
							if(amount.isEmpty() || Double.parseDouble(amount)<=0){
								GlobalClass.showAlertDialog(GlobalClass.mainContext,"Please enter the amount.");
							}
						}
					}
				}
			});

			// When online is selected and bankid is not "0", the cheque date and bank/capture rows
			// are hidden. If payment is already done the label reads "Save & Continue", and
			// otherwise "Pay Online".
			onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean b) {
					if (b){
						// Written as "0".equals so a null bankid, before data arrives, counts as
						// allowed.
						if (!"0".equals(bankid)) {
							paymentLayout1.setVisibility(View.VISIBLE);
							chequeDateLayout.setVisibility(View.GONE);
							BankNameCaptureLayout.setVisibility(View.GONE);
							if (paymentStatus != 1) {
								save.setText("Pay Online");
							} else {
								save.setText("Save & Continue");
							}
						}
						else{
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Selected bank is not available for online payment.");
							// Checking cheque fires its own listener, which restores the cheque
							// rows and the label.
							chequeRB.setChecked(true);
						}

					}
				}
			});

			// Cheque needs every payment row visible, and the save button always posts.
			chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean b) {
					if (b){
						paymentLayout1.setVisibility(View.VISIBLE);
						chequeDateLayout.setVisibility(View.VISIBLE);
						BankNameCaptureLayout.setVisibility(View.VISIBLE);
						save.setText("Save & Continue");}
				}
			});


			// No payment forces the margin to "0" and hides the payment rows; validateinput then
			// takes its below-1 branch and clears the cheque data.
			nopayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean b) {
					if (b){
						marginET.setText("0");
						save.setText("Save & Continue");
						paymentLayout1.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Builds valueTVArr and brokTypeRBArr and applies the input restrictions. Segment i writes
	 * valueTVArr[4i..4i+3] through the value counter and brokTypeRBArr[4i..4i+3] through
	 * initBrokTypeView.
	 */
	@SuppressLint("UseSparseArrays")
	private void initTable() {
		try {
			// 16 = 4 segments × 4 fields.
			valueTVArr = new EditText[16];
						brokTypeRBArr = new RadioButton[16];
			schemeSpinner = (Spinner) rootView.findViewById(R.id.spinner);

			
			// The cash table has two slab/minimum rows (slabVal1/minPSVal1 and
			// slabVal2/minPSVal2); the other three have one slab/minimum row plus future and
			// option per-lot fields.
			equityView = rootView.findViewById(segmentArr[0]);
			eqIntradaySlabPerVal = (EditText) equityView.findViewById(R.id.slabVal1);
			eqIntradayMinPSVal = (EditText) equityView.findViewById(R.id.minPSVal1);
			eqDeliverySlabPerVal = (EditText) equityView.findViewById(R.id.slabVal2);
			eqDeliveryMinPSVal = (EditText) equityView.findViewById(R.id.minPSVal2);


			fnoView = rootView.findViewById(segmentArr[1]);
			derivativeSlabPerVal = (EditText) fnoView.findViewById(R.id.slabVal1);
			derivativeMinPSVal = (EditText) fnoView.findViewById(R.id.minPSVal1);
			derivativeFutPerLot = (EditText) fnoView.findViewById(R.id.fPerLotVal);
			derivativeOptPerLot = (EditText) fnoView.findViewById(R.id.oPerLotVal);




			currView = rootView.findViewById(segmentArr[2]);
			currSlabPerVal = (EditText) currView.findViewById(R.id.slabVal1);
			currMinPSVal = (EditText) currView.findViewById(R.id.minPSVal1);
			currFutPerLot = (EditText) currView.findViewById(R.id.fPerLotVal);
			currOptPerLot = (EditText) currView.findViewById(R.id.oPerLotVal);




			commView = rootView.findViewById(segmentArr[3]);
			commSlabPerVal = (EditText) commView.findViewById(R.id.slabVal1);
			commMinPSVal = (EditText) commView.findViewById(R.id.minPSVal1);
			commFutPerLot = (EditText) commView.findViewById(R.id.fPerLotVal);
			commOptPerLot = (EditText) commView.findViewById(R.id.oPerLotVal);



			
			valueTVArr[0] = eqIntradaySlabPerVal;
			valueTVArr[1] = eqIntradayMinPSVal;
			
			
			
			// value and radio each advance by 4 per segment; radio is returned by
			// initBrokTypeView.
			int i, value = 0, radio = 0;
			for (i = 0; i < segmentArr.length; i++) {
				View view = rootView.findViewById(segmentArr[i]);
				// The order slab1, min1, slab2, min2 fixes which slot isBlankOrZeroValue applies
				// each range to.
				if (i == 0) {
					EditextProperties
							.decimalDigitInputFilter(
									(EditText) view
											.findViewById(R.id.slabVal1),
									new DecimalDigitsInputFilter(1, 4));
					EditextProperties.decimalDigitInputFilter(
							(EditText) view.findViewById(R.id.minPSVal1),
							new DecimalDigitsInputFilter(1, 4));
					EditextProperties.decimalDigitInputFilter(
							(EditText) view.findViewById(R.id.minPSVal2),
							new DecimalDigitsInputFilter(1, 4));
					EditextProperties.decimalDigitInputFilter(
							(EditText) view.findViewById(R.id.slabVal2),
							new DecimalDigitsInputFilter(1, 4));

					valueTVArr[value++] = (EditText) view.findViewById(R.id.slabVal1);
					valueTVArr[value++] = (EditText) view.findViewById(R.id.minPSVal1);
					valueTVArr[value++] = (EditText) view.findViewById(R.id.slabVal2);
					valueTVArr[value++] = (EditText) view.findViewById(R.id.minPSVal2);
				} else {
					EditextProperties
							.decimalDigitInputFilter(
									(EditText) view
											.findViewById(R.id.slabVal1),
									new DecimalDigitsInputFilter(1, 4));
					EditextProperties.decimalDigitInputFilter(
							(EditText) view.findViewById(R.id.minPSVal1),
							new DecimalDigitsInputFilter(1, 4));

					((EditText) view.findViewById(R.id.fPerLotVal)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					((EditText) view.findViewById(R.id.oPerLotVal)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

					// Order here is slab, minimum, future per lot, option per lot; sendData pairs
					// the radio slots in the same way.
					valueTVArr[value++] = (EditText) view.findViewById(R.id.slabVal1);
					valueTVArr[value++] = (EditText) view.findViewById(R.id.minPSVal1);
					valueTVArr[value++] = (EditText) view.findViewById(R.id.fPerLotVal);
					valueTVArr[value++] = (EditText) view.findViewById(R.id.oPerLotVal);
				}
				// If initBrokTypeView fails it returns 0, so the next segment's radios would be
				// written from slot 0 again.
				radio = initBrokTypeView(view, i, radio);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}
/**
 * Shows the brokerage-type row and appends the segment's four radio buttons at slot no, returning
 * no + 4. For example, segment 2 called with no = 8 fills slots 8 to 11 and returns 12.
 */
private int initBrokTypeView(View view, int segment, int no) {
	try {
		view.findViewById(R.id.brokTypeView).setVisibility(View.VISIBLE);
		// Cash uses only the first side group, so validateValues checks slots 2 and 3 only for the
		// other segments.
		if (segmentArr[segment] == R.id.cashLayout)
			view.findViewById(R.id.sideRG2).setVisibility(View.GONE);
		
		brokTypeRBArr[no++] = (RadioButton) view.findViewById(R.id.oneSideRB1);
		brokTypeRBArr[no++] = (RadioButton) view.findViewById(R.id.bothSide1);
		brokTypeRBArr[no++] = (RadioButton) view.findViewById(R.id.oneSideRB2);
		brokTypeRBArr[no++] = (RadioButton) view.findViewById(R.id.bothSide2);
	} catch (Exception e) {
		GlobalClass.error(e);
		return 0;
	}
	return no;
}

	/**
	 * Posts PAN, ROId and device IMEI on the thread-pool executor; this fragment is both the reply
	 * and the request-sent listener, and the progress dialog is closed in process.
	 */
	private void FetchDataFromServer() {
		try {
			FormJsonData req = new FormJsonData();
			req.add(JSONKeys.PAN, GlobalClass.Pan);
			req.add(JSONKeys.ROID, GlobalClass.ROId);
			req.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
			new SendDataToServer(GlobalClass.mainContext,
					BrokerageDetails_New.this, BrokerageDetails_New.this,
					MsgConstants.FETCH_BROKERAGE_DET_NEW, req.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Receives replies from both SendDataToServer and ReadTaskPost, which may arrive off the UI
	 * thread, so the work is moved onto the activity's UI thread before any view is touched.
	 */
	@Override
	public void process(final String result, final int msgCode) {
		try {
			((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processData(result, msgCode);
					if (progressDialog != null)
						progressDialog.closeProgressDialog();
				}
			});
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Routes by msgCode. 1311 shows any non-blank message and fills the form on success. 1321
	 * handles the save reply. Every other code is treated as an image reply.
	 */
	public void processData(String result, int msgCode) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (msgCode == 1311) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (message.trim().length() > 0)
					GlobalClass.showAlertDialog(GlobalClass.mainContext,message);
				if (status == Consts.SUCCESS.value)
					displayData(jsonObject);
			} else if (msgCode == 1321) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String msg = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value){
					// status is reused to carry the next form number given to the navigation
					// dialog.
					status=jsonObject.getInt(JSONKeys.NEXT_FORM);
					if (msg.trim().length() > 0){
						// The image upload and navigation both happen only when the success
						// message is non-blank.
						if (isImgChanged)
							sendImg();
						GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg,
								status);
					}
				}
				else if (msg.trim().length() > 0)
					GlobalClass.showAlertDialog(GlobalClass.mainContext,msg);
			} else {
				displayImage(result);
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Decodes the base64 "image" field of each array element into chequeBitmap and opens a dialog
	 * for it, so several elements open several dialogs, and the last bitmap is kept.
	 */
	private void displayImage(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				String image = jsonArray.getJSONObject(i).getString(
						"image");
				chequeBitmap = new EncodeDecodeImage(image).getBitMapFromBase64String();
				showImage();
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Uploads the cheque photo only when a margin is entered and a bitmap exists. The bitmap's
	 * base64 string is encoded once more with encodeBase64String, wrapped with fixed metadata, and
	 * posted as the jsonstring form field to uploadSingleDocument. The reply returns through
	 * process.
	 */
	private void sendImg() {
		try {
			if (marginET.length() > 0 && chequeBitmap != null) {
				JSONObject jsonObject = new JSONObject();
				String imageStr = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
				jsonObject.put("imagename", GlobalClass.Pan + "_INCHQ1");
				jsonObject.put("image", new EncodeDecodeImage(imageStr).encodeBase64String());
				jsonObject.put("catid", "" + IMG_ID);
				jsonObject.put("imgcount", "1");
				jsonObject.put("proofcount", "1");
				jsonObject.put("proofname", IMG_NAME);
				jsonObject.put("proofid", "1");
				jsonObject.put("width", "0");
				jsonObject.put("height", "0");
				jsonObject.put("formno", "13");
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("jsonstring", jsonObject.toString()));
				nameValuePairs.add(new BasicNameValuePair("tag", "" + IMG_ID));
				nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
				nameValuePairs.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
				ReadTaskPost task = new ReadTaskPost(GlobalClass.mainContext,
						this, nameValuePairs);
				task.execute(new String[] { Config.HTTP_URL
						+ Servlets.uploadSingleDocument });
			}
		} catch (JSONException e) {
			GlobalClass.error(e);
		}
	}


	/**
	 * Parses the fetch reply and fills the whole form. Lists use "<>" between segments and "|"
	 * between sub-parts. VALUE adds "#" between schemes and "," between numbers. For example, a
	 * cash entry "0.5,0.05|0.3,0.03" gives slab 0.5 and minimum 0.05 on row 1, and 0.3 and 0.03 on
	 * row 2. A derivative entry "0.1,0.01,20|30" gives slab 0.1, minimum 0.01, future per lot 20
	 * and option per lot 30.
	 */
	private void displayData(JSONObject jsonObject) {
		try {
			String segment = jsonObject.getString(JSONKeys.SEGMENT);
			String subSegment []= jsonObject.getString(JSONKeys.SUBSEGMENT).split("<>");
			String valueTitle []= jsonObject.getString(JSONKeys.VALUE_TITLE).split("<>");
			String [] value = jsonObject.getString(JSONKeys.VALUE).split("#");
			String [] lblValue;
			// The first scheme's values fill the tables initially; the spinner listener later
			// refills them for the selected scheme.
			String [] value1 = value[0].split("<>");
			// Per segment "side1|side2", where 1 means one side and 2 means both sides; the same
			// codes come from getBrokTypeValue.
			String brokTypeStrArr []= jsonObject.getString(JSONKeys.BROK_TYPE).split("<>");
			String[] brokTypeArr;
			int show = 1;
			// Any value other than 1 forces both-side on each group and hides the groups.
			show = jsonObject.has(JSONKeys.SHOW_BROK_TYPE) ? jsonObject.getInt(JSONKeys.SHOW_BROK_TYPE) : 1;

			// The -1 limit keeps trailing empty entries, so a last segment without a preference
			// still gets its own empty slot.
			TRADEPREFS = jsonObject.getString(JSONKeys.TRADE_PREF).split("<>", -1);
			String brokSchemeStr = jsonObject.getString(JSONKeys.BROK_SCHEMES);
			// The scheme positions must match the "#" groups in VALUE, because the spinner
			// position indexes value.
			final String brokScheme[]= brokSchemeStr.split(",",-1);
			String brokSchemeSelected = jsonObject.getString(JSONKeys.BROK_SCHEME_SELECTED);
			editable = jsonObject.getInt(JSONKeys.EDITABLE);
			String margin = jsonObject.getString(JSONKeys.MARGIN);
			int mode = jsonObject.getInt(JSONKeys.PAYMENT_MODE);
			allowedPaymentMode = (jsonObject.has(JSONKeys.ALLOWED_PAYMENT_MODE)) ? jsonObject.getInt(JSONKeys.ALLOWED_PAYMENT_MODE) : 2;
			paymentStatus = (jsonObject.has(JSONKeys.PAYMENT_STATUS)) ? jsonObject.getInt(JSONKeys.PAYMENT_STATUS) : 0;

			// "chequeNo|bankName|date", the same layout that sendData builds.
			String bankDetails[] = jsonObject.getString(JSONKeys.BANK_DET).split("\\|");
			IMG_ID=jsonObject.getInt(JSONKeys.IMG_ID);
			IMG_NAME=jsonObject.getString(JSONKeys.IMG_NAME);
			String bankname = jsonObject.getString(JSONKeys.BANKNAME);
			loginid = jsonObject.getString(JSONKeys.LOGINID);
			password = jsonObject.getString(JSONKeys.PWD);
			bankid = jsonObject.getString(JSONKeys.BANKID);
			clientAccNo = jsonObject.getString(JSONKeys.BANKACCNo);
			hashreqkey = (jsonObject.has(JSONKeys.HASHREQKEY)) ? jsonObject.getString(JSONKeys.HASHREQKEY) : "";
			hashreskey = (jsonObject.has(JSONKeys.HASHRESKEY)) ? jsonObject.getString(JSONKeys.HASHRESKEY) : "";
			prodId = (jsonObject.has(JSONKeys.PRODID)) ? jsonObject.getString(JSONKeys.PRODID) : "";
			jsonObject.getString(JSONKeys.TIME);
			int imgAvailable = (jsonObject.has(JSONKeys.IMG_AVAILABLE)) ? jsonObject.getInt(JSONKeys.IMG_AVAILABLE) : 0;

			// Fills labels and radio choices for each segment. An exception in the inner block
			// returns from the whole method, leaving later segments, the spinner and the payment
			// section unset.
			for (int i = 0; i < segmentArr.length; i++) {
				View view = rootView.findViewById(segmentArr[i]);
				TextView segName = (TextView) view.findViewById(R.id.segmentName);
				TextView subSeg1 = (TextView) view.findViewById(R.id.segmentSub1);
				TextView subSeg2 = (TextView) view.findViewById(R.id.segmentSub2);
				TextView valueTitle1 = (TextView) view.findViewById(R.id.slabTitle1);
			
				
				try {
					RadioGroup side1Grp = (RadioGroup) view.findViewById(R.id.sideRG1);
					RadioButton rb11 = (RadioButton) view.findViewById(R.id.oneSideRB1);
					RadioButton rb12 = (RadioButton) view.findViewById(R.id.bothSide1);
					RadioGroup side2Grp = (RadioGroup) view.findViewById(R.id.sideRG2);
					RadioButton rb21 = (RadioButton) view.findViewById(R.id.oneSideRB2);
					RadioButton rb22 = (RadioButton) view.findViewById(R.id.bothSide2);

					
					segName.setText(segment.split("<>")[i]);
					subSeg1.setText(subSegment[i].split("\\|")[0]);
					subSeg2.setText(subSegment[i].split("\\|")[1]);
					
					lblValue = value1[i].split("\\|");
					valueTitle1.setText(valueTitle[i].split("\\|")[0].split(",")[0]);
					brokTypeArr = brokTypeStrArr[i].split("\\|");
					if (show != 1) {

						rb12.setChecked(true);
						rb22.setChecked(true);
						side1Grp.setVisibility(View.GONE);
						side2Grp.setVisibility(View.GONE);
					} else {
						// A code other than 1 or 2 leaves that group unchecked, which
						// validateValues then rejects.
						if (Integer.parseInt(brokTypeArr[0]) == 1)
							rb11.setChecked(true);
						else if (Integer.parseInt(brokTypeArr[0]) == 2)
							rb12.setChecked(true);
						if (Integer.parseInt(brokTypeArr[1]) == 1)
							rb21.setChecked(true);
						else if (Integer.parseInt(brokTypeArr[1]) == 2)
							rb22.setChecked(true);
					}
				} catch (Exception e) {
					GlobalClass.onError("", e);
					return;
				}
				displayBrokValues(lblValue, view, i);
			}

			// Case-insensitive, trimmed match; the last matching position wins, and with no match
			// the first scheme is used.
			int select = 0;
			for (int i = 0; i < brokScheme.length; i++) {
				if (brokSchemeSelected.trim().equalsIgnoreCase(brokScheme[i].trim()))
					select = i;
			}
			CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(GlobalClass.mainContext, Arrays.asList(brokScheme));

			schemeSpinner.setAdapter(customArrayAdapter);

			// the selected scheme's row of the value string fills every segment
			schemeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// i is the spinner position, so it picks the matching "#" group; setSelection
					// below fires this listener and replaces the first-scheme values.
					String value2[] = value[i].split("<>");
					for (int j = 0; j < segmentArr.length; j++) {
						View view1 = rootView.findViewById(segmentArr[j]);
						String lblValue2[] = value2[j].split("\\|");
						displayBrokValues(lblValue2, view1, j);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
			schemeSpinner.setSelection(select);

			// For one package name the scheme cannot be changed.
			if (GlobalClass.pkgName.contains("ekyc_acumen")) {
				schemeSpinner.setEnabled(false);
			}

			// Checking a radio fires its listener, which sets the payment layout and the label,
			// and online falls back to cheque when bankid is "0". Packages without the no-payment
			// option map mode 1 to online and everything else to cheque. One package shows only
			// the radio for the server's mode. The rest map 1 to online, 2 to cheque and other
			// values to no payment.
			if (!GlobalClass.pkgName.contains("ekyc_bnr") && !GlobalClass.pkgName.contains("ekyc_indbank") && !GlobalClass.pkgName.contains("ekyc_shilpa") && !GlobalClass.pkgName.contains("ekyc_sajag") && GlobalClass.shownopaymentoption!=1) {
				if (mode == 1)
					onlineRB.setChecked(true);
				else
					chequeRB.setChecked(true);
			} else if (GlobalClass.pkgName.contains("ekyc_indbank")) {
				if (mode == 1) {
					onlineRB.setChecked(true);
					chequeRB.setVisibility(View.GONE);
					nopayment.setVisibility(View.GONE);
				} else if (mode == 2) {
					chequeRB.setChecked(true);
					onlineRB.setVisibility(View.GONE);
					nopayment.setVisibility(View.GONE);
				} else {
					nopayment.setChecked(true);
					chequeRB.setVisibility(View.GONE);
					onlineRB.setVisibility(View.GONE);
				}
			} else {
				if (mode == 1) {
					onlineRB.setChecked(true);
				} else if (mode == 2) {
					chequeRB.setChecked(true);
				} else {
					nopayment.setChecked(true);
				}
			}
			// Applied after the initial selection, so the already checked radio can be a disabled
			// one.
			if (allowedPaymentMode == 2) {
				onlineRB.setEnabled(false);
			} else if (allowedPaymentMode == 1) {
				chequeRB.setEnabled(false);
			} else {
				onlineRB.setEnabled(true);
				chequeRB.setEnabled(true);
			}

			// A completed payment freezes every payment control, including the amount.
			if (paymentStatus == 1) {
				onlineRB.setEnabled(false);
				chequeRB.setEnabled(false);
				marginET.setEnabled(false);
				nopayment.setEnabled(false);
			}
			// Overwrites the "0" that the no-payment listener may have written just before.
			marginET.setText(margin);
			// Two parts fill the cheque number and bank with an empty date; a single part means no
			// cheque was saved, so the server's bank name is shown.
			if (bankDetails.length > 1) {
				chequeNoET.setText(bankDetails[0]);
				bankNameET.setText(bankDetails[1]);
				dateET.setText(bankDetails.length > 2 ? bankDetails[2] : "");
			} else {
				bankNameET.setText(bankname);
			}

			// An empty margin counts as 0. The view button is shown only for a positive margin
			// when imgAvailable is 0 or 1.
			if (Integer.parseInt(margin.trim().length() == 0 ? "0" : margin) > 0 && (imgAvailable == 1 || imgAvailable==0)) {
				viewBtn.setVisibility(View.VISIBLE);
			} else
				viewBtn.setVisibility(View.GONE);
			
			valueTVArr[0].requestFocus();
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}


	/**
	 * Writes one scheme's values into a segment's fields. Cash reads "slab,min" for each of its
	 * two rows. The others read "slab,min,futurePerLot" from part 0 and the option per lot from
	 * part 1. It then marks the segment enabled or disabled from TRADEPREFS.
	 */
	private void displayBrokValues(String[] values, View view, int segment1) {
		try {
			EditText slabVal1 = (EditText) view.findViewById(R.id.slabVal1);
			EditText minPSVal1 = (EditText) view.findViewById(R.id.minPSVal1);

			if (segment1 == 0) {
				EditText par2_slab = (EditText) view.findViewById(R.id.slabVal2);
				EditText par2_min = (EditText) view.findViewById(R.id.minPSVal2);
				hideOrShowView(slabVal1, values[0].split(",")[0], view);
				hideOrShowView(minPSVal1, values[0].split(",")[1], view);
				hideOrShowView(par2_slab, values[1].split(",")[0], view);
				hideOrShowView(par2_min, values[1].split(",")[1], view);
			} else {
				EditText par1_slab = (EditText) view.findViewById(R.id.slabVal1);
				EditText par1_min = (EditText) view.findViewById(R.id.minPSVal1);
				EditText futperlot = (EditText) view.findViewById(R.id.fPerLotVal);
				EditText optperlot = (EditText) view.findViewById(R.id.oPerLotVal);
				hideOrShowView(par1_slab, values[0].split(",")[0], view);
				hideOrShowView(par1_min, values[0].split(",")[1], view);
				hideOrShowView(futperlot, values[0].split(",")[2], view);
				hideOrShowView(optperlot, values[1].split(",")[0], view);
			}
			// A non-empty preference tags the segment view true so validateinput checks it.
			if (!TRADEPREFS[segment1].isEmpty()) {
				view.setTag(ENABLED);

			} else {
				// segment not chosen in trade preferences
				GlobalClass.disableViews(view);
				// Greyed and tagged false, so validateinput skips it; sendData sends zeros for it
				// based on the same TRADEPREFS entry.
				view.setBackgroundColor(getResources().getColor(R.color.gray));
				view.setTag(!ENABLED);
			}

		} catch (Resources.NotFoundException e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * A value that is negative or not parseable (value stays -1) shows DEFAULT_VALUE, is tagged
	 * false, disabled, and has its slab, minimum or future per-lot background turned black
	 * according to the field's hint. For example, "-1" becomes a disabled "0.00", while "0.05" is
	 * shown and enabled. Disabled fields are later skipped by isBlankOrZeroValue.
	 */
	private void hideOrShowView(EditText valTV, String val, View view) {
		double value = -1;
		try {
			value = Double.parseDouble(val);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (value < 0) {
			valTV.setText(DEFAULT_VALUE);
			valTV.setTag(false);	

			if(valTV.getHint().toString().equalsIgnoreCase("futperlot")) {
				view.findViewById(R.id.futPerLot).setBackgroundColor(
						getResources().getColor(R.color.black));
			}
			else if(valTV.getHint().toString().equalsIgnoreCase("minps")) {
				view.findViewById(R.id.minPSLayout).setBackgroundColor(
							getResources().getColor(R.color.black));
			}
			else if (valTV.getHint().toString().equalsIgnoreCase("slab")) {
				view.findViewById(R.id.slabLayout).setBackgroundColor(
						getResources().getColor(R.color.black));
			}
			valTV.setEnabled(false);
		} else {			
			valTV.setText(val);
			valTV.setTag(true);
			valTV.setEnabled(true);
		}
		// Checked last so a read-only form overrides the enable above.
		if (editable == 2) {
			valTV.setEnabled(false);
		}
	}

	
	/**
	 * Asks getDocumentMaster for the stored image of category imgId; the reply passes through
	 * process to displayImage.
	 */
	private void fetchData(int imgId) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imgid",""+ imgId));
		nameValuePairs.add(new BasicNameValuePair("pan", GlobalClass.Pan));
		nameValuePairs.add(new BasicNameValuePair("scheme", GlobalClass.Pan));
		ReadTaskPost task = new ReadTaskPost(GlobalClass.mainContext, this,nameValuePairs);
		task.execute(new String[] { Config.HTTP_URL + Servlets.getDocumentMaster });

	}

	/**
	 * Checks every segment tagged true with validateValues, then the payment fields. Returns false
	 * after showing the first problem found. Before displayData has tagged the segments the tag is
	 * null, the unboxing throws, and the catch returns false.
	 */
	private boolean validateinput() {
		try {
			View view;
			for (int j = 0; j < segmentArr.length; j++) {
				view = rootView.findViewById(segmentArr[j]);
				if( (boolean) view.getTag()){
				if (!validateValues(j, view)) {
					return false;
				}}
			}
			// An empty amount clears the cheque data and fails. Online skips all cheque checks. An
			// amount below 1 clears the cheque data and passes. Otherwise cheque number, bank,
			// date and an image are required.
			String marginAmount = marginET.getText().toString().trim();
			if (marginAmount.length() > 0) {
				if (marginAmount.equalsIgnoreCase("")) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,
							"Please enter Amount");
					return false;
				}
				else if (onlineRB.isChecked()) {
					return true;
				}
				else if (Integer.parseInt(marginAmount) < 1) {
					chequeNoET.setText("");
					dateET.setText("");
							chequeBitmap = null;
					viewBtn.setVisibility(View.GONE);
					
				} else {
					if (chequeNoET.length() == 0){
						GlobalClass.showAlertDialog(GlobalClass.mainContext,
								"Please enter Cheque Number");
						return false;}
					else if(bankNameET.length() == 0){
						GlobalClass.showAlertDialog(GlobalClass.mainContext,
								"Please enter Bank Name");
						return false;
					}
					else if (dateET.length() == 0){
						GlobalClass.showAlertDialog(GlobalClass.mainContext,
								"Please enter Cheque Date");
						return false;
					}
					else if (chequeBitmap == null && viewBtn.getVisibility() != View.VISIBLE){
						GlobalClass.showCustomToast(GlobalClass.mainContext,"Cheque image is not captured");
						return false;
					}
				}
			} else {
				chequeNoET.setText("");
				dateET.setText("");
				chequeBitmap = null;
				viewBtn.setVisibility(View.GONE);
				GlobalClass.showAlertDialog(GlobalClass.mainContext,
						"Please enter Details");
				
				return false;
			}
		} catch (Exception e) {
			GlobalClass.error(e);
			return false;
		}
		return true;
	}

	/**
	 * Checks slots 4j to 4j+3 of both arrays for segment j; for example, j = 1 covers fields and
	 * radios 4 to 7. The radio checks sit inside the field loop, so a missing side choice is
	 * reported once the first field passes. The second side group is required only outside cash.
	 */
	private boolean validateValues(int j, View view) {
		int slno = 4 * j;
		try {
			@SuppressWarnings("static-access")
			String segName = ((TextView) view.findViewById(R.id.segmentName)).getText().toString().trim();
			for (int i = slno; i < slno+4; i++) {
				if (isBlankOrZeroValue(valueTVArr[i], j, view)) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,
							GlobalClass.errorMessageForBrokerage(valueTVArr[i], j, view));
					valueTVArr[i].requestFocus();
					return false;
				}
				else if (!brokTypeRBArr[slno].isChecked() && !brokTypeRBArr[slno+1].isChecked()) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,"Please select either one side or both side brokerage type in "+segName);
					return false;
				}
				else if(j!=0) {
					if (!brokTypeRBArr[slno+2].isChecked() && !brokTypeRBArr[slno+3].isChecked()) {
						GlobalClass.showAlertDialog(GlobalClass.mainContext,"Please select either one side or both side brokerage type in "+segName);
						return false;
					} 
				}	
			}
		} catch (Exception e) {
			GlobalClass.error(e);
			return false;
		}
		return true;
	}


	/**
	 * Returns true when an enabled field is blank or out of range. Slab must be in (0, 2.5],
	 * minimum in (0, 0.25], and future or option per lot in (0, 100]. For example, a slab of 2.6
	 * or a minimum of 0 returns true. Disabled fields and unparsable text return false. Fields are
	 * identified by comparing them with the segment's own views.
	 */
	private boolean isBlankOrZeroValue(EditText et, int segment, View view) {
		try {
			if(!et.isEnabled())
				return false;
			if (et.getText().toString().trim().length() == 0)
				return true;
			else {
				double val = Double.parseDouble(et.getText().toString());
				if (segment == 0) {
					if (et == view.findViewById(R.id.slabVal1)
							|| et == view.findViewById(R.id.slabVal2)) {
						if ((val <= 0) || (val > 2.5))
							return true;
					} else if (et == view.findViewById(R.id.minPSVal1)
							|| et == view.findViewById(R.id.minPSVal2))
						if ((val <= 0) || (val > 0.25))
							return true;
				} else {

						if (et == view.findViewById(R.id.slabVal1)) {
							if ((val <= 0) || (val > 2.5))
								return true;
						} else if (et == view.findViewById(R.id.minPSVal1)) {
							if ((val <= 0) || (val > 0.25))
								return true;
						} else if (et == view.findViewById(R.id.fPerLotVal)) {
							if ((val <= 0) || (val > 100))
								return true;
						} else if (et == view.findViewById(R.id.oPerLotVal)) {
							if ((val <= 0) || (val > 100))
								return true;
						}
					}
			}
		} catch (NumberFormatException e) {
			GlobalClass.error(e);
		}
		return false;
	}

	/**
	 * Posts the form with FORMID 132. Each segment whose TRADEPREFS entry is empty sends zeros;
	 * otherwise its field texts are parsed and its radio pairs are sent as 1, 2 or 0. The cheque
	 * details use the "|" layout that displayData splits, and a blank amount is sent as "0". The
	 * reply comes back to processData.
	 */
	public void sendData() {
		try {
			String checkDetails = chequeNoET.getText().toString()+"|"+bankNameET.getText().toString()+"|"+dateET.getText().toString();
			String amount = marginET.getText().toString().trim();
			if(amount.equalsIgnoreCase("")){
				amount = "0";
			}
			FormJsonData req = new FormJsonData();
			req.add(JSONKeys.PAN, GlobalClass.Pan);
			req.add(JSONKeys.ROID, GlobalClass.ROId);
			req.add(JSONKeys.FORMID, 132);
			req.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
			// The length guard means a TRADEPREFS array too short for a segment sends that
			// segment's parsed values.
			if (TRADEPREFS.length>0&&TRADEPREFS[0].isEmpty()) {
				req.add(JSONKeys.E_INTRA_PERC1, 0);
				req.add(JSONKeys.E_INTRA_MIN1, 0);
				req.add(JSONKeys.E_DELIVERY_PERC1, 0);
				req.add(JSONKeys.E_DELIVERY_MIN1, 0);
				req.add(JSONKeys.E_INTRA_BROKTYPE, 0);
			} else {
				req.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(eqIntradaySlabPerVal.getText().toString()));
				req.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(eqIntradayMinPSVal.getText().toString()));
				req.add(JSONKeys.E_DELIVERY_PERC1,Double.parseDouble( eqDeliverySlabPerVal.getText().toString()));
				req.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(eqDeliveryMinPSVal.getText().toString()));

				//for Equity brok type
				req.add(JSONKeys.E_INTRA_BROKTYPE, getBrokTypeValue(
						brokTypeRBArr[0], brokTypeRBArr[1]));
			}
			if (TRADEPREFS.length>1&&TRADEPREFS[1].isEmpty()) {
				req.add(JSONKeys.DF_INTRA_PERC1, 0);
				req.add(JSONKeys.DF_INTRA_MIN1, 0);
				req.add(JSONKeys.DF_PERLOT, 0);
				req.add(JSONKeys.DO_PERLOT, 0);
				req.add(JSONKeys.DF_BROKTYPE, 0);
				req.add(JSONKeys.DO_BROKTYPE, 0);
			} else {
				req.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(derivativeSlabPerVal.getText().toString()));
				req.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(derivativeMinPSVal.getText().toString()));
				req.add(JSONKeys.DF_PERLOT, Double.parseDouble(derivativeFutPerLot.getText().toString()));
				req.add(JSONKeys.DO_PERLOT, Double.parseDouble(derivativeOptPerLot.getText().toString()));
				//for derivative brok type
				req.add(JSONKeys.DF_BROKTYPE, getBrokTypeValue(
						brokTypeRBArr[4], brokTypeRBArr[5]));
				req.add(JSONKeys.DO_BROKTYPE, getBrokTypeValue(
						brokTypeRBArr[6], brokTypeRBArr[7]));
			}
			if (TRADEPREFS.length>2&&TRADEPREFS[2].isEmpty()) {
				req.add(JSONKeys.CF_INTRA_PERC1, 0);
				req.add(JSONKeys.CF_INTRA_MIN1, 0);
				req.add(JSONKeys.CF_PERLOT, 0);
				req.add(JSONKeys.CO_PERLOT, 0);
				req.add(JSONKeys.CF_BROKTYPE, 0);
				req.add(JSONKeys.CO_BROKTYPE, 0);
			} else {
				req.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(currSlabPerVal.getText().toString()));
				req.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(currMinPSVal.getText().toString()));
				req.add(JSONKeys.CF_PERLOT, Double.parseDouble(currFutPerLot.getText().toString()));
				req.add(JSONKeys.CO_PERLOT, Double.parseDouble(currOptPerLot.getText().toString()));
				//for currency brok type
				req.add(JSONKeys.CF_BROKTYPE, getBrokTypeValue(
						brokTypeRBArr[8], brokTypeRBArr[9]));
				req.add(JSONKeys.CO_BROKTYPE, getBrokTypeValue(
						brokTypeRBArr[10], brokTypeRBArr[11]));
			}
			if (TRADEPREFS.length>3&&TRADEPREFS[3].isEmpty()) {
				req.add(JSONKeys.MF_INTRA_PERC1, 0);
				req.add(JSONKeys.MF_INTRA_MIN1, 0);
				req.add(JSONKeys.MF_PERLOT, 0);
				req.add(JSONKeys.MO_PERLOT, 0);
				req.add(JSONKeys.MF_BROKTYPE, 0);
				req.add(JSONKeys.MO_BROKTYPE, 0);
			} else {
				req.add(JSONKeys.MF_INTRA_PERC1, Double.parseDouble(commSlabPerVal.getText().toString()));
				req.add(JSONKeys.MF_INTRA_MIN1, Double.parseDouble(commMinPSVal.getText().toString()));
				req.add(JSONKeys.MF_PERLOT, Double.parseDouble(commFutPerLot.getText().toString()));
				req.add(JSONKeys.MO_PERLOT, Double.parseDouble(commOptPerLot.getText().toString()));
				//for commodity brok type
				req.add(JSONKeys.MF_BROKTYPE, getBrokTypeValue(
						brokTypeRBArr[12], brokTypeRBArr[13]));
				req.add(JSONKeys.MO_BROKTYPE, getBrokTypeValue(
						brokTypeRBArr[14], brokTypeRBArr[15]));
			}
			req.add(JSONKeys.BROK_SCHEME_SELECTED, schemeSpinner.getSelectedItem().toString().trim());
			req.add(JSONKeys.MARGIN, amount);
			// 1 online, 2 cheque, 3 no payment; the same codes displayData reads back as mode.
			req.add(JSONKeys.PAYMENT_MODE, onlineRB.isChecked() ? 1 : chequeRB.isChecked() ? 2 : 3);
			req.add(JSONKeys.BANK_DET, checkDetails);
			new SendDataToServer(GlobalClass.mainContext,
					BrokerageDetails_New.this, BrokerageDetails_New.this,
					MsgConstants.SAVE_BROKERADE_DET_NEW, req.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Maps a one-side/both-side pair to 1 or 2, and to 0 when neither is checked.
	 */
	private int getBrokTypeValue(RadioButton b1, RadioButton b2) {
		if(b1.isChecked()){
			return 1;
		}
		else if(b2.isChecked()){
			return 2;
		}else{
			return 0;
		}
	}

	/**
	 * Capture needs cheque number, date and amount first. View shows the bitmap held in memory, or
	 * fetches the stored one from the server when none is held.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == captureBtn.getId()) {
			if (!chequeNoET.getText().toString().trim().isEmpty() && !dateET.getText().toString().trim().isEmpty() && !marginET.getText().toString().trim().isEmpty())
				openImageChooser(cheque, SELECT_CHEQUE);
			else {
				GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
			}
		} else if (view.getId() == viewBtn.getId()) {
			
				if (chequeBitmap != null)
					showImage();
				else  {
					fetchData(IMG_ID);
				}
		}
	}

	/**
	 * Shows chequeBitmap in a dialog built from the popup layout, with a Done button that
	 * dismisses it.
	 */
	@SuppressWarnings("deprecation")
	private void showImage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
			// add a button
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//dismiss the image dialog after clicking "Done" button
				}
			});
			final AlertDialog dialog = builder.create();
			View view = ((Activity) GlobalClass.mainContext).getLayoutInflater().inflate(R.layout.alertboxpopupimage, null);
			((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(chequeBitmap);
			dialog.setView(view);//then we set the alertdailog view here
			// The title feature is requested before show, since window features must be set before
			// the dialog's content is created.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();

		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Launches the camera to write a full-size photo to GlobalClass.dir as PAN_name.jpg, so each
	 * new capture of the same name replaces the file. The activity starts the intent, so the
	 * result carries requestCode and is read in onActivityResult.
	 */
	@SuppressLint("SdCardPath")
	void openImageChooser(String imageName, int requestCode) {
		try
		
		{


			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File file = new File(GlobalClass.dir,GlobalClass.Pan+"_"+imageName+".jpg");

			// the camera app writes the capture to this file through the app's FileProvider
			Uri uri =  FileProvider.getUriForFile(GlobalClass.mainContext,GlobalClass.mainContext.getApplicationContext()
					.getPackageName() + ".provider", file);

			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					uri);

			// A plain file Uri is kept for ImageCompression, while the camera receives the
			// provider Uri.
			imageUri = Uri.fromFile(file);
			// Recorded just before launch so deleteLastPhotoTaken gets the capture start time.
			captureTime = new Date().getTime();
			getActivity().startActivityForResult(intent,requestCode);

		}catch (Exception e)
		{
			GlobalClass.error(e);
		}

	}

	@Override
	public void reqSent(int taskCode) {

	}
	/**
	 * Handles only successful results when a capture Uri exists, skipping the online payment
	 * result code once onlinePayment is set. The photo is compressed, stored, marked as changed
	 * for upload, and deleteLastPhotoTaken is called with the capture time.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if ((onlinePayment == null || OnlinePayment.RESULT_CODE != requestCode)
					&& imageUri != null && resultCode == Activity.RESULT_OK) {
				ImageCompression imageCompression = new ImageCompression(
						GlobalClass.mainContext, imageUri);
				Bitmap bitmap = imageCompression.getCompressedImageBitMap();
				setBitMap(requestCode, bitmap);
				isImgChanged = true;
				EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Stores the bitmap and reveals the view button only for SELECT_CHEQUE; the caller sets
	 * isImgChanged for any request code.
	 */
	private void setBitMap(int requestCode, Bitmap bitmap) {
		if (requestCode == SELECT_CHEQUE) {
			try {
				chequeBitmap = bitmap;
				viewBtn.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				GlobalClass.error(e);
			}
		}
	}
}
