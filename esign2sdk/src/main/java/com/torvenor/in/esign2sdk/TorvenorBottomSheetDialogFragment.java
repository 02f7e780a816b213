package com.torvenor.in.esign2sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet offering to fill the Virtual ID (or Aadhaar ID) into the NSDL/CDAC page. The id can
 * be edited before Proceed; for a Virtual ID the user can also go to the VID generation page.
 * Cancelling the sheet (back, outside touch, swipe down) reports onBottomSheetCollapsed.
 */
public class TorvenorBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private BottomSheetListener listener;

    public interface BottomSheetListener {
        void onProceedClick(String vid);

        void onGenerateVidClick();

        void onBottomSheetCollapsed();
    }

    public static TorvenorBottomSheetDialogFragment getInstance(String id, String message, String idType) {
        TorvenorBottomSheetDialogFragment fragment = new TorvenorBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("message", message);
        args.putString("idType", idType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.torvenor_bottom_sheet, container, false);
        final EditText idText = view.findViewById(R.id.torvenor_sheet_id);
        TextView messageText = view.findViewById(R.id.torvenor_sheet_message);
        Button proceedButton = view.findViewById(R.id.torvenor_sheet_proceed);
        Button generateVidButton = view.findViewById(R.id.torvenor_sheet_generate_vid);

        messageText.setText(getArguments().getString("message"));
        idText.setText(getArguments().getString("id"));
        // Generating a new id only makes sense for a Virtual ID
        generateVidButton.setVisibility("virtualId".equals(getArguments().getString("idType")) ? View.VISIBLE : View.GONE);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProceedClick(idText.getText().toString());
                dismiss();
            }
        });
        generateVidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGenerateVidClick();
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onBottomSheetCollapsed();
    }
}
