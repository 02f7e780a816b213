/*
 * Full-screen dialog fragment that shows a single line of text, used first for a title and then
 * for progress text. newInstance(title) stores the title in the argument bundle, onCreate reads it
 * into _title, and onViewCreated copies it into the inflated TextView. OnProgressUpdate then
 * overwrites that text, but only once the view exists, so calls made before onViewCreated are
 * dropped.
 */
package com.bridafen.ekyc_sajag.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.R;

public class CustomProgress extends DialogFragment {

    private TextView titleTv;
    private String _title="";

    public CustomProgress() {
        // Required empty public constructor
    }

    public static CustomProgress newInstance() {
        CustomProgress fragment = new CustomProgress();
        return fragment;
    }

    public static CustomProgress newInstance(String title) {
        CustomProgress fragment = new CustomProgress();
        try {
            Bundle args = new Bundle();
            args.putString("title",title);
            fragment.setArguments(args);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because setStyle must run before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.FullScreenDialogStyle);
        Bundle data=getArguments();
        try {
            // The no-argument newInstance sets no arguments, so data is null here and the call
            // throws; the catch leaves _title as the empty string.
            _title=data.getString("title","");
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null)
        {
            // This runs in onStart because the dialog's window exists by then; the window is
            // stretched to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.custom_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv=(TextView) view.findViewById(R.id.processTv);
        titleTv.setText(_title);
    }

    public void OnProgressUpdate(String percent) {
        if(titleTv!=null) {
            titleTv.setText(percent);
        }
    }
}
