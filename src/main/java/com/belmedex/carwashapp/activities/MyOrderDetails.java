/*
 * Shows one order that arrives as a Parcelable MyOrders_Model under the "obj" intent extra,
 * filling fixed text views and adding one inflated row per vehicle item. Every display step in
 * onCreate, the executive-phone listener, onRequestPermissionsResult and CancelOrder all read the
 * shared item field, so it has to be set from the extra before the views are filled. Orders with
 * status "1" to "4" get a cancel button and, once an executive is assigned, a tappable phone
 * number that checks CALL_PHONE before opening the dialer. Cancelling goes through a Retrofit call
 * built from stored preferences; on success it sets the static reload flag on Fragment_MyOrders
 * and closes the screen.
 */
package com.belmedex.carwashapp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.PermissionUtils;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.fragment.Fragment_MyOrders;
import com.belmedex.carwashapp.interfaces.APIService;
import com.belmedex.carwashapp.model.Items_Model;
import com.belmedex.carwashapp.model.MyOrders_Model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The screen is read-only apart from the executive phone tap and the cancel button.
 */
public class MyOrderDetails extends AppCompatActivity {

    Toolbar toolbar;

    CommonFunction cf;
    Shared_Preference shardPreference;

    /**
     * Holds the order being shown. It is set only when the intent carries extras.
     */
    MyOrders_Model item;

    TextView tvorderid, tvdatetime, tvorderstatus, tvservicetype, tvslot, tvpaymentoption, tvtotalitems, tvtotal, tvusername, tvphone, tvemail, tvhouseno, tvaddress, tvlandmark;
    LinearLayout llvehicledetails, llservicetype, llpaymentstatus;
    Button btncancelorder;

    CardView cvexecutiveinfo;
    TextView tvexecutivename,tvexecutivephone;
    TextView tvpaymentstatus;

    ArrayList<Items_Model> arrayListItems;

    /**
     * Matched in onRequestPermissionsResult; results that carry any other request code return
     * early there.
     */
    private static final int PHONE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set to true when CALL_PHONE is refused. The dial goes ahead either way.
     */
    private boolean mPermissionDenied = false;

    /**
     * Needs cf to exist already, because SetToolBarTypeface is called on it. onCreate builds cf
     * first for this reason.
     */
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Details");
        cf.SetToolBarTypeface(toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setStatusBarColor exists only from API 21, and it takes effect only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set on the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorderdetails);

        cf = new CommonFunction(MyOrderDetails.this);
        shardPreference = new Shared_Preference(MyOrderDetails.this);

        // Called after cf is created and after setContentView, since the toolbar is looked up in
        // the inflated layout.
        initToolBar();

        if (getIntent().getExtras() != null) {
            item = getIntent().getParcelableExtra("obj");
        }
        tvorderid = (TextView) findViewById(R.id.tvorderid);
        tvdatetime = (TextView) findViewById(R.id.tvdatetime);
        tvorderstatus = (TextView) findViewById(R.id.tvorderstatus);
        tvservicetype = (TextView) findViewById(R.id.tvservicetype);
        tvslot = (TextView) findViewById(R.id.tvslot);
        tvpaymentoption = (TextView) findViewById(R.id.tvpaymentoption);
        tvtotalitems = (TextView) findViewById(R.id.tvtotalitems);
        tvtotal = (TextView) findViewById(R.id.tvtotal);
        tvusername = (TextView) findViewById(R.id.tvusername);
        tvphone = (TextView) findViewById(R.id.tvphone);
        tvemail = (TextView) findViewById(R.id.tvemail);
        tvhouseno = (TextView) findViewById(R.id.tvhouseno);
        tvaddress = (TextView) findViewById(R.id.tvaddress);
        tvlandmark = (TextView) findViewById(R.id.tvlandmark);
        llvehicledetails = (LinearLayout) findViewById(R.id.llvehicledetails);
        llservicetype = (LinearLayout) findViewById(R.id.llservicetype);
        llpaymentstatus = (LinearLayout) findViewById(R.id.llpaymentstatus);
        btncancelorder = (Button) findViewById(R.id.btncancelorder);
        cvexecutiveinfo = (CardView) findViewById(R.id.cvexecutiveinfo);
        tvexecutivename = (TextView) findViewById(R.id.tvexecutivename);
        tvexecutivephone = (TextView) findViewById(R.id.tvexecutivephone);
        tvpaymentstatus = (TextView) findViewById(R.id.tvpaymentstatus);

