/*
 * Shows the user's vehicles in a RecyclerView, and a null list entry is drawn as a loading row
 * with a spinner. Each vehicle row shows model name, model, car number and price from its model
 * object. Deleting works only on the shared list passed to the constructor, with no server call:
 * the entry is removed, the adapter is notified, and once the list is empty the RecyclerView is
 * hidden and the no-record text is shown.
 */
package com.belmedex.carwashapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.model.AddVehicle_Model;

import java.util.List;

public class AddVehicle_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    List<AddVehicle_Model> mItems;
    Context context;
    /**
     * Holds the position of the most recent deletion.
     */
    int pos;
    RecyclerView recyclerView;
    private LayoutInflater inflater;
    private Activity activity;
    CommonFunction cf;
    Shared_Preference shardPreference;
    TextView tvnorecordfound;

    public AddVehicle_Adapter(Activity activity, List<AddVehicle_Model> mModelitems,
                              RecyclerView recyclerView, TextView tvnorecordfound) {
        this.activity = activity;
        this.mItems = mModelitems;
        this.recyclerView = recyclerView;
        this.tvnorecordfound = tvnorecordfound;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cf = new CommonFunction(activity);
        shardPreference = new Shared_Preference(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the loading row; getItemCount returns 0 for a null list, so this
        // is never reached without items.
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.addvehicle_customview, parent, false);
            holder = new MyViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            holder = new LoadingViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final AddVehicle_Model mModelItem = mItems.get(position);

            final MyViewHolder holder1 = ((MyViewHolder) holder);
            // Only texts are set here; the delete area is the row's sole listener.
            holder1.tvmodelid.setText(mModelItem.getmodel_name());
            holder1.tvmodel.setText(mModelItem.getmodel());
            holder1.tvcarno.setText(mModelItem.getcarno());
            holder1.tvprice.setText(mModelItem.getprice());

            holder1.lldelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The row's position now, not the one it was bound at; a row already removed
                    // has none.
                    int position = holder1.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    pos = position;
                    // The removal has to come before the notifications so the adapter reports the
                    // new size when RecyclerView asks.
                    mItems.remove(position);
                    recyclerView.getAdapter().notifyItemRemoved(position);
                    // Rebinds the rows that moved up. Example: with three vehicles, deleting index
                    // 0 leaves size 2, and rows from 0 onward are refreshed.
                    recyclerView.getAdapter().notifyItemRangeChanged(position, mItems.size());
                    // After the last vehicle goes, the list view is hidden and the empty message
                    // is shown in its place.
                    if (mItems.size() == 0) {
                        tvnorecordfound.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mItems == null ? 0 : mItems.size();
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvmodelid, tvmodel, tvcarno, tvprice;
        public LinearLayout lldelete;

        public MyViewHolder(View view) {
            super(view);
            tvmodelid = (TextView) view.findViewById(R.id.tvmodelid);
            tvmodel = (TextView) view.findViewById(R.id.tvmodel);
            tvcarno = (TextView) view.findViewById(R.id.tvcarno);
            tvprice = (TextView) view.findViewById(R.id.tvprice);
            lldelete = (LinearLayout) view.findViewById(R.id.lldelete);
        }
    }
}
