package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.Forms.AdditionalBankDetails;
import com.bridafen.ekyc_sajag.Forms.CorrespondingAddress;
import com.bridafen.ekyc_sajag.Forms.DPDetails;
import com.bridafen.ekyc_sajag.Forms.Esigner;
import com.bridafen.ekyc_sajag.Forms.GaurdianDetails;
import com.bridafen.ekyc_sajag.Forms.Introducer;
import com.bridafen.ekyc_sajag.Forms.NomineeDetails;
import com.bridafen.ekyc_sajag.Forms.NomineeDetails_Multiple;
import com.bridafen.ekyc_sajag.Forms.PermanentAddress;
import com.bridafen.ekyc_sajag.Forms.PersonalDetails;
import com.bridafen.ekyc_sajag.Forms.PrimaryBankDetails;
import com.bridafen.ekyc_sajag.Forms.RegulatoryDisclosure;
import com.bridafen.ekyc_sajag.Forms.RegulatoryDisclosure_new;
import com.bridafen.ekyc_sajag.Forms.RegulatoryDisclosure_zen;
import com.bridafen.ekyc_sajag.Forms.Review;
import com.bridafen.ekyc_sajag.Forms.StandardQuestions;
import com.bridafen.ekyc_sajag.Forms.TradingPreferenceNew;
import com.bridafen.ekyc_sajag.Forms.TradingPreferences;
import com.bridafen.ekyc_sajag.Forms.UploadMutipleDocsNew;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDeatils_kaynet;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Acagarwal;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_MadrasEQ;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Prithvi;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Profitmart;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_lakshmishree;
import com.bridafen.ekyc_sajag.Forms.brokerage.Brokerage_Navia;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Hosts the form fragments, one at a time, under a strip with one tab per form of
 * ObjectHolder.formInfoList in sequence order. Forms move on through displayFragment with the
 * server's next form id.
 */
