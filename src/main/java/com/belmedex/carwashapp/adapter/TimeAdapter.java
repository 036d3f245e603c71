/*
 * Shows time slots as radio-style rows whose checked state and text colour follow each TimeModel's
 * selected flag. A click only reports the row's position through the onClickListener interface.
 * The adapter never changes selection itself, so the listener must update the models and then
 * notify the adapter before the radio buttons change.
 */
package com.belmedex.carwashapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.model.TimeModel;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.MyViewHodler> {
    Context context;
    List<TimeModel> mItems;
    onClickListener onClickListener;

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards for the rows to update.
     */
    public void setList(List<TimeModel> mItems) {
        this.mItems = mItems;
    }

    public void setOnClickListener(TimeAdapter.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onTimeClick(int position);
    }

    public TimeAdapter(Context context, List<TimeModel> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @NonNull
    @Override
    public TimeAdapter.MyViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_customview, parent, false);

        return new MyViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeAdapter.MyViewHodler hodler, final int position) {
        TimeModel timeModel = mItems.get(position);
        hodler.tvtime.setText(timeModel.gettime());
        // The selected flag is a string. Only the exact value "true" checks the slot and turns the
        // text black; anything else unchecks it and greys it, and a null flag throws here.
        if (timeModel.getselected().equals("true")) {
            hodler.rd_time.setChecked(true);
            hodler.tvtime.setTextColor(context.getResources().getColor(R.color.Black));
        } else {
            hodler.rd_time.setChecked(false);
            hodler.tvtime.setTextColor(context.getResources().getColor(R.color.Gray400));
        }
        // The whole row is the tap target, not just the radio button.
        hodler.ll_timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (onClickListener != null) {
                    onClickListener.onTimeClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class MyViewHodler extends RecyclerView.ViewHolder {
        TextView tvtime;
        RadioButton rd_time;
        LinearLayout ll_timeLayout;

        public MyViewHodler(View view) {
            super(view);
            tvtime = (TextView) view.findViewById(R.id.tv_timeslot);
            rd_time = (RadioButton) view.findViewById(R.id.radio_timeslot);
            ll_timeLayout = (LinearLayout) view.findViewById(R.id.selectradio_layout);
        }

    }
}
