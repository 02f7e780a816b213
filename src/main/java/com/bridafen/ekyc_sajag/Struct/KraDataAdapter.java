/*
 * Shows name and value pairs as list rows, filling the label and value text views of the given
 * layout. The adapter keeps the caller's list by reference, so its count and its rows follow that
 * list's current contents.
 */
package com.bridafen.ekyc_sajag.Struct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import java.util.ArrayList;

public class KraDataAdapter extends ArrayAdapter {

    private Context mContext;
    private int resource;
    private ArrayList<StructNameValueData> list;

    public KraDataAdapter(Context context, int resource, ArrayList<StructNameValueData> list) {
        super(context, resource);

        this.resource = resource;
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count comes from the held list rather than from ArrayAdapter's own storage, which
        // the constructor leaves empty.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // A row is inflated without a parent only when no recycled view is supplied. A
            // recycled view is refilled with the row at position.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(this.resource, null);

            StructNameValueData data = list.get(position);

            ((TextView) convertView.findViewById(R.id.label)).setText(data.getName());
            ((TextView) convertView.findViewById(R.id.value)).setText(data.getValue());
        } catch (Exception e) {
            // On failure the error is logged and the view is returned as it stands, which is null
            // if inflation itself failed.
            GlobalClass.onError("Error in " + getClass().getName(), e);
        }

        return convertView;
    }

    public ArrayList<StructNameValueData> getList() {
        return list;
    }

    public void setList(ArrayList<StructNameValueData> list) {
        // The old list object is emptied before the swap, unless the same instance is passed back.
        if (this.list != list)
            this.list.clear();
        this.list = list;
    }
}