        Log.i("getorderid", item.getorderid());
        Log.i("getcreated_datetime", item.getcreated_datetime());
        Log.i("getstatus", item.getstatus());
        Log.i("getservice_type_name", item.getservice_type_name());
        Log.i("getchoosed_date", item.getchoosed_date() + item.getchoosed_slot());
        Log.i("getpayment_option", item.getpayment_option());
        Log.i("gettotal_price", item.gettotal_price());
        Log.i("getusername", item.getusername());
        Log.i("getphone", item.getphone());
        Log.i("gethouseno", item.gethouseno());
        Log.i("getaddress", item.getaddress());
        Log.i("getlandmark", item.getlandmark());
        Log.i("getassigned_to", item.getassigned_to());
        Log.i("getassigned_to_name", item.getassigned_to_name());
        Log.i("getassigned_to_phone", item.getassigned_to_phone());

        tvorderid.setText(item.getorderid());
        tvdatetime.setText(cf.FormatDateyyyyMMdd_ddMMMyyyy(item.getcreated_datetime()));
        // status must be numeric text, because Integer.parseInt throws NumberFormatException
        // otherwise. The int picks the label text through cf.getOrderStatus.
        tvorderstatus.setText(cf.getOrderStatus(Integer.parseInt(item.getstatus())));

