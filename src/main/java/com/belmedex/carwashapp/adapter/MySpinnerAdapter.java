/*
 * Renders string choices for a spinner, with text set in a font loaded from the app assets. One
 * layout is used for the closed spinner and another for its drop-down rows. Both view methods
 * inflate a new view on every call, ignore convertView and create the typeface again each time.
 * The default position is only stored here, for callers to read back.
 */
package com.belmedex.carwashapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belmedex.carwashapp.R;

import java.util.ArrayList;

public class MySpinnerAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> list;
    private int defaultPosition;

    public int getDefaultPosition() {
        return defaultPosition;
    }

    public MySpinnerAdapter(Context context, ArrayList<String> list) {
        // The base class never inflates resource id 0, because getView and getDropDownView are
        // both overridden.
        super(context, 0, list);
        this.context = context;
        this.list = list;
    }

    public MySpinnerAdapter(Context context, String[] list) {
        super(context, 0, list);
        this.context = context;
        // Copies the array into the list that getCustom and getCustomView read labels from.
        this.list = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            this.list.add(list[i]);
        }
    }

    /**
     * Only stores the value; nothing in this adapter selects it.
     */
    public void setDefaultPostion(int postion) {
        this.defaultPosition = postion;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner uses spinner_item, while the open list goes through getCustomView
            // with spinner_dropdown_item.
            return getCustom(position, convertView, parent);
    }

    public View getCustom(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(android.R.id.text1);
        // The font asset is opened and a Typeface built on every row render, for both layouts.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "nova.ttf");
        main_text.setTypeface(font);

        main_text.setText(list.get(position));
        return mySpinner;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mySpinner = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(android.R.id.text1);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "nova.ttf");
        main_text.setTypeface(font);

        main_text.setText(list.get(position));
        return mySpinner;
    }
}
