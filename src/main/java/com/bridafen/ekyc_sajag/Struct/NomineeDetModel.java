/*
 * Holds the input widgets and a few string values for one nominee entry on a form. Code that
 * builds the entry can store each widget once, and code that checks or submits it can read them
 * back. Every member is a plain getter or setter with no checks. View fields start null until set,
 * and the three address strings start empty. Nothing here reads or writes widget text itself.
 */
package com.bridafen.ekyc_sajag.Struct;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class NomineeDetModel
{
    /**
     * Identifier of this entry, kept as text and not tied to any view.
     */
    private String nomineeId;
    /**
     * Spinners for the name prefix, residualSec and the relationship. The relationship also has an
     * EditText below, and the two are set independently.
     */
    private Spinner namePrefix, residualSecSpn, relationshipSpn;
    private Button removeBtn;
    /**
     * Each getter returns the widget itself, so callers read and write its text directly.
     */
    private EditText firstName, middleName, lastName,
            relationship, dob, aadhar, panNo, sharePer,
            contactNo, emailId, addrLine1, addrLine2,
            addrLine3, pinCode, city, state, district,
            country;
    /**
     * Held alongside the city EditText; the two are stored and returned independently.
     */
    private  Spinner citySpin;
    /**
     * level1View and level2View are exposed as getParentView and getNomineeInfoView rather than
     * under their field names.
     */
    private View level1View, level2View, otherDetLayout, citylayoutET;
    /**
     * A PAN string kept apart from the panNo EditText; setting one does not change the other.
     */
    private String nomPAN;
    /**
     * Stored next to citylayoutET, with no link between the two.
     */
    private LinearLayout cityview;
    private TextView nomineeTitle;

    /**
     * The group is reached through getAddrType and setAddrType.
     */
    private RadioGroup addrTypeRG;
    private RadioButton corrAddrRB, permAddrRB, otherAddrRB;

    /**
     * Empty rather than null until set.
     */
    private String corrAddr = "", permAddr = "", otherAddr = "";

    public View getCitylayoutET() {
        return citylayoutET;
    }

    public void setCitylayoutET(View citylayoutET) {
        this.citylayoutET = citylayoutET;
    }

    public LinearLayout getCityview() {
        return cityview;
    }

    public void setCityview(LinearLayout cityview) {
        this.cityview = cityview;
    }

    public String getNomineeId() {
        return nomineeId;
    }

    public void setNomineeId(String nomineeId) {
        this.nomineeId = nomineeId;
    }

    public TextView getNomineeTitle() {
        return nomineeTitle;
    }

    public void setNomineeTitle(TextView nomineeTitle) {
        this.nomineeTitle = nomineeTitle;
    }

    public Button getRemoveBtn() {
        return removeBtn;
    }

    public void setRemoveBtn(Button removeBtn) {
        this.removeBtn = removeBtn;
    }

    public Spinner getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(Spinner namePrefix) {
        this.namePrefix = namePrefix;
    }

    public EditText getFirstName() {
        return firstName;
    }

    public void setFirstName(EditText firstName) {
        this.firstName = firstName;
    }

    public EditText getMiddleName() {
        return middleName;
    }

    public void setMiddleName(EditText middleName) {
        this.middleName = middleName;
    }

    public EditText getLastName() {
        return lastName;
    }

    public void setLastName(EditText lastName) {
        this.lastName = lastName;
    }

    public EditText getRelationship() {
        return relationship;
    }

    public void setRelationship(EditText relationship) {
        this.relationship = relationship;
    }

    public EditText getDob() {
        return dob;
    }

    public void setDob(EditText dob) {
        this.dob = dob;
    }

    public EditText getAadhar() {
        return aadhar;
    }

    public void setAadhar(EditText aadhar)
    {
        this.aadhar = aadhar;
    }

    public EditText getPanNo() {
        return panNo;
    }

    public void setPanNo(EditText panNo) {
        this.panNo = panNo;
    }

    public EditText getSharePer() {
        return sharePer;
    }

    public void setSharePer(EditText sharePer) {
        this.sharePer = sharePer;
    }

    public EditText getContactNo() {
        return contactNo;
    }

    public void setContactNo(EditText contactNo) {
        this.contactNo = contactNo;
    }

    public EditText getEmailId() {
        return emailId;
    }

    public void setEmailId(EditText emailId) {
        this.emailId = emailId;
    }

    /**
     * Returns addrTypeRG.
     */
    public RadioGroup getAddrType() {
        return addrTypeRG;
    }

    public void setAddrType(RadioGroup addrTypeRG) {
        this.addrTypeRG = addrTypeRG;
    }

    public EditText getAddrLine1() {
        return addrLine1;
    }

    public void setAddrLine1(EditText addrLine1) {
        this.addrLine1 = addrLine1;
    }

    public EditText getAddrLine2() {
        return addrLine2;
    }

    public void setAddrLine2(EditText addrLine2) {
        this.addrLine2 = addrLine2;
    }

    public EditText getAddrLine3() {
        return addrLine3;
    }

    public void setAddrLine3(EditText addrLine3) {
        this.addrLine3 = addrLine3;
    }

    public EditText getPinCode() {
        return pinCode;
    }

    public void setPinCode(EditText pinCode) {
        this.pinCode = pinCode;
    }

    public EditText getCity() {
        return city;
    }

    public void setCity(EditText city) {
        this.city = city;
    }

    public Spinner getCitySpin() {
        return citySpin;
    }

    public void setCitySpin(Spinner citySpin) {
        this.citySpin = citySpin;
    }

    public EditText getState() {
        return state;
    }

    public void setState(EditText state) {
        this.state = state;
    }

    public EditText getDistrict() {
        return district;
    }

    public void setDistrict(EditText district) {
        this.district = district;
    }

    public EditText getCountry() {
        return country;
    }

    public void setCountry(EditText country) {
        this.country = country;
    }

    public RadioButton getCorrAddrRB() {
        return corrAddrRB;
    }

    public void setCorrAddrRB(RadioButton corrAddrRB) {
        this.corrAddrRB = corrAddrRB;
    }

    public RadioButton getPermAddrRB() {
        return permAddrRB;
    }

    public void setPermAddrRB(RadioButton permAddrRB) {
        this.permAddrRB = permAddrRB;
    }

    public RadioButton getOtherAddrRB() {
        return otherAddrRB;
    }

    public void setOtherAddrRB(RadioButton otherAddrRB) {
        this.otherAddrRB = otherAddrRB;
    }

    public String getCorrAddr() {
        return corrAddr;
    }

    public void setCorrAddr(String corrAddr) {
        this.corrAddr = corrAddr;
    }

    public String getPermAddr() {
        return permAddr;
    }

    public void setPermAddr(String permAddr) {
        this.permAddr = permAddr;
    }

    public String getOtherAddr() {
        return otherAddr;
    }

    public void setOtherAddr(String otherAddr) {
        this.otherAddr = otherAddr;
    }

    /**
     * Returns level1View.
     */
    public View getParentView() {
        return level1View;
    }

    /**
     * Sets level1View, the same object getParentView returns.
     */
    public void setParentView(View parentView) {
        this.level1View = parentView;
    }

    /**
     * Returns level2View.
     */
    public View getNomineeInfoView() {
        return level2View;
    }

    /**
     * Sets level2View, the same object getNomineeInfoView returns.
     */
    public void setNomineeInfoView(View nomineeInfoView) {
        this.level2View = nomineeInfoView;
    }

    public Spinner getResidualSecSpn() {
        return residualSecSpn;
    }

    public void setResidualSecSpn(Spinner residualSecSpn) {
        this.residualSecSpn = residualSecSpn;
    }

    /**
     * Returned exactly as set; it is not read from panNo.
     */
    public String getNomPAN() {
        return nomPAN;
    }

    public void setNomPAN(String nomPAN) {
        this.nomPAN = nomPAN;
    }

    public View getOtherDetLayout() {
        return otherDetLayout;
    }

    public void setOtherDetLayout(View otherDetLayout) {
        this.otherDetLayout = otherDetLayout;
    }

    public Spinner getRelationshipSpn() {
        return relationshipSpn;
    }

    public void setRelationshipSpn(Spinner relationshipSpn) {
        this.relationshipSpn = relationshipSpn;
    }
}
