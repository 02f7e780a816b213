/*
 * Numeric ids for the forms, plus the shared static progress state built from them. getFormsList
 * lazily creates the fixed display order. initFormStatus turns each listed id into a pending,
 * visible FormStatus named from Android string resources. changeFormStatus then moves the
 * selection and stamps a status onto forms with lower ids. initFormStatus must run before
 * changeFormStatus, which otherwise does nothing.
 */
package com.bridafen.ekyc_sajag.constants;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Forms {
	/**
	 * Ids are identities, not positions: display order comes from getFormsList, and only the ids
	 * it lists get a status entry or a name.
	 */
	public static final int Brokerage 		  =   13;
	public static final int additionalBankDetails =   9;
	public static final int corrAddressForm = 2;
	public static final int dPSchemeAndBrokerage = 7;
	public static final int guardianDet = 6;
	public static final int introducer = 11;
	public static final int nomineeDet = 5;
	public static final int permAdrressForm = 3;
	public static final int personalDetForm = 1;
	public static final int primaryBankDetails = 8;
	public static final int regulatoryDisclosure = 10;
	public static final int reviewScreen=14;
	public static final int tradingPrefForm = 4;
	public static final int uploadDocuments = 12;
	public static final int regulatoryDisclosure_zen = 101;
	public static final int eSigner = 15;
	public static final int Brokerage_New 		  =   132;
	public static final int Brokerage_Prithvi 		  =   131;
	public static final int Brokerage_kaynet 		  =   133;
	public static final int Brokerage_Madras_EQ 		  =   134;
	public static final int Brokerage_Madras_COMM 		  =   135;
	public static final int Brokerage_navia 		  =   136;
	public static final int standardQuestions =16;

	public static ArrayList<Integer> formList;
	public static ArrayList<FormStatus> formStatusesAL;
	public static HashMap<Integer, FormStatus> formStatuses;
	
	public static ArrayList<Integer> getFormsList(){
		
		// Built once and then cached; this order becomes the order of formStatusesAL, starting
		// with ids 7 and 13 before 1. A new form needs an entry here and a case in getFormName,
		// otherwise its name is empty.
		if(formList==null){
			formList = new ArrayList<>();

			formList.add(dPSchemeAndBrokerage);
			formList.add(Brokerage);
			formList.add(personalDetForm);
			formList.add(corrAddressForm);
			formList.add(permAdrressForm);
			formList.add(regulatoryDisclosure);
			formList.add(tradingPrefForm);

			formList.add(primaryBankDetails);
			formList.add(additionalBankDetails);

			formList.add(nomineeDet);
			formList.add(guardianDet);

			formList.add(reviewScreen);

			formList.add(uploadDocuments);

			formList.add(eSigner);

		}
		return formList;
	}


	public static void initFormStatus(){
		if(formStatusesAL==null)formStatusesAL = new ArrayList<FormStatus>();

		// Cleared and refilled on every call, so statuses and selections set earlier are lost and
		// each listed form restarts as pending and visible.
		formStatusesAL.clear();
		for(int i=0;i<getFormsList().size();i++){
			FormStatus formStatus = new FormStatus(
					getFormsList().get(i), FormStatus.FORM_PENDING, getFormName(getFormsList().get(i)), true);
			formStatusesAL.add(formStatus);
		}
	}


	/**
	 * Resolves a display name through GlobalClass.mainContext. Ids without a case, such as
	 * introducer or standardQuestions, give an empty string, and so does any lookup failure, which
	 * is also passed to GlobalClass.onError.
	 */
	private static String getFormName(Integer id) {
		String formName = "";
		
		try {

			switch(id) {
				case personalDetForm:
					formName = GlobalClass.mainContext.getResources().getString(R.string.personal_details);
					break;
				case corrAddressForm:
					formName = GlobalClass.mainContext.getResources().getString(R.string.correspondence_address);
					break;
				case permAdrressForm:
					formName = GlobalClass.mainContext.getResources().getString(R.string.permanent_address);
					break;
				case tradingPrefForm:
					formName = GlobalClass.mainContext.getResources().getString(R.string.trading_preferences);
					break;
				case nomineeDet:
					formName = GlobalClass.mainContext.getResources().getString(R.string.nominee_details);
					break;
				case guardianDet:
					formName = GlobalClass.mainContext.getResources().getString(R.string.guardian_details);
					break;
				case dPSchemeAndBrokerage:
					formName = GlobalClass.mainContext.getResources().getString(R.string.dpscheme_brokerage);
					break;
				case primaryBankDetails:
					formName = GlobalClass.mainContext.getResources().getString(R.string.primary_bank_details);
					break;
				case additionalBankDetails:
					formName = GlobalClass.mainContext.getResources().getString(R.string.additional_bank_details);
					break;
				case regulatoryDisclosure:
					formName = GlobalClass.mainContext.getResources().getString(R.string.regulatory_disclosure);
					break;
				case uploadDocuments:
					formName = GlobalClass.mainContext.getResources().getString(R.string.upload_docs);
					break;
				case Brokerage:
					formName = GlobalClass.mainContext.getResources().getString(R.string.brokerage);
					break;
				case reviewScreen:
					formName = GlobalClass.mainContext.getResources().getString(R.string.reviewScreen);
					break;
				case eSigner:
					formName = GlobalClass.mainContext.getResources().getString(R.string.eSigner);
					break;
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
		
		return formName;
	}
	/**
	 * Clears every selection, then selects the entry whose number equals currFormId. The status
	 * change follows id order, not list order: with currFormId 3, visible forms 1 and 2 get
	 * newStatus, while 7 and 13, though listed before them, keep theirs. Hidden forms keep their
	 * status. Returns without change when getFormsList or initFormStatus has not run yet.
	 */
	public static void changeFormStatus(int currFormId, int newStatus){
		try {
			
			if(formList==null)return;
			
			if(formStatusesAL==null)return;

			for(int i=0;i<formStatusesAL.size();i++){
				FormStatus formStatus = formStatusesAL.get(i);
				formStatus.setFormSelected(false);
				if(formStatus.getFormNumber()<currFormId&&formStatus.isFormVisible()){
					formStatus.setFormStatus(newStatus);
				}

				if(formStatus.getFormNumber()==currFormId){
					formStatus.setFormSelected(true);
				}
			}
		} catch(Exception e) {
			GlobalClass.onError("", e);
		}
	}
	
	

}