        // Statuses "1" to "4" allow cancelling. Any other value, for example the "6" that
        // CancelOrder sends, hides both the cancel button and the executive card.
        if(item.getstatus().equals("1") || item.getstatus().equals("2") || item.getstatus().equals("3") || item.getstatus().equals("4"))
        {
            btncancelorder.setVisibility(View.VISIBLE);

            // An assigned_to of "0" means no executive is attached yet, so the card stays hidden.
            if(item.getassigned_to().equals("0"))
            {
                cvexecutiveinfo.setVisibility(View.GONE);
            }
            else
            {
                cvexecutiveinfo.setVisibility(View.VISIBLE);
                tvexecutivename.setText(item.getassigned_to_name());
                tvexecutivephone.setText(item.getassigned_to_phone());

                tvexecutivephone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without CALL_PHONE it only asks for the permission, and the dial happens
                        // later in onRequestPermissionsResult. With the permission it opens
                        // ACTION_DIAL, which fills in the number without placing the call.
                        if (ContextCompat.checkSelfPermission(MyOrderDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.requestPermission(MyOrderDetails.this, PHONE_PERMISSION_REQUEST_CODE, Manifest.permission.CALL_PHONE, true);
                        } else {

                            String phone = item.getassigned_to_phone();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                            startActivity(intent);
                        }


                    }
                });
            }
        }
        else
        {
            btncancelorder.setVisibility(View.GONE);
            cvexecutiveinfo.setVisibility(View.GONE);
        }

        tvservicetype.setText(item.getservice_type_name());
        // Joins the formatted chosen date, the literal " at " and the slot text into one line.
        tvslot.setText(cf.FormatDate(item.getchoosed_date()) + " at " + item.getchoosed_slot());

        // Only "1" and "2" are mapped. Any other value leaves whatever text the layout gives
        // tvpaymentoption.
        if (item.getpayment_option().equals("1")) {
            tvpaymentoption.setText("Cash on Delivery");
        } else if (item.getpayment_option().equals("2")) {
            tvpaymentoption.setText("Prepaid");
        }

        // The payment status row is visible only for prepaid orders, although tvpaymentstatus is
        // filled below in every case.
        if(item.getpayment_option().equals("2"))
        {
            llpaymentstatus.setVisibility(View.VISIBLE);
        }
        else
        {
            llpaymentstatus.setVisibility(View.GONE);
        }

        // Only "1" counts as completed. Any other value, including an empty one, shows as pending.
        if(item.getpayment_status().equals("1"))
        {
            tvpaymentstatus.setText("Completed");
        }
        else
        {
            tvpaymentstatus.setText("Payment pending");
        }

        // A type of "1" shows the service-type row and labels each vehicle row "Car No - ". Every
        // other type hides the row and uses "Bike No - ".
        if (item.gettype().equals("1")) {
            llservicetype.setVisibility(View.VISIBLE);
        } else {
            llservicetype.setVisibility(View.GONE);
        }

        tvtotalitems.setText(item.getitems_count());
        tvtotal.setText(item.gettotal_price());
        tvusername.setText(item.getusername());
        tvphone.setText(item.getphone());
        tvemail.setText(item.getemail());
        tvhouseno.setText(item.gethouseno());
        tvaddress.setText(item.getaddress());
        tvlandmark.setText(item.getlandmark());

        arrayListItems = (ArrayList<Items_Model>) item.get_arrayListItems();

        // Appends one row per item to llvehicledetails, in list order. For example, two items give
        // two stacked rows, both labelled by the order's type rather than by anything in the item.
        for (int i = 0; i < arrayListItems.size(); i++) {
            // Inflating with a null parent means addView gives the row the container's default
            // layout params, not those declared on the row layout's root.
            View v = getLayoutInflater().inflate(R.layout.vehicleinfo_customview, null);
            llvehicledetails.addView(v);

            TextView tvtype = (TextView) v.findViewById(R.id.tvtype);
            TextView tvmodel = (TextView) v.findViewById(R.id.tvmodel);
            TextView tvcarno = (TextView) v.findViewById(R.id.tvcarno);
            TextView tvvehiclenotype = (TextView) v.findViewById(R.id.tvvehiclenotype);

            Items_Model itemModel = arrayListItems.get(i);

            tvtype.setText(itemModel.getmodelname());
            tvmodel.setText(itemModel.getmodel());
            tvcarno.setText(itemModel.getcarno());

            if (item.gettype().equals("1")) {
                tvvehiclenotype.setText("Car No - ");
            } else {
                tvvehiclenotype.setText("Bike No - ");
            }
        }

        //cancel order
        btncancelorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelOrder();

            }
        });
    }
    /**
     * Only the phone request is handled here. Granted or not, the number is read again from item,
     * not from the tapped view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PHONE_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (!PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.CALL_PHONE)) {
            // The dialer needs no permission, so it opens all the same.
            mPermissionDenied = true;
        }

        String phone = item.getassigned_to_phone();

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        startActivity(intent);
    }

    /**
     * Shows the progress dialog, then builds a Retrofit client on every call from the stored base
     * URL. It sends the access token, user id, order id and the fixed value "6". The result
     * arrives asynchronously through the callback, and only that callback dismisses the dialog.
     */
    public void CancelOrder() {

        cf.progressdialog.show("");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);
        Call<JsonObject> call = service.cancelorder(shardPreference.getaccesstoken(), shardPreference.getuserid(), item.getorderid(), "6");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // The dialog is dismissed before any branch, so success, server errors and parse
                // errors all leave it closed.
                cf.progressdialog.dismiss("");

                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());

                    //VALIDATE RESPONSE CONTENT

                    try {
                        // Turns the Gson JsonObject back into text and re-parses it with org.json.
                        // getString throws JSONException if status, status_code or error_msg is
                        // missing, which leads to the lbl_jsonerror toast below.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = jsonObject.getString("status");
                        String status_code = jsonObject.getString("status_code");
                        String error_msg = jsonObject.getString("error_msg");

                        // status is compared as the text "true". On success the server's error_msg
                        // field is still what the toast shows.
                        if (status.equals("true")) {

                            cf.show_toast(error_msg);

                            //reload orders list
                            Fragment_MyOrders.reloadmyorders = true;
                            // Finishing after the flag is set returns to the previous screen with
                            // the reload already requested.
                            finish();

                        } else {
                            // A false status with status_code "204" goes to
                            // InvalidAccessToken.ShowSessionOut. Any other failure just shows the
                            // server's message.
                            if (status_code.equals("204")) {
                                new InvalidAccessToken(MyOrderDetails.this).ShowSessionOut();
                            } else {
                                cf.show_toast(error_msg);
                            }
                        }

                    } catch (JSONException e) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        e.printStackTrace();
                    }

                } else {
                    // Reached on a non-2xx response or an empty body. Both show the same
                    // server-down toast.
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());

                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers transport failures and conversion errors; the dialog is closed here as
                // well.
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
