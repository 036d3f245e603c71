/*
 * Runs the checkout step of a booking. It reads the chosen service, vehicles and address from the
 * launching intent, lists each vehicle with its price, and sums the prices into a subtotal. A
 * settings request then supplies the travel allowance, whether immediate booking is allowed and
 * the cancellation count, after which ShowCharges works out the discount and total; applying a
 * promo code reruns that calculation with a percentage returned by the server. Booking now stamps
 * the current date and time, while booking later opens a dialog built from precomputed hourly
 * slots and the next seven days. Cash orders go straight to the order request; prepaid ones open
 * Razorpay first and place the order from its success callback with payment_status set to "1".
 */
package com.belmedex.carwashapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.adapter.DateAdapter;
import com.belmedex.carwashapp.adapter.TimeAdapter;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.CustomTextWatcher;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;
import com.belmedex.carwashapp.model.AddVehicle_Model;
import com.belmedex.carwashapp.model.DateModel;
import com.belmedex.carwashapp.model.TimeModel;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements PaymentResultListener so that Razorpay's checkout reports its outcome through
 * onPaymentSuccess and onPaymentError on this activity.
 */
public class CheckoutAct extends AppCompatActivity implements PaymentResultListener {

    /**
     * Booking state kept as strings because it is sent to the server as strings. payment_option is
     * "1" for cash on delivery and "2" for prepaid, as set by the radio group. payment_status
     * stays "0" until Razorpay reports success. discount_percentage and promotional_offer come
     * from the promo reply. vehicle_details alone starts as null; it holds the vehicle list as
     * JSON, is parsed for display and is sent unchanged with the order.
     */
    String type = "", service_type = "", service_type_name = "", addressid = "", address = "", lat= "", lng = "", houseno = "", landmark = "", amount = "", choosed_date = "", choosed_time = "", payment_option = "", promocode = "", payment_status = "0", provide_discount = "0", tax_percentage = "0", discount_percentage = "0",promotional_offer = "", vehicle_details, orderid = "";

    Shared_Preference shardPreference;
    TimeAdapter timeAdapter;
    CommonFunction cf;
    Toolbar toolbar;
    TextView tvdiscount, tvbasefare, tvtotal, tvhouseno, tvaddress, tvlandmark, tvbooknow, tvbooklater,  tvtravelallowance;
    LinearLayout llcartsummary;
    RadioGroup rg;
    RadioButton rbcashondelivery, rbprepaid;
    EditText etpromocode;
    Button btnapply;
    ImageView ivclear;

    /**
     * Daily slot window in HH:mm:ss; GetTimeSplitUp reads only the hour and minute parts.
     */
    String start_time = "08:00:00", end_time = "22:00:00";

    List<AddVehicle_Model> arrayItems = new ArrayList<>();
    /**
     * Money values in rupees. subtotal sums the vehicle prices, and discount and total are derived
     * from it in ShowCharges. round_total is the total rounded to two decimals, which the order
     * and the payment use. tax stays 0 and is sent that way.
     */
    double subtotal = 0, discount = 0, tax = 0, round_total = 0, total;
    /**
     * dateFormat gives the yyyy-MM-dd date sent with the order. timeFormat gives 12-hour times
     * such as 03:15 PM and is used both for the book-now time and for the slot labels.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Hourly slot list, filled once in onCreate and shared with the slot dialog's adapter, so a
     * slot marked in one dialog stays marked when the dialog is reopened.
     */
    ArrayList<TimeModel> mTimeModel = new ArrayList<>();
    DateAdapter mdateAdapter;

    /**
     * Seven upcoming dates for the slot dialog. The first is built as selected and date taps keep
     * exactly one marked, so confirm always finds a date once the list is filled.
     */
    ArrayList<DateModel> mDateModel = new ArrayList<>();
    /**
     * Filled from the settings reply. book_now "1" enables the book-now button, travel_allowance
     * is added to every total, and a no_of_cancellation of 3 or more hides cash on delivery.
     */
    String book_now = "";
    double travel_allowance = 0;
    int no_of_cancellation = 0;

