/*
 * Shows a row of dates, each as a weekday and a day number, drawing the one whose selected flag is
 * the string "true" with the highlighted background and colours and the rest in grey. The adapter
 * does not change the selection itself: a tap only reports the bound position to the registered
 * onClickListener, and the owner is expected to update the models and refresh the list.
 */
package com.belmedex.carwashapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.model.DateModel;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.MyViewHodler>  {

    Context context;

    ArrayList<DateModel> mArrayList;

    /**
     * Replaces the list without notifying the adapter, so the caller must trigger a refresh;
     * setList below does the same.
     */
    public void setList1(ArrayList<DateModel> arrayList){
        this.mArrayList = arrayList;
    }

    onClickListener onClickListener;
    public void setOnClickListener(onClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    public DateAdapter(Context context, ArrayList<DateModel> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
    }

    public void setList(ArrayList<DateModel> arrayList){
        this.mArrayList = arrayList;
    }
    @NonNull
    @Override
    public MyViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.date_customview,viewGroup,false);
        return new MyViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHodler holder, final int position) {
        DateModel dateModel = mArrayList.get(position);
        holder.tvweekday.setText(dateModel.getweekday());
        holder.tvdate.setText(dateModel.getday());

        // The flag is compared as text, so getselected must not return null; "true" highlights,
        // while any other value such as "True" or "1" draws grey.
        if(dateModel.getselected().equals("true")){
            Log.i("IF","TRUE");
            // Both branches set the background and both text colours, so a recycled row keeps
            // nothing from the date it showed before.
            holder.tvdate.setBackground(context.getResources().getDrawable(R.drawable.selected));
            holder.tvdate.setTextColor(context.getResources().getColor(R.color.White));
            holder.tvweekday.setTextColor(context.getResources().getColor(R.color.Black));
        }
        else
        {
            Log.i("ELSE","FALSE");
            holder.tvdate.setBackground(context.getResources().getDrawable(R.drawable.unselected));
            holder.tvdate.setTextColor(context.getResources().getColor(R.color.Gray400));
            holder.tvweekday.setTextColor(context.getResources().getColor(R.color.Gray400));
        }
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set; the position passed is the one from
                // this bind.
                if(onClickListener!= null){
                    onClickListener.onDateClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because unlike the other adapters there is no null check
        // here.
        return mArrayList.size();
    }

    class MyViewHodler extends RecyclerView.ViewHolder {
        TextView tvweekday,tvdate;
        LinearLayout ll_layout;
        public MyViewHodler(@NonNull View itemView) {
            super(itemView);
            tvweekday = (TextView) itemView.findViewById(R.id.tvweekday);
            tvdate = (TextView) itemView.findViewById(R.id.tvdate);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.lllayout);
        }
    }

    /**
     * Callback through which the owner learns which date position was tapped.
     */
    public interface onClickListener
    {
        void onDateClick(int position);
    }
}
