/*
 * Supplies spinner rows from a list of strings through the list_span_spinner_item2 layout for the
 * closed spinner and list_span_spinner_dropdown2 for the open list. getView and getDropDownView
 * each inflate their layout and put the string at the requested position into the TextView with id
 * name.
 */
package com.bridafen.ekyc_sajag.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.R;

import java.util.List;

public class CustomArrayAdapter2 extends ArrayAdapter<String> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<String> items;

    /**
     * Every element of the raw List must be a String, since items reads them as List<String>. The
     * 0 layout given to super is never read, because both view methods are overridden.
     */
    public CustomArrayAdapter2(Context context, List resource) {
        super(context, 0, resource);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        items = resource;
    }

    @Override
    public View getDropDownView(int position, View recycle, ViewGroup parent) {
        return createDropdownView(position, recycle, parent);
    }

    @Override
    public View getView(int position, View recycle, ViewGroup parent) {
        return createItemView(position, recycle, parent);
    }

    private View createDropdownView(int position, View recycle, ViewGroup parent){
        final View view = mInflater.inflate(R.layout.list_span_spinner_dropdown2, parent, false);
        final TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(items.get(position));
        return view;
    }

    /**
     * Both layouts must contain a TextView with id name, or findViewById returns null and setText
     * throws.
     */
    private View createItemView(int position, View recycle, ViewGroup parent){
        final View view = mInflater.inflate(R.layout.list_span_spinner_item2, parent, false);
        final TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(items.get(position));
        return view;
    }
}
