/*
 * Shows the signed-in user's saved addresses as a list fetched from the server, so the user can
 * pick one for a booking. onCreate reads the booking details (type, service_type,
 * service_type_name, vehicle_details) from the launching intent and passes them unchanged into
 * AddAddress_Adapter, which gets the list rows. GetAddressServer runs on creation, and again
 * whenever SelectAddress, opened from the floating button with request code 1, returns RESULT_OK.
 * Each run clears and refills the shared arrayItems list and swaps in a new adapter.
 */
package com.belmedex.carwashapp.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.adapter.AddAddress_Adapter;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;
import com.belmedex.carwashapp.model.AddAddress_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddAddress extends AppCompatActivity {


    Toolbar toolbar;//toolbar object

    /**
     * Must be created before initToolBar runs, because that method uses it for the toolbar
     * typeface.
     */
    CommonFunction cf; //activity common function object
    /**
     * Supplies the server base URL, access token and user id for each address request.
     */
    Shared_Preference shardPreference;

    /**
     * Defaults stay "" only when the intent has no extras at all; if extras exist but a key is
     * missing, Bundle.getString replaces the default with null.
     */
    String type="";
    String service_type="";
    String service_type_name="";
    AddAddress_Adapter adapterAddress; //recyclerview adapter
    RecyclerView recyclerView;//recyclerview
    TextView tvnorecordfound;
    FloatingActionButton fab;

    /**
     * The same list instance is cleared and refilled on every load and handed to each new adapter.
     */
    List<AddAddress_Model> arrayItems = new ArrayList<AddAddress_Model>(); //modal class arraylist
    String vehicle_details;

    String addressid = "";
    String address = "";
    String lat = "";
    String lng = "";
    String houseno = "";
    String landmark = "";



    /**
     * Needs cf to be set first; onCreate creates it before calling this.
     */
    public void initToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select Address");

        cf.SetToolBarTypeface(toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Status bar colouring needs API 21 (Lollipop) or later, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addaddress);

        // Created ahead of initToolBar and GetAddressServer, since both use it.
        cf = new CommonFunction(this);
        shardPreference=new Shared_Preference(AddAddress.this);
        initToolBar();


        //services getting from above activity by intent operation
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
            service_type = extras.getString("service_type");
            service_type_name = extras.getString("service_type_name");
            vehicle_details = extras.getString("vehicle_details");
        }

        //clear list
        arrayItems.clear();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvnorecordfound = (TextView) findViewById(R.id.tvnorecordfound);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // A plain vertical list, one row per address.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);//line layout manager
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The request code 1 here must match the check in onActivityResult, or a newly added
        // address won't trigger a reload.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddAddress.this, SelectAddress.class);
                startActivityForResult(intent, 1);
            }
        });




        //getting address list from server by apiservices object
        GetAddressServer();
    }

    /**
     * Reloads only when SelectAddress returns RESULT_OK; a cancelled or back-pressed return leaves
     * the current list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                GetAddressServer();
            }
        }
    }

    /**
     * Builds a new Retrofit client on each call from the stored base URL, so a changed URL takes
     * effect on the next load. The progress dialog opened here is dismissed in both onResponse and
     * onFailure.
     */
    public void GetAddressServer() {

        //show progressbar
        cf.progressdialog.show("");

        //Creating an object of our api interface
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final APIService api = retrofit.create(APIService.class);
        // Both the token and the user id come from shared preferences; the 204 branch below
        // handles a rejected token.
        Call<JsonObject> jsonresponce = api.getaddress(shardPreference.getaccesstoken(),shardPreference.getuserid());

        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be changed directly.
        jsonresponce.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        Log.i("Retrofit Response", response.toString());
                        Log.i("Retrofit Response", response.body().toString());

                        // Converts the Gson JsonObject back to text and parses it with org.json,
                        // so the code can use getString and getJSONArray, which throw
                        // JSONException when a key is missing.
                        JSONObject responseobj = new JSONObject(response.body().toString());
                        String Response_status = responseobj.getString("status");
                        String Status_Code = responseobj.getString("status_code");

                        // status is compared as the text "true"; org.json's getString also turns a
                        // JSON boolean true into "true".
                        if (Response_status.equals("true")) {
                            String Count = responseobj.getString("count");
                            JSONArray DataArray = responseobj.getJSONArray("data");


                            // A row list is shown only when both count and the data array are at
                            // least 1; for example, count "2" with an empty data array still shows
                            // the no-record text.
                            if (Integer.parseInt(Count) >= 1) {

                                if (DataArray.length() >= 1) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tvnorecordfound.setVisibility(View.GONE);
                                    // Clearing here stops a reload after onActivityResult from
                                    // duplicating rows.
                                    arrayItems.clear();
                                    for (int i = 0; i < DataArray.length(); i++) {
                                        JSONObject jobject = DataArray.getJSONObject(i);

                                        String addressid = jobject.getString("id");
                                        String userid = jobject.getString("userid");
                                        String lat = jobject.getString("lat");
                                        String lng = jobject.getString("lng");
                                        String houseno = jobject.getString("houseno");
                                        String address = jobject.getString("address");
                                        String landmark = jobject.getString("landmark");
                                        // This local exists only inside the loop body, so the
                                        // adapter below receives the intent's type field, not the
                                        // last address's type.
                                        String type = jobject.getString("type");

                                        AddAddress_Model address_model = new AddAddress_Model();

                                        address_model.setid(addressid);
                                        address_model.setuserid(userid);
                                        address_model.setlat(lat);
                                        address_model.setlng(lng);
                                        address_model.sethouseno(houseno);
                                        address_model.setaddress(address);
                                        address_model.setlandmark(landmark);
                                        address_model.settype(type);
                                        //adding object to arraylist
                                        arrayItems.add(address_model);
                                    }

                                    //adding data to recyclerview by adapter
                                    adapterAddress = new AddAddress_Adapter(AddAddress.this, arrayItems, recyclerView, tvnorecordfound,type,service_type,service_type_name,vehicle_details);
                                    // The adapter also gets the no-record TextView and the
                                    // RecyclerView, which lets it switch between them itself.
                                    recyclerView.setAdapter(adapterAddress);


                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    tvnorecordfound.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                tvnorecordfound.setVisibility(View.VISIBLE);
                            }
                        } else if (Status_Code.equals("204")) {
                            new InvalidAccessToken(AddAddress.this).ShowSessionOut();
                        } else {
                            // Any other failure status is shown to the user as the server's
                            // error_msg text.
                            String Server_msg = responseobj.getString("error_msg");
                            cf.show_toast(Server_msg);
                        }
                    } else {
                        // Reached for a non-2xx HTTP code or an empty body; only a generic
                        // server-down message is shown.
                        Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                        cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                    }
                } catch (JSONException e) {
                    // Raised when any expected key is missing; for example, one address without
                    // landmark stops the whole parse.
                    cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers network or conversion failures where no response was parsed; the dialog
                // is still dismissed so the screen doesn't stay blocked.
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }

    /**
     * Closes the screen the same way as the toolbar's back icon, without setting a result for the
     * caller.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
