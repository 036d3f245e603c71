/*
 * Spinner adapter that shows a label with an icon beside it, in a font loaded from the app assets.
 * Images are matched to labels by position. The row count comes from the label list given to the
 * base class, so the images array needs at least that many entries or image.get throws
 * IndexOutOfBoundsException. getView and getDropDownView each inflate a fresh layout per call: a
 * compact one for the closed spinner and a drop-down one for the list.
 */
package com.belmedex.carwashapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedex.carwashapp.R;

import java.util.ArrayList;

public class MySpinnerAdapterWithImage extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> list;
    /**
     * Drawable resource ids parallel to list: image.get(i) is the icon for list.get(i).
     */
    ArrayList<Integer> image;
    private int defaultPosition;

    public int getDefaultPosition() {
        return defaultPosition;
    }

    public MySpinnerAdapterWithImage(Context context, ArrayList<String> list, int[] images) {
        // The label list is kept by reference, while the images are copied out of the int array
        // into boxed Integers.
        super(context, 0, list);
        this.context = context;
        this.list = list;
        this.image = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            this.image.add(images[i]);
        }
    }

    public MySpinnerAdapterWithImage(Context context, String[] list, int[] images) {
        super(context, 0, list);
        this.context = context;
        this.list = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            this.list.add(list[i]);
        }
        this.image = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            this.image.add(images[i]);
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
        return getCustom(position, convertView, parent);
    }

    public View getCustom(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mySpinner = inflater.inflate(R.layout.spinner_item_with_image, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(android.R.id.text1);
        ImageView iv = (ImageView) mySpinner.findViewById(R.id.ivimage);
        // Example: with labels [A, B, C] and images [x, y], position 2 throws here before any text
        // is set.
        iv.setImageResource(image.get(position));
        Typeface font = Typeface.createFromAsset(context.getAssets(), "nova.ttf");
        main_text.setTypeface(font);

        main_text.setText(list.get(position));
        return mySpinner;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The drop-down layout must also contain an ImageView with id ivimage, or setImageResource
        // fails on a null view.
        View mySpinner = inflater.inflate(R.layout.spinner_dropdown_item_with_image, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(android.R.id.text1);
        ImageView iv = (ImageView) mySpinner.findViewById(R.id.ivimage);
        iv.setImageResource(image.get(position));
        Typeface font = Typeface.createFromAsset(context.getAssets(), "nova.ttf");
        main_text.setTypeface(font);

        main_text.setText(list.get(position));
        return mySpinner;
    }
}
