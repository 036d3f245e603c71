/*
 * Lists saved addresses in a RecyclerView, and a null entry in the list is shown as a loading row
 * with a spinner. Binding an address fills its texts and radio button. A tap on the card or on the
 * button moves the single selection, records it in the models, and opens checkout with the booking
 * strings given to the constructor plus the tapped address's id, text and coordinates. The delete
 * area stores the row's address id in a field and posts a delete request; on a "true" status the
 * hosting activity, cast to AddAddress, fetches the list again. The lastChecked button and
 * lastCheckedPos are shared between binding and the click handler and hold the current selection.
 */
package com.belmedex.carwashapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.activities.AddAddress;
import com.belmedex.carwashapp.activities.CheckoutAct;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;
import com.belmedex.carwashapp.model.AddAddress_Model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddAddress_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants used by getItemViewType; a null element of mItems selects the loading
     * layout instead of an address row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    List<AddAddress_Model> mItems;
    Context context;
    String id;
    RecyclerView recyclerView;
    private LayoutInflater inflater;
    private Activity activity;
    CommonFunction cf;
    Shared_Preference shardPreference;
    TextView tvnorecordfound;

    String type;
    String service_type;
    String service_type_name;
    String vehicle_details;

    /**
     * The type, service and vehicle strings are not displayed; each is copied unchanged into the
     * checkout intent whenever an address is tapped.
     */
    public AddAddress_Adapter(Activity activity, List<AddAddress_Model> mModelitems,
                              RecyclerView recyclerView, TextView tvnorecordfound,
                              String type, String service_type, String service_type_name, String vehicle_details) {
        this.activity = activity;
        this.mItems = mModelitems;
        this.recyclerView = recyclerView;
        this.tvnorecordfound = tvnorecordfound;
        this.type = type;
        this.service_type = service_type;
        this.service_type_name = service_type_name;
        this.vehicle_details = vehicle_details;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cf = new CommonFunction(activity);
        shardPreference = new Shared_Preference(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Called only for positions below getItemCount, so mItems is non-null here even though
        // getItemCount allows null.
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.addaddress_customview, parent, false);
            // Each holder class matches one view type, which lets onBindViewHolder branch on
            // instanceof; a view type other than the two constants returns null.
            vh = new MyViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final AddAddress_Model mModelItem = mItems.get(position);

            final MyViewHolder holder1 = ((MyViewHolder) holder);
            holder1.tvtype.setText(mModelItem.gettype());
            holder1.tvhouseno.setText(mModelItem.gethouseno());
            holder1.tvaddress.setText(mModelItem.getaddress());
            holder1.tvlandmark.setText(mModelItem.getlandmark());
            // The tag carries the bind position to the click listener, which reads it back from
            // the button it receives.
            holder1.rb.setTag(new Integer(position));

            // Restores the selection from the model and remembers this button, so the next tap can
            // clear it. A reused button of an unchecked address is cleared.
            if (mModelItem.getChecked()) {
                holder1.rb.setChecked(true);
                lastChecked = holder1.rb;
                lastCheckedPos = position;
            } else {
                holder1.rb.setChecked(false);
            }
            if (position == 0) {
                if (mItems.get(0).getChecked() && holder1.rb.isChecked()) {
                    lastChecked = holder1.rb;
                    lastCheckedPos = 0;
                }
            }

            holder1.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes a tap anywhere on the card through the radio button, so both paths
                    // run the same listener below.
                    holder1.rb.performClick();
                }
            });
            holder1.rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton cb = (RadioButton) v;
                    // Example: address 0 is selected and the third address is tapped, so
                    // clickedPos is 2; button 0 and model 0 are cleared, and lastChecked and
                    // lastCheckedPos become button 2 and 2.
                    int clickedPos = ((Integer) cb.getTag()).intValue();

                    // Clearing the previous button and its model entry keeps at most one address
                    // checked; a tap on the checked address keeps it.
                    if (cb.isChecked()) {
                        if (lastChecked != null && lastChecked != cb) {
                            lastChecked.setChecked(false);
                            mItems.get(lastCheckedPos).setChecked(false);
                        }
                        lastChecked = cb;
                        lastCheckedPos = clickedPos;
                    } else {
                        lastChecked = null;
                    }
                    // The model mirrors the button so that a rebind after scrolling restores the
                    // same tick.
                    mItems.get(clickedPos).setChecked(cb.isChecked());

                    // Every tap opens checkout, including a tap on the address that is already
                    // selected.
                    Intent intent = new Intent(activity, CheckoutAct.class);
                    intent.putExtra("type", type);
                    intent.putExtra("service_type", service_type);
                    intent.putExtra("service_type_name", service_type_name);
                    intent.putExtra("vehicle_details", vehicle_details);
                    // All address extras are read from the tapped position's model, not from the
                    // bound item captured above.
                    intent.putExtra("addressid", mItems.get(clickedPos).getid());
                    intent.putExtra("address", mItems.get(clickedPos).getaddress());
                    intent.putExtra("houseno", mItems.get(clickedPos).gethouseno());
                    intent.putExtra("landmark", mItems.get(clickedPos).getlandmark());
                    intent.putExtra("lat", mItems.get(clickedPos).getlat());
                    intent.putExtra("lng", mItems.get(clickedPos).getlng());
                    activity.startActivity(intent);


                }
            });

            holder1.lldelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The id is passed through the field because DeleteAddressServer takes no
                    // arguments; position is the one captured when the row was bound.
                    id = mItems.get(position).getid();
                    DeleteAddressServer();
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Each adapter keeps its own selection, so a reloaded list starts with none; the position
     * starts at 0.
     */
    private int lastCheckedPos = 0;
    private RadioButton lastChecked = null;

    /**
     * Row shown for null entries, holding only a progress bar that binding sets to indeterminate.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up the address row's views once per holder, so binding only sets their values and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvtype, tvhouseno, tvaddress, tvlandmark;
        public RadioButton rb;
        public LinearLayout lldelete;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            tvtype = (TextView) view.findViewById(R.id.tvtype);
            tvhouseno = (TextView) view.findViewById(R.id.tvhouseno);
            tvaddress = (TextView) view.findViewById(R.id.tvaddress);
            tvlandmark = (TextView) view.findViewById(R.id.tvlandmark);
            rb = (RadioButton) view.findViewById(R.id.rb);
            lldelete = (LinearLayout) view.findViewById(R.id.lldelete);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /******************* Method to Call Delete Address Service ******************/
    private void DeleteAddressServer() {
        // The dialog is dismissed in both callbacks, so it closes on success, on an HTTP error and
        // on a network failure.
        cf.progressdialog.show("");
        // A new Retrofit client is built on each call from the base URL stored in
        // Shared_Preference, with Gson turning the reply into a JsonObject.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(shardPreference.getBASEURL()).addConverterFactory(GsonConverterFactory.create()).build();

        APIService apiservice = retrofit.create(APIService.class);

        // Sends the stored access token and user id together with the id set by the delete click.
        Call<JsonObject> call = apiservice.deleteaddress(shardPreference.getaccesstoken(), shardPreference.getuserid(), id);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());
                    try {
                        // The Gson object is reparsed as an org.json object; getString throws
                        // JSONException if status, status_code or error_msg is missing, and the
                        // handler below shows the generic JSON error instead.
                        JSONObject WholeResult = new JSONObject(response.body().toString());

                        String status = WholeResult.getString("status");
                        String status_code = WholeResult.getString("status_code");
                        String error_msg = WholeResult.getString("error_msg");

                        // The server's message is shown whatever the status is.
                        cf.show_toast(error_msg);

                        // status is compared as text, so a JSON boolean true also matches, because
                        // getString returns it as "true"; a status_code of "204" is handled as an
                        // expired session.
                        if (status.equals("true")) {
                            ((AddAddress) activity).GetAddressServer();
                        } else if (status_code.equals("204")) {
                            new InvalidAccessToken(activity).ShowSessionOut();
                        } else {
                            cf.show_toast(error_msg);
                        }

                    } catch (JSONException e) {
                        cf.show_toast(activity.getResources().getString(R.string.lbl_jsonerror));
                        e.printStackTrace();
                    }

                } else {
                    // Reached for a non-2xx reply or an empty body; both show the server-down
                    // message.
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(activity.getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls this on an I/O error or when the reply cannot be converted, and
                // the same server-down message is shown.
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(activity.getResources().getString(R.string.lbl_serverdown));
            }
        });

    }
}
