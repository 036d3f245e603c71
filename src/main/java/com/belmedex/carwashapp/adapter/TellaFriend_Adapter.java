/*
 * Lists share targets as rows of an icon and a label in a RecyclerView. Each row is read from a
 * TellaFriend_Model in the list passed at construction.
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
import com.belmedex.carwashapp.model.TellaFriend_Model;

import java.util.List;

public class TellaFriend_Adapter extends RecyclerView.Adapter<TellaFriend_Adapter.MyViewHolder> {


    Context context;
    CommonFunction cf;
    Shared_Preference shardPreference = null;
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * Same list object the caller passed. The adapter only reads it, and a null list would make
     * getItemCount throw.
     */
    List<TellaFriend_Model> mItems;

    public TellaFriend_Adapter(Activity mactivity, List<TellaFriend_Model> mitems) {
        this.activity = mactivity;
        this.mItems = mitems;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cf = new CommonFunction(mactivity);
        shardPreference = new Shared_Preference(mactivity);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivimage;
        public TextView tvname;


        public MyViewHolder(View view) {
            super(view);
            ivimage = (ImageView) view.findViewById(R.id.imageView);
            tvname = (TextView) view.findViewById(R.id.textView);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the same row layout for every position, since the adapter has a single view
        // type.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tellafriend_customview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TellaFriend_Model m = mItems.get(position);
        holder.tvname.setText(m.getItem());
        // The bitmap comes ready-made from the model; nothing here loads or scales it.
        holder.ivimage.setImageBitmap(m.getBitmap());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
