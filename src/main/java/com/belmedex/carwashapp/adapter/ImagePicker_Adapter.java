/*
 * Shows a small picker menu in a RecyclerView, where each row takes its text from the model and
 * its icon from its position: 0 gets the photo icon, 1 the camera icon and 2 the delete icon. Rows
 * at position 3 or beyond get neither text nor icon set in binding. The adapter attaches no click
 * handling, so any selection must be wired outside it.
 */
package com.belmedex.carwashapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.model.ImagePicker_Model;

import java.util.List;

public class ImagePicker_Adapter extends RecyclerView.Adapter<ImagePicker_Adapter.MyViewHolder> {
    List<ImagePicker_Model> mItems;
    CommonFunction cf;
    Shared_Preference shardPreference = null;
    Context context;
    private LayoutInflater inflater;
    private Activity activity;

    public ImagePicker_Adapter(Activity activity, List<ImagePicker_Model> mModelitems) {
        this.activity = activity;
        this.mItems = mModelitems;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cf = new CommonFunction(activity);
        shardPreference = new Shared_Preference(activity);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the tellafriend_customview layout, whose image and text views are looked up
        // in the holder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tellafriend_customview, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ImagePicker_Model mItem = mItems.get(position);

        // Each of the first three positions sets both text and icon, so recycled holders among
        // them show the right pair.
        if (position == 0) {
            holder.tvname.setText(mItem.getItem());
            holder.ivimage.setImageResource(R.drawable.ic_photo_black_24dp);
        } else if (position == 1) {
            holder.tvname.setText(mItem.getItem());
            holder.ivimage.setImageResource(R.drawable.ic_photo_camera_black_24dp);
        } else if (position == 2) {
            holder.tvname.setText(mItem.getItem());
            holder.ivimage.setImageResource(R.drawable.ic_delete);
        }
    }

    @Override
    public int getItemCount() {
        // The list size decides the row count, so it must be non-null; only the first three items
        // get an icon.
        return mItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvname;
        public ImageView ivimage;

        public MyViewHolder(View view) {
            super(view);
            ivimage = (ImageView) view.findViewById(R.id.imageView);
            tvname = (TextView) view.findViewById(R.id.textView);
            // Set once per holder, not per bind.
            tvname.setTextColor(view.getResources().getColor(R.color.PrimaryText));
        }
    }
}
