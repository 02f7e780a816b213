/*
 * A framework Fragment that only inflates the e-signer layout; newInstance stores the section
 * number in its arguments.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

public class Esigner_SUBAUA extends Fragment{
	
	private View rootView;
	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static Esigner_SUBAUA newInstance(int sectionNumber) {
		Esigner_SUBAUA fragment = new Esigner_SUBAUA();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, and no views inside it are looked up.
		rootView = inflater.inflate(
				R.layout.esigner_subaua_fragment_layout, null);
		return rootView;

	}

}