    /**
     * Sets up the toolbar with a back arrow that finishes the activity. cf must already exist,
     * because its typeface helper is used here.
     */
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("CheckoutAct");
        cf.SetToolBarTypeface(toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Window.setStatusBarColor exists only from API 21, which is why the call is guarded by
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }
    }

    /**
     * Wires the screen in order: helpers, toolbar, intent extras, vehicle rows and subtotal,
     * listeners, and finally slot building and the settings request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout);

        // cf and shardPreference are created before initToolBar and before every network call, all
        // of which use them.
        cf = new CommonFunction(this);
        shardPreference = new Shared_Preference(this);

        initToolBar();

        // Each field is replaced by the extra with the same key; when no extras are present at
        // all, the field defaults remain.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            service_type = bundle.getString("service_type");
            service_type_name = bundle.getString("service_type_name");
            vehicle_details = bundle.getString("vehicle_details");
            addressid = bundle.getString("addressid");
            address = bundle.getString("address");
            houseno = bundle.getString("houseno");
            landmark = bundle.getString("landmark");
            lat = bundle.getString("lat");
            lat = bundle.getString("lat");
        }

        // Both lists are emptied here and refilled by GetTimeSplitUp and GetNext7Days at the end
        // of onCreate.
        mTimeModel.clear();
        mDateModel.clear();

        Gson gson = new Gson();
        Type listType = new TypeToken<List<AddVehicle_Model>>() {
        }.getType();
        // Turns the JSON vehicle list into models. Each entry yields one display row and adds its
        // price to the subtotal in the loop below.
        arrayItems = gson.fromJson(vehicle_details, listType);

        tvdiscount = (TextView) findViewById(R.id.tvdiscount);
        tvbasefare = (TextView) findViewById(R.id.tvbasefare);
        tvtravelallowance = (TextView) findViewById(R.id.tvtravelallowance);
        tvtotal = (TextView) findViewById(R.id.tvtotal);
        tvhouseno = (TextView) findViewById(R.id.tvhouseno);
        tvaddress = (TextView) findViewById(R.id.tvaddress);
        tvlandmark = (TextView) findViewById(R.id.tvlandmark);
        tvbooknow = (TextView) findViewById(R.id.tvbooknow);
        tvbooklater = (TextView) findViewById(R.id.tvbooklater);
        llcartsummary = (LinearLayout) findViewById(R.id.llcartsummary);
        rg = (RadioGroup) findViewById(R.id.rg);
        rbcashondelivery = (RadioButton) findViewById(R.id.rbcashondelivery);
        rbprepaid = (RadioButton) findViewById(R.id.rbprepaid);
        etpromocode = (EditText) findViewById(R.id.etpromocode);
        btnapply = (Button) findViewById(R.id.btnapply);
        ivclear = (ImageView) findViewById(R.id.ivclear);

        etpromocode.addTextChangedListener(new CustomTextWatcher(etpromocode));

        tvhouseno.setText(houseno);
        tvaddress.setText(address);
        tvlandmark.setText(landmark);

        // Inflates one summary row per vehicle into llcartsummary. The shown price is rounded to
        // two decimals by scaling by 100, so a price of "249.999" becomes 250.0 before formatting.
        // The raw parsed value goes into subtotal, and the sum is rounded only in ShowCharges.
        for (int i = 0; i < arrayItems.size(); i++) {

            AddVehicle_Model mAddVehicle_Model = arrayItems.get(i);
            final View view = getLayoutInflater().inflate(R.layout.layout_cart_summary, null);
            llcartsummary.addView(view);
            LinearLayout llservice = (LinearLayout) view.findViewById(R.id.llservice);
            TextView tvservice = (TextView) view.findViewById(R.id.tvservice);
            TextView tvtype = (TextView) view.findViewById(R.id.tvtype);
            TextView tvprice = (TextView) view.findViewById(R.id.tvprice);
            String price = mAddVehicle_Model.getprice();
            double tprice = (Math.round(Float.parseFloat(price) * 100.000) / 100.000);
            tvprice.setText("₹" + cf.decimalformat(tprice));
            tvservice.setText(service_type_name);
            tvtype.setText(mAddVehicle_Model.getmodel_name());

            // For type "2" the service-name line is hidden in every row.
            if (type.equals("2")) {
                llservice.setVisibility(View.GONE);
            }

            subtotal = subtotal + Float.parseFloat(price);
        }

        // Maps the checked button to the payment_option code. Until a button is checked the field
        // stays empty, and both booking buttons stop with a toast.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rbcashondelivery:
                        payment_option = "1";
                        break;
                    case R.id.rbprepaid:
                        payment_option = "2";
                        break;
                }
            }
        });

        // Books for the moment of the tap. Date and time come from the clock, so choosed_time here
        // is a single time such as 03:15 PM rather than a slot range. payment_status is set to "0"
        // before choosing between the cash and prepaid paths.
        tvbooknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_status = "0";
                if (!payment_option.equals("")) {
                    final Date date = Calendar.getInstance().getTime();
                    choosed_date = dateFormat.format(date);
                    choosed_time = timeFormat.format(date);

                    Log.i("Choosed Date", choosed_date);
                    Log.i("Choosed Time", choosed_time);

                    // Cash orders are placed at once. Prepaid opens Razorpay, and the order is
                    // placed only from onPaymentSuccess.
                    if (payment_option.equals("1")) {
                        CreateNewOrderServer();
                    } else {
                        startPaymentRazorPay();
                    }
                } else {
                    cf.show_toast("Choose payment option");
                }
            }
        });

        // Clears any earlier date and time. It then opens the slot dialog, except when the applied
        // promo is a promotional offer; in that case the not-applicable dialog is shown instead
        // and nothing is booked.
        tvbooklater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!payment_option.equals("")) {
                    choosed_date = "";
                    choosed_time = "";
                    if (promotional_offer.equals("true")) {
                        Dialog_OffetNotApplicable();
                    } else {
                        ShowSlot();
                    }
                } else {
                    cf.show_toast("Choose payment option");
                }
            }
        });


        // The trimmed code is stored in promocode before CheckPromoCode sends it; a blank field
        // only shows a toast.
        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etpromocode.getText().toString().trim().equals("")) {
                    promocode = etpromocode.getText().toString().trim();
                    CheckPromoCode();
                } else {
                    cf.show_toast("Enter promo code");
                }
            }
        });

        // Clearing resets all promo state and redraws the charges with a 0 percent discount;
        // subtotal and travel allowance are unchanged.
        ivclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discount_percentage = "0";
                promocode = "";
                promotional_offer = "";
                etpromocode.setText("");
                ShowCharges();
            }
        });
        // Slots and dates are built locally before the settings request. ShowCharges first runs
        // when that request succeeds, so the totals are not drawn until then.
        GetTimeSplitUp();
        GetNext7Days();
        GetSettings();
    }

    /**
     * Shows the dialog_offernotapplicable layout in a dialog that back and outside taps cannot
     * cancel; its close button is the only way to dismiss it.
     */
    private void Dialog_OffetNotApplicable() {

        final AlertDialog alertDialog = new AlertDialog.Builder(CheckoutAct.this).create();
        // The dialog is shown before its window is changed and given content. The cleared flags
        // let views inside take focus and the soft keyboard.
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(CheckoutAct.this);

        View dialogView = inflater.inflate(R.layout.dialog_offernotapplicable, null);
        dialogView.setFocusable(true);
        dialogView.setFocusableInTouchMode(true);

        window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        window.setContentView(dialogView);

        Button btnclose = (Button) window.findViewById(R.id.btnclose);

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    // true while the offer end date (24 March 2019) has not passed
    private boolean CheckOffer() {
        // Only day, month and year are set on endTime, so it keeps the current clock time and the
        // comparison reduces to whether today is on or before the end day. Calendar months count
        // from zero.
        java.util.Calendar startTime = java.util.Calendar.getInstance();
        System.out.println("The start time is  " + startTime.getTime());
        java.util.Calendar endTime = java.util.Calendar.getInstance();
        endTime.set(java.util.Calendar.DAY_OF_MONTH, 24);
        endTime.set(java.util.Calendar.MONTH, 2);
        endTime.set(java.util.Calendar.YEAR, 2019);
        System.out.println("The end time is  " + endTime.getTime());

        Date enddate = endTime.getTime();

        if (startTime.getTime().before(enddate) || startTime.getTime().compareTo(enddate) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Confirmation sheet shown before placing an order. Continue dismisses it, stores
     * setcanshowdialog(false) when the box is ticked, and places the order; cancel only dismisses
     * it.
     */
    private void ShowBottomSheetDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(CheckoutAct.this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_bookingconfirmation, null);
        final CheckBox cb = (CheckBox) sheetView.findViewById(R.id.cb);
        Button btncontinue = (Button) sheetView.findViewById(R.id.btncontinue);
        Button btncancel = (Button) sheetView.findViewById(R.id.btncancel);

        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if (cb.isChecked()) {
                    shardPreference.setcanshowdialog(false);
                }

                CreateNewOrderServer();
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }


    /**
     * Recomputes every charge from subtotal, discount_percentage and travel_allowance, then draws
     * them. Example: subtotal 400 at 50 percent gives 200, which is capped to 150; with a travel
     * allowance of 50 the total is 300, round_total is 300.0 and amount is "30000", the total in
     * paise.
     */
    private void ShowCharges() {
        // Rounds to two decimals by scaling by 100, and overwrites subtotal itself with the
        // rounded value.
        subtotal = (Math.round(subtotal * 100.000) / 100.000);
        tvbasefare.setText("₹" + cf.decimalformat(subtotal));
        discount = (subtotal / 100.000) * Double.parseDouble(discount_percentage);
        discount = (Math.round(discount * 100.000) / 100.000);
        Log.i("Discount : ", String.valueOf(discount));
        // The cap is applied after rounding, so no percentage removes more than 150.
        if (discount > 150) {
            discount = 150;
        }
        tvdiscount.setText("₹" + cf.decimalformat(discount));
        tvtravelallowance.setText("₹" + cf.decimalformat(travel_allowance));
        total = subtotal - discount + travel_allowance;


        round_total = (Math.round(total * 100.000) / 100.000);
        // The int cast drops anything past two decimals. startPaymentRazorPay builds its own
        // amount string rather than reading this field.
        amount = String.valueOf((int) (round_total * 100));


        System.out.println("The amount is " + amount);
        System.out.println("The round_total is " + round_total);
        tvtotal.setText("₹" + cf.decimalformat(round_total));
        Log.i("Amount : ", String.valueOf(cf.decimalformat(round_total)).replace(".", ""));
    }

    /**
     * Fetches per-user settings using the stored access token and user id. A progress dialog
     * covers the request and is dismissed on every callback path. status "true" applies the
     * settings and draws the charges, status_code "204" runs the session-out flow, and any other
     * reply toasts the server's error_msg.
     */
    public void GetSettings() {
        cf.progressdialog.show("");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        final retrofit2.Call<JsonObject> call = service.getsettings(shardPreference.getaccesstoken(), shardPreference.getuserid());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jObj;

                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());

                    try {

                        jObj = new JSONObject(response.body().toString());
                        String status = jObj.getString("status");
                        String status_code = jObj.getString("status_code");

                        if (status.equals("true")) {

                            book_now = jObj.getString("book_now");
                            travel_allowance = Double.parseDouble(jObj.getString("travel_allowance"));
                            no_of_cancellation = Integer.parseInt(jObj.getString("no_of_cancellation"));

                            // The click listener attached in onCreate already made the view
                            // clickable. Disabling it here, after the listener is set, therefore
                            // holds, and the gray text marks the button as off.
                            if (book_now.equals("1")) {
                                tvbooknow.setTextColor(Color.WHITE);
                                tvbooknow.setClickable(true);
                            } else {
                                tvbooknow.setTextColor(getResources().getColor(R.color.Gray500));
                                tvbooknow.setClickable(false);
                            }

                            // Three or more cancellations hide the cash option, which leaves only
                            // prepaid visible.
                            if (no_of_cancellation >= 3) {
                                rbcashondelivery.setVisibility(View.GONE);
                            } else {
                                rbcashondelivery.setVisibility(View.VISIBLE);
                            }

                            // travel_allowance is known only from this point, so the first totals
                            // are drawn here.
                            ShowCharges();

                        } else if (status_code.equals("204")) {
                            new InvalidAccessToken(CheckoutAct.this)
                                    .ShowSessionOut();
                        } else {
                            String error_msg = jObj.getString("error_msg");
                            cf.show_toast(error_msg);
                        }

                    } catch (JSONException je) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        je.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }


    /**
     * Validates promocode with the server. discount_percentage and promotional_offer are read
     * before status is checked, so both are overwritten by every reply that parses. A rejected
     * code clears promocode but still redraws the charges with the percentage the reply carried. A
     * reply lacking status, status_code or error_msg goes to the JSON error toast before either
     * field changes.
     */
    public void CheckPromoCode() {
        cf.progressdialog.show("");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        final retrofit2.Call<JsonObject> call = service.checkpromocode(shardPreference.getaccesstoken(), shardPreference.getuserid(), promocode);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jObj;

                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());

                    try {

                        jObj = new JSONObject(response.body().toString());
                        String status = jObj.getString("status");
                        String status_code = jObj.getString("status_code");
                        String error_msg = jObj.getString("error_msg");

                        discount_percentage = jObj.getString("discount_percentage");
                        promotional_offer = jObj.getString("promotional_offer");
                        if (status.equals("true")) {
                            ShowCharges();
                        } else {
                            promocode = "";
                            ShowCharges();
                            if (status_code.equals("204")) {
                                new InvalidAccessToken(CheckoutAct.this)
                                        .ShowSessionOut();
                            } else {
                                cf.show_toast(error_msg);
                            }
                        }

                    } catch (JSONException je) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        je.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }

    /**
     * Asks the server whether this is the user's first order. If so and CheckOffer is still true,
     * a fixed 50 percent discount is applied with the typed code as promocode; otherwise the field
     * and code are cleared with an expiry toast. A status other than "true" clears promocode and
     * leaves the discount as it was.
     */
    public void CheckFirstOrder() {
        cf.progressdialog.show("");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        final retrofit2.Call<JsonObject> call = service.checkfirstorder(shardPreference.getaccesstoken(), shardPreference.getuserid());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jObj;

                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());

                    try {

                        jObj = new JSONObject(response.body().toString());
                        String status = jObj.getString("status");
                        String status_code = jObj.getString("status_code");
                        if (status.equals("true")) {
                            if (CheckOffer()) {
                                discount_percentage = "50";
                                promocode = etpromocode.getText().toString().trim();
                                ShowCharges();
                            } else {
                                etpromocode.setText("");
                                promocode = "";
                                cf.show_toast("Promocode has expired");
                            }
                        } else {
                            promocode = "";
                            if (status_code.equals("204")) {
                                new InvalidAccessToken(CheckoutAct.this)
                                        .ShowSessionOut();
                            } else {
                                String error_msg = jObj.getString("error_msg");
                                cf.show_toast(error_msg);
                            }
                        }

                    } catch (JSONException je) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        je.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }


    /**
     * Opens the book-later dialog: a horizontal date strip over mDateModel and a vertical slot
     * list over mTimeModel. Taps only mark selections in the shared lists. Confirm reads the
     * selections back and continues to the order or the payment, exactly as book-now does.
     */
    private void ShowSlot() {

        final AlertDialog alertDialog = new AlertDialog.Builder(CheckoutAct.this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(CheckoutAct.this);

        View dialogView = inflater.inflate(R.layout.dialog_selectslot, null);
        dialogView.setFocusable(true);
        dialogView.setFocusableInTouchMode(true);

        window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        window.setContentView(dialogView);

        TextView btnconfirm = (TextView) window.findViewById(R.id.btnconfirm);
        TextView btncancel = (TextView) window.findViewById(R.id.btncancel);
        RecyclerView daterecyclerview = (RecyclerView) window.findViewById(R.id.daterecyclerview);
        RecyclerView timerecyclerview = (RecyclerView) window.findViewById(R.id.timerecyclerview);

        mdateAdapter = new DateAdapter(CheckoutAct.this, mDateModel);
        daterecyclerview.setLayoutManager(new LinearLayoutManager(CheckoutAct.this, LinearLayoutManager.HORIZONTAL, false));
        daterecyclerview.setItemAnimator(new DefaultItemAnimator());
        daterecyclerview.setAdapter(mdateAdapter);
        // Keeps exactly one date marked: the tapped index becomes "true" and every other entry
        // "false".
        mdateAdapter.setOnClickListener(new DateAdapter.onClickListener() {
            @Override
            public void onDateClick(int pos) {
                for (int i = 0; i < mDateModel.size(); i++) {
                    if (i == pos) {
                        mDateModel.get(i).setselected("true");
                    } else {
                        mDateModel.get(i).setselected("false");
                    }
                }
                mdateAdapter.setList(mDateModel);
                mdateAdapter.notifyDataSetChanged();
            }
        });

        timeAdapter = new TimeAdapter(CheckoutAct.this, mTimeModel);
        timerecyclerview.setLayoutManager(new LinearLayoutManager(CheckoutAct.this));
        timerecyclerview.setItemAnimator(new DefaultItemAnimator());
        timerecyclerview.setAdapter(timeAdapter);
        timeAdapter.notifyDataSetChanged();

        timeAdapter.setOnClickListener(new TimeAdapter.onClickListener() {
            @Override
            public void onTimeClick(int pos) {
                // The choosed_time set here is cleared again by confirm, which rereads the
                // selection from the list.
                choosed_time = mTimeModel.get(pos).gettime();
                for (int i = 0; i < mTimeModel.size(); i++) {
                    if (i == pos) {
                        mTimeModel.get(i).setselected("true");
                    } else {
                        mTimeModel.get(i).setselected("false");
                    }
                }
                timeAdapter.setList(mTimeModel);
                timeAdapter.notifyDataSetChanged();
            }
        });

        // Rebuilds choosed_date and choosed_time from the marked entries; if several were marked,
        // the last one would win. Example: with only the preselected date and no slot tapped,
        // choosed_time stays empty and the toast asks for both.
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosed_date = "";
                choosed_time = "";
                for (int i = 0; i < mDateModel.size(); i++) {
                    if (mDateModel.get(i).getselected().equals("true")) {
                        choosed_date = mDateModel.get(i).getdate();
                    }
                }

                for (int i = 0; i < mTimeModel.size(); i++) {
                    if (mTimeModel.get(i).getselected().equals("true")) {
                        choosed_time = mTimeModel.get(i).gettime();
                    }
                }

                Log.i("choosed_date", choosed_date);
                Log.i("choosed_time", choosed_time);

                if (choosed_date.equals("") || choosed_time.equals("")) {
                    cf.show_toast("Select date and time");
                } else {
                    // The dialog closes only when both values are present, so a failed confirm
                    // leaves it open for another try.
                    alertDialog.dismiss();
                    payment_status = "0";
                    if (payment_option.equals("1")) {
                        CreateNewOrderServer();
                    } else {
                        startPaymentRazorPay();
                    }
                }
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds one-hour slot labels for today between start_time and end_time. Each pass formats the
     * current start, moves it one hour on, and keeps the slot only if its end is not after
     * end_time. With 08:00 to 22:00 this gives 14 slots, the first "08:00 AM to 09:00 AM" and the
     * last "09:00 PM to 10:00 PM"; the fifteenth pass breaks. The limit of 24 passes bounds the
     * loop at a full day.
     */
    private void GetTimeSplitUp() {

        String startime_split[] = start_time.split(":");
        String hour = startime_split[0];
        String minutes = startime_split[1];

        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        startTime.set(Calendar.MINUTE, Integer.parseInt(minutes));
        // Seconds are zeroed on both calendars so that the end comparison lines up on whole
        // minutes.
        startTime.set(Calendar.SECOND, 0);
        System.out.println("The start time is  " + startTime.getTime());


        String endime_split[] = end_time.split(":");
        String endhour = endime_split[0];
        String endminutes = endime_split[1];

        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(System.currentTimeMillis());
        endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endhour));
        endTime.set(Calendar.MINUTE, Integer.parseInt(endminutes));
        endTime.set(Calendar.SECOND, 0);

        System.out.println("The end time is  " + endTime.getTime());

        Date enddate = endTime.getTime();

        for (int i = 0; i < 24; i++) {

            Date fromdate = startTime.getTime();
            String from = timeFormat.format(fromdate);
            startTime.add(Calendar.HOUR_OF_DAY, 1);
            Date todate = startTime.getTime();
            String to = timeFormat.format(todate);

            if (startTime.getTime().before(enddate) || startTime.getTime().compareTo(enddate) == 0) {

                Log.i("From Time", from);
                Log.i("To Time", to);

                TimeModel mTimeModel1 = new TimeModel();
                mTimeModel1.settime(from + " to " + to);
                mTimeModel1.setselected("false");
                mTimeModel.add(mTimeModel1);
            } else {
                break;
            }
        }
    }

    /**
     * Adds the seven days after today, starting with tomorrow, and preselects tomorrow. Each entry
     * gets its yyyy-MM-dd date, a two-digit day and a short weekday name in the device locale.
     * calendar.add carries across month and year ends, so the 31st is followed by the 1st.
     */
    private void GetNext7Days() {

        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DATE, 1);

            Date datevalue = calendar.getTime();
            String date = dateFormat.format(datevalue);
            // The date string is parsed back into a Date that feeds the weekday and day
            // formatters; a ParseException skips only that one day.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat weekdayformatter = new SimpleDateFormat("EEE", Locale.getDefault());
            SimpleDateFormat dayformatter = new SimpleDateFormat("dd", Locale.getDefault());

            try {
                Date d = formatter.parse(date);
                String weekday = weekdayformatter.format(d);
                String dayDay = dayformatter.format(d);

                DateModel mDateModel1 = new DateModel();
                mDateModel1.setdate(date);
                mDateModel1.setday(dayDay);
                mDateModel1.setweekday(weekday);

                if (i == 0) {
                    mDateModel1.setselected("true");
                } else {
                    mDateModel1.setselected("false");
                }
                mDateModel.add(mDateModel1);

                Log.i("Date : ", date);
                Log.i("Day : ", dayDay);
                Log.i("Weekday : ", weekday);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends the order using the field values at call time: totals as strings, type, service,
     * chosen date and time, address id, a fixed "1" status, payment option and status, promo code
     * and the vehicle JSON. Callers must therefore set choosed_date, choosed_time and
     * payment_status first. On success it shows the server's message and starts MainActivity with
     * the task cleared, so back does not return to checkout.
     */
    public void CreateNewOrderServer() {
        cf.progressdialog.show("");

        Retrofit retrofit = new Retrofit.Builder().baseUrl(shardPreference.getBASEURL()).addConverterFactory(GsonConverterFactory.create()).build();
        APIService service = retrofit.create(APIService.class);

        Log.i("Accesstoken", choosed_date);
        Log.i("Useriid", choosed_date);
        Log.i("round_total", String.valueOf(round_total));
        Log.i("subtotal", String.valueOf(subtotal));
        Log.i("discount", String.valueOf(discount));
        Log.i("tax", String.valueOf(tax));
        Log.i("type", type);
        Log.i("service_type", service_type);
        Log.i("choosed_date", choosed_date);
        Log.i("choosed_time", choosed_time);
        Log.i("addressid", addressid);
        Log.i("status", "1");
        Log.i("payment_option", payment_option);
        Log.i("vehicle_details", vehicle_details);

        final retrofit2.Call<JsonObject> call = service.neworder(shardPreference.getaccesstoken(), shardPreference.getuserid(), String.valueOf(round_total), String.valueOf(subtotal), String.valueOf(discount), String.valueOf(tax), type, service_type, choosed_date, choosed_time, addressid, "1", payment_option, payment_status, promocode, vehicle_details);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jObj;

                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());
                    try {

                        jObj = new JSONObject(response.body().toString());
                        String status = jObj.getString("status");
                        String status_code = jObj.getString("status_code");
                        String error_msg = jObj.getString("error_msg");
                        if (status.equals("true")) {
                            cf.show_toast(error_msg);
                            Intent i = new Intent(CheckoutAct.this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else if (status_code.equals("204")) {
                            new InvalidAccessToken(CheckoutAct.this)
                                    .ShowSessionOut();
                        } else {
                            cf.show_toast(error_msg);
                        }
                    } catch (JSONException je) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        je.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }


    /**
     * Opens Razorpay checkout for round_total in INR. The amount is the formatted total with its
     * decimal point removed; if decimalformat prints two decimals, 300.00 becomes "30000", which
     * Razorpay reads in paise. The outcome comes back through onPaymentSuccess or onPaymentError.
     * Any exception while building the options or opening checkout is shown as a toast.
     */
    public void startPaymentRazorPay() {

        String amount = String.valueOf(cf.decimalformat(round_total)).replace(".", "");

        Log.i("Amount : ", amount);

        final Activity activity = this;

        Checkout co = new Checkout();

        try {

            JSONObject options = new JSONObject();
            options.put("name", "Sparkle Wash");
            options.put("description", "Serice Charges");
            options.put("currency", "INR");
            options.put("amount", amount);

            // Prefills the payer's email and phone from stored preferences.
            JSONObject preFill = new JSONObject();
            preFill.put("email", shardPreference.getemail());
            preFill.put("contact", shardPreference.getphone());

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            payment_status = "1";
            CreateNewOrderServer();
        } catch (Exception e) {
            payment_status = "0";
            Log.e("CheckoutAct", "Exception in onPaymentSuccess", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            payment_status = "0";
            cf.show_toast("Payment failed" + code + " " + response);
        } catch (Exception e) {
            payment_status = "0";
            Log.e("CheckoutAct", "Exception in onPaymentError", e);
        }
    }

    /**
     * Starts the payment web screen with request code 100, which onActivityResult checks. The
     * amount is sent as the plain string of round_total, for example "300.0", not in paise.
     */
    private void Call_CCAvenuePaymentWebActivity() {
        Intent PaymentWebActivity = new Intent(CheckoutAct.this, WebViewActivity.class);
        PaymentWebActivity.putExtra("access_code", "YOUR_CCAVENUE_ACCESS_CODE");
        PaymentWebActivity.putExtra("merchant_id", "YOUR_CCAVENUE_MERCHANT_ID");
        PaymentWebActivity.putExtra("order_id", orderid);
        PaymentWebActivity.putExtra("currency", "INR");
        PaymentWebActivity.putExtra("amount", String.valueOf(round_total));
        PaymentWebActivity.putExtra("redirect_url", "http://203.0.113.10/sparklewash/ccavenue/ccavResponseHandler.php");
        PaymentWebActivity.putExtra("cancel_url", "http://203.0.113.10/sparklewash/ccavenue/ccavResponseHandler.php");
        PaymentWebActivity.putExtra("rsa_key_url", "http://203.0.113.10/sparklewash/ccavenue/GetRSA.php");
        startActivityForResult(PaymentWebActivity, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles the request-code-100 payment screen. Status code "200" marks the payment as done
        // on the server. Codes 201 to 203 report the order with a declined, cancelled or failed
        // transaction. Any other request or a non-OK result gets the failed message. MainActivity
        // is then started with the task cleared on every path, including the 200 path, where
        // ChangePaymentStatusServer also starts it on success.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            String status_code = data.getStringExtra("status_code");
            if (status_code.equals("200")) {
                ChangePaymentStatusServer();
            } else if (status_code.equals("201")) {
                cf.show_toast("Items ordered successfully and your order id is " + orderid + ". But the transaction was declined");
            } else if (status_code.equals("202")) {
                cf.show_toast("Items ordered successfully and your order id is " + orderid + ". But the transaction was cancelled");
            } else if (status_code.equals("203")) {
                cf.show_toast("Items ordered successfully and your order id is " + orderid + ". But the transaction couldn't able to be procedded");
            }
        } else {
            cf.show_toast("Items ordered successfully and your order id is " + orderid + ". But the transaction couldn't able to be procedded");
        }

        Intent i = new Intent(CheckoutAct.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Sends payment status "1" for orderid. Success shows the order id and returns to MainActivity
     * with the task cleared, status_code "204" runs the session-out flow, and other replies show
     * error_msg.
     */
    private void ChangePaymentStatusServer() {
        cf.progressdialog.show("");

        Retrofit retrofit = new Retrofit.Builder().baseUrl(shardPreference.getBASEURL()).addConverterFactory(GsonConverterFactory.create()).build();
        APIService service = retrofit.create(APIService.class);
        final retrofit2.Call<JsonObject> call = service.updatepaymentstatus(shardPreference.getaccesstoken(), shardPreference.getuserid(), orderid, "1");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jObj;

                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());

                    try {

                        jObj = new JSONObject(response.body().toString());
                        String status = jObj.getString("status");
                        String status_code = jObj.getString("status_code");
                        String error_msg = jObj.getString("error_msg");
                        if (status.equals("true")) {
                            cf.show_toast("Items ordered successfully and your order id is " + orderid);
                            Intent i = new Intent(CheckoutAct.this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else if (status_code.equals("204")) {
                            new InvalidAccessToken(CheckoutAct.this)
                                    .ShowSessionOut();
                        } else {
                            cf.show_toast(error_msg);
                        }
                    } catch (JSONException je) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        je.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }

}
