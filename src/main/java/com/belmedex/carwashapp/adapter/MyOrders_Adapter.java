/*
 * Shows a list of orders in a RecyclerView, where a null entry in the shared list stands for a
 * loading row. getItemViewType picks the row kind for each entry, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder then fills order rows from the model, formatting dates and
 * status through CommonFunction. Tapping an order row opens MyOrderDetails with that model passed
 * as a Parcelable under the key "obj". The adapter never adds or removes entries itself; it only
 * reads the list it was given.
 */
package com.belmedex.carwashapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.activities.MyOrderDetails;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.model.MyOrders_Model;

import java.util.List;

public class MyOrders_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    CommonFunction cf;
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * Same list object the caller passed in; entries may be null to mark loading rows.
     */
    List<MyOrders_Model> mItems;
    RecyclerView recyclerView;

    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public MyOrders_Adapter(Activity mactivity, List<MyOrders_Model> mitems, RecyclerView mrecyclerView) {
        this.activity = mactivity;
        this.mItems = mitems;
        this.recyclerView = mrecyclerView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cf = new CommonFunction(mactivity);
    }


    @Override
    public int getItemViewType(int position) {
        // Example: for [orderA, orderB, null], positions 0 and 1 give VIEW_TYPE_ITEM and position
        // 2 gives VIEW_TYPE_LOADING.
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    /**
     * Holder for the loading row; it keeps only the progress bar so binding can make it
     * indeterminate.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvorderid, tvdatetime, tvservicetype, tvslot, tvprice, tvitems, tvstatus;
        public ImageView ivimage;
        public LinearLayout lllayout, llservicetype;

        public MyViewHolder(View view) {
            super(view);
            tvorderid = (TextView) view.findViewById(R.id.tvorderid);
            tvdatetime = (TextView) view.findViewById(R.id.tvdatetime);
            tvservicetype = (TextView) view.findViewById(R.id.tvservicetype);
            tvslot = (TextView) view.findViewById(R.id.tvslot);
            tvprice = (TextView) view.findViewById(R.id.tvprice);
            tvitems = (TextView) view.findViewById(R.id.tvitems);
            tvstatus = (TextView) view.findViewById(R.id.tvstatus);
            ivimage = (ImageView) view.findViewById(R.id.ivimage);
            lllayout = (LinearLayout) view.findViewById(R.id.lllayout);
            llservicetype = (LinearLayout) view.findViewById(R.id.llservicetype);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.myorders_customview, parent, false);

            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);

            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two above, and getItemViewType produces just
        // those two.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder type, not the list entry, decides the branch, so a null entry is never read
        // as an order here.
        if (holder instanceof MyViewHolder) {
            MyOrders_Model m = mItems.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.tvdatetime.setText(cf.FormatDateyyyyMMdd_ddMMMyyyy(m.getcreated_datetime()));
            holder1.tvorderid.setText(m.getorderid());
            holder1.tvservicetype.setText(m.getservice_type_name());
            holder1.tvslot.setText(cf.FormatDate(m.getchoosed_date()) + " at " + m.getchoosed_slot());
            holder1.tvprice.setText(m.gettotal_price());
            // Status is a numeric string; parseInt throws NumberFormatException if it is empty or
            // not a number.
            holder1.tvstatus.setText(cf.getOrderStatus(Integer.parseInt(m.getstatus())));
            // Status 1 to 4 shows the clock icon, 5 the completed icon and 6 the cancelled icon;
            // any other value leaves the icon untouched.
            if (m.getstatus().equals("1") || m.getstatus().equals("2") || m.getstatus().equals("3") || m.getstatus().equals("4")) {
                holder1.ivimage.setImageResource(R.drawable.ic_query_builder_black_24dp);
            } else if (m.getstatus().equals("5")) {
                holder1.ivimage.setImageResource(R.drawable.completed_order);
            } else if (m.getstatus().equals("6")) {
                holder1.ivimage.setImageResource(R.drawable.cancelled);
            }
            // Only counts above 1 take the plural: "3" gives "3 Vehicles", while "1" and "0" give
            // "1 Vehicle" and "0 Vehicle".
            if (Integer.parseInt(m.getitems_count()) > 1) {
                holder1.tvitems.setText(m.getitems_count() + " Vehicles");
            } else {
                holder1.tvitems.setText(m.getitems_count() + " Vehicle");
            }
            // The service type row appears only when type is exactly "1". Otherwise it is hidden,
            // so a recycled row does not keep it visible.
            if(m.gettype().equals("1")){
                holder1.llservicetype.setVisibility(View.VISIBLE);
            } else {
                holder1.llservicetype.setVisibility(View.GONE);
            }
            holder1.lllayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry at click time using the position captured at bind time, so
                    // the list must still hold that order at that index.
                    MyOrders_Model item = mItems.get(position);
                    Log.i("getorderid",item.getorderid());
                    Log.i("getcreated_datetime",item.getcreated_datetime());
                    Intent intent = new Intent(activity, MyOrderDetails.class);
                    Bundle b1 = new Bundle();
                    b1.putParcelable("obj", item);
                    intent.putExtras(b1);
                    activity.startActivity(intent);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row shows an endless spinner rather than a progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }
}