public class MainActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * The form that registered last receives every result started on this activity.
     */
    public static ActivityResult activityResult;

    /**
     * 1 shows the guardian form (6); set from the nominee save reply.
     */
    public static int guardianReq;

    /**
     * 1 shows the additional bank form (9); 2 hides it.
     */
    public static int additionalBank_yn;

    /**
     * 1 means the permanent address is the correspondence address, which hides the permanent
     * address tab (3); 2 or 0 shows it.
     */
    public static int isPermAdrrcorrAddr;

    // Request codes of the activity result registry (a fragment's own startActivityForResult)
    // start here; those results reach the fragment itself.
    private static final int REGISTRY_REQUEST_CODES = 0x10000;

    private LinearLayout formTabs;
    private ProgressBar formProgress;
    private final ArrayList<StructFormInfo> tabForms = new ArrayList<>();
    private int currentForm;
    private int formComplete;
    private boolean allowBackNavigation;
    private boolean tabsEnabled = true;
    private boolean rejectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalClass.mainContext = this;
        setContentView(R.layout.activity_main_forms);
        formTabs = findViewById(R.id.formTabs);
        formProgress = findViewById(R.id.formProgress);

        Intent intent = getIntent();
        int nextForm = intent.getIntExtra(JSONKeys.NEXT_FORM, 0);
        additionalBank_yn = intent.getIntExtra(JSONKeys.ADDBANKYN, 0);
        guardianReq = intent.getIntExtra(JSONKeys.GAURDIAN_REQUIRED, 0);
        formComplete = intent.getIntExtra(JSONKeys.FORMCOMPLETE, 0);
        allowBackNavigation = intent.getBooleanExtra(JSONKeys.ALLOW_BACK_NAVIGATION, false);
        isPermAdrrcorrAddr = 0;
        GlobalClass.latestFormFilled = nextForm;
        if (savedInstanceState != null) {
            GlobalClass.latestFormFilled = savedInstanceState.getInt("latestFormFilled", nextForm);
            currentForm = savedInstanceState.getInt("currentForm", 0);
        }

        initTabs();
        if (savedInstanceState == null)
            displayFragment(nextForm);
        else
            refreshTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalClass.mainContext = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentForm", currentForm);
        outState.putInt("latestFormFilled", GlobalClass.latestFormFilled);
    }

    /**
     * Shows the form with this id; ids without a form (0, unknown) are ignored.
     */
    public void displayFragment(int formId) {
        try {
            Fragment fragment = getFragment(formId);
            if (fragment == null)
                return;
            getSupportFragmentManager().beginTransaction().replace(R.id.formContainer, fragment).commit();
            currentForm = formId;
            if (GlobalClass.getSequence(formId) > GlobalClass.getSequence(GlobalClass.latestFormFilled))
                GlobalClass.latestFormFilled = formId;
            refreshTabs();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Allows or blocks moving to another form through the tabs.
     */
    public void enableDisableTabs(boolean enable) {
        tabsEnabled = enable;
        rejectMode = false;
        refreshTabs();
    }

    /**
     * As enableDisableTabs, but the document upload and review tabs stay usable so that a
     * rejected application can be corrected and sent again.
     */
    public void enableDisableTabs_reject(boolean enable) {
        tabsEnabled = enable;
        rejectMode = true;
        refreshTabs();
    }

    /**
     * Form id to form. Where several forms serve one id, the broker's package picks the variant
     * whose code is written for it.
     */
    private Fragment getFragment(int formId) {
        String pkgName = GlobalClass.pkgName;
        switch (formId) {
            case Forms.personalDetForm:
                return PersonalDetails.newInstance(formId);
            case Forms.corrAddressForm:
                return CorrespondingAddress.newInstance(formId);
            case Forms.permAdrressForm:
                return PermanentAddress.newInstance(formId);
            case Forms.tradingPrefForm:
                if (pkgName.contains("ekyc_rWadiwala") || pkgName.contains("ekyc_narnolia"))
                    return TradingPreferenceNew.newInstance(formId);
                return TradingPreferences.newInstance(formId);
            case Forms.nomineeDet:
                if (pkgName.contains("ekyc_acumen") || pkgName.contains("ekyc_bnr"))
                    return NomineeDetails_Multiple.newInstance(formId);
                return NomineeDetails.newInstance(formId);
            case Forms.guardianDet:
                return GaurdianDetails.newInstance(formId);
            case Forms.dPSchemeAndBrokerage:
                return DPDetails.newInstance(formId);
            case Forms.primaryBankDetails:
                return PrimaryBankDetails.newInstance(formId);
            case Forms.additionalBankDetails:
                return AdditionalBankDetails.newInstance(formId);
            case Forms.regulatoryDisclosure:
                if (pkgName.contains("ekyc_iss"))
                    return RegulatoryDisclosure_new.newInstance(formId);
                return RegulatoryDisclosure.newInstance(formId);
            case Forms.regulatoryDisclosure_zen:
                return RegulatoryDisclosure_zen.newInstance(formId);
            case Forms.introducer:
                return Introducer.newInstance(formId);
            case Forms.uploadDocuments:
                return UploadMutipleDocsNew.newInstance(formId);
            case Forms.Brokerage:
                if (pkgName.contains("ekyc_acagarwal"))
                    return BrokerageDetails_Acagarwal.newInstance(formId);
                return BrokerageDetails.newInstance(formId);
            case Forms.Brokerage_Prithvi:
                if (pkgName.contains("ekyc_profitmart"))
                    return BrokerageDetails_Profitmart.newInstance(formId);
                if (pkgName.contains("ekyc_lakshmishree"))
                    return BrokerageDetails_lakshmishree.newInstance(formId);
                return BrokerageDetails_Prithvi.newInstance(formId);
            case Forms.Brokerage_New:
                return BrokerageDetails_New.newInstance(formId);
            case Forms.Brokerage_kaynet:
                return BrokerageDeatils_kaynet.newInstance(formId);
            case Forms.Brokerage_Madras_EQ:
                return BrokerageDetails_MadrasEQ.newInstance(formId);
            case Forms.Brokerage_navia:
                return Brokerage_Navia.newInstance(formId);
            case Forms.reviewScreen:
                return Review.newInstance(formId);
            case Forms.eSigner:
                return Esigner.newInstance(formId);
            case Forms.standardQuestions:
                return StandardQuestions.newInstance(formId);
        }
        return null;
    }

    /**
     * One tab per listed form that has a screen, ordered by sequence, labelled with the form
     * label.
     */
    private void initTabs() {
        tabForms.clear();
        formTabs.removeAllViews();
        for (StructFormInfo formInfo : ObjectHolder.formInfoList) {
            if (getFragment(formInfo.getId()) != null)
                tabForms.add(formInfo);
        }
        Collections.sort(tabForms, new Comparator<StructFormInfo>() {
            @Override
            public int compare(StructFormInfo f1, StructFormInfo f2) {
                return Integer.compare(f1.getSequence(), f2.getSequence());
            }
        });
        for (final StructFormInfo formInfo : tabForms) {
            TextView tab = new TextView(this);
            tab.setText(formInfo.getLabel());
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formInfo.getId() != currentForm)
                        displayFragment(formInfo.getId());
                }
            });
            formTabs.addView(tab);
        }
    }

    /**
     * Tabs of forms before the furthest one reached (all, once the form is complete) are done and
     * can be opened; the current tab is marked; the guardian, additional bank and permanent
     * address tabs show only when needed.
     */
    private void refreshTabs() {
        int reachedSeq = GlobalClass.getSequence(GlobalClass.latestFormFilled);
        int shown = 0, position = 0;
        for (int i = 0; i < tabForms.size(); i++) {
            int id = tabForms.get(i).getId();
            int seq = tabForms.get(i).getSequence();
            TextView tab = (TextView) formTabs.getChildAt(i);

            boolean visible = id == currentForm || isFormShown(id);
            tab.setVisibility(visible ? View.VISIBLE : View.GONE);
            boolean reached = formComplete == 1 || seq <= reachedSeq;
            boolean usable = tabsEnabled || (rejectMode && (id == Forms.uploadDocuments || id == Forms.reviewScreen));
            tab.setEnabled(reached && usable);

            if (id == currentForm) {
                tab.setBackgroundColor(Color.rgb(21, 101, 192));
                tab.setTextColor(Color.WHITE);
            } else if (formComplete == 1 || seq < reachedSeq) {
                tab.setBackgroundColor(Color.rgb(200, 230, 201));
                tab.setTextColor(Color.BLACK);
            } else {
                tab.setBackgroundColor(Color.rgb(238, 238, 238));
                tab.setTextColor(Color.DKGRAY);
            }
            if (visible) {
                shown++;
                if (seq <= GlobalClass.getSequence(currentForm))
                    position = shown;
            }
        }
        formProgress.setMax(shown);
        formProgress.setProgress(position);
    }

    private boolean isFormShown(int formId) {
        if (formId == Forms.guardianDet)
            return guardianReq == 1;
        if (formId == Forms.additionalBankDetails)
            return additionalBank_yn == 1;
        if (formId == Forms.permAdrressForm)
            return isPermAdrrcorrAddr != 1;
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result of what the forms start on this activity (camera, gallery, crop, merge,
        // location settings, payment) goes to the registered form, whatever its result code.
        if (requestCode < REGISTRY_REQUEST_CODES && activityResult != null)
            activityResult.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Razorpay Checkout reports to the activity it was opened on; the payment in progress takes
     * the result (status 1 paid, 0 failed).
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        if (GlobalClass.paymentResult != null)
            GlobalClass.paymentResult.onPaymentResp(1, RESULT_OK, paymentId);
    }

    @Override
    public void onPaymentError(int code, String response) {
        if (GlobalClass.paymentResult != null)
            GlobalClass.paymentResult.onPaymentResp(0, code, response);
    }

    @Override
    public void onBackPressed() {
        if (allowBackNavigation)
            super.onBackPressed();
        else
            GlobalClass.showAlertDialogWithNegativeButton(this);
    }
}
