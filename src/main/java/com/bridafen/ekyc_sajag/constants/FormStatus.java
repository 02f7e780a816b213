/*
 * Mutable record for one step of a multi-form flow: a fixed name plus a number, a progress code
 * drawn from the three constants below, a selected flag and a visibility flag, each changed only
 * through its plain setter.
 */
package com.bridafen.ekyc_sajag.constants;

public class FormStatus {
	
	public static int FORM_PENDING=0;
	public static int FORM_CURRENT=1;
	public static int FORM_COMPLETED=2;
	
	private boolean formSelected;
	private boolean formVisibility;

	private int formStatus;
	private int formNumber;
	private final String formName;
	
	
	public FormStatus(int formNumber, int formStatus, String formName, boolean formVisibility)
	{
		this.formNumber=formNumber;
		this.formStatus=formStatus;
		this.formName=formName;
		this.formVisibility = formVisibility;
	}

	public int getFormStatus()
	{
		return formStatus;
	}
	
	public int getFormNumber()
	{
		return formNumber;
	}
	
	public String getFormName()
	{
		return formName;
	}

	public void setFormStatus(int formStatus){
		this.formStatus=formStatus;
	}
	/**
	 * Sets the selected flag, not the status, whatever the parameter is called; a new instance
	 * starts unselected because the boolean field defaults to false.
	 */
	public void setFormSelected(boolean formStatus){
		this.formSelected=formStatus;
	}
	public boolean isFormSelected(){
		return formSelected;
	}
	public boolean isFormVisible(){
		return formVisibility;
	}

	public void setFormVisibility(boolean formVisibility){
		this.formVisibility=formVisibility;
	}



}
