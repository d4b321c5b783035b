/*
 * Supplies a ListView with one plain text row per Bluetooth device. It reads the list passed to
 * the constructor at draw time, so the rows match that list's current contents after the caller
 * notifies the adapter.
 */
package com.example.administrator.ddbluetoothtest.adapter;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.ddbluetoothtest.util.ViewUtil;

import java.util.ArrayList;

/**
 * Renders each found device as a plain TextView with its name and address.
 */
public class BluetoothListAdapter extends BaseAdapter {

    private ArrayList<BluetoothDevice> mDevices;

    /**
     * Keeps the caller's list rather than a copy. The caller mutates that list and then calls
     * notifyDataSetChanged.
     */
    public BluetoothListAdapter(ArrayList<BluetoothDevice> devices) {
        mDevices = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when earlier devices are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A new row is styled only when no recycled view is given; a recycled row keeps its
        // padding, size and colour, and only its text is reset.
        if (convertView == null) {
            textView = new TextView(parent.getContext());
            // At a density of 2.0, 10 dp gives (int)(20 + 0.5) = 20 px.
            int padding = ViewUtil.dp2px(10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.BLACK);
        } else {
            textView = (TextView) convertView;
        }
        BluetoothDevice device = mDevices.get(position);
        // A device with no name shows the word null on the first line, since string concatenation
        // turns a null into that word.
        textView.setText(device.getName() + "\n" + device.getAddress());
        return textView;
    }
}
