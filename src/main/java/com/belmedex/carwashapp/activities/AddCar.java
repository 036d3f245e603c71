/*
 * Lets the user build a list of cars or bikes (chosen by the "type" extra) and then hands that
 * list to AddAddress. onCreate reads the extras, binds arrayItems to the RecyclerView through
 * AddVehicle_Adapter, and calls GetModelWithPrice to fill four parallel lists that back the model
 * spinner. The add/edit dialog and the row click handler share the fields modelid, modelname,
 * price, model, vehicleno, pos and operation, and operation decides whether the dialog appends a
 * new entry or edits the one at pos. Next turns the list into JSON for the next screen, and back
 * asks for confirmation whenever the list is not empty.
 */
package com.belmedex.carwashapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.adapter.AddVehicle_Adapter;
import com.belmedex.carwashapp.adapter.MySpinnerAdapterWithImage;
import com.belmedex.carwashapp.common.ClickListener;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.RecyclerTouchListener;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;
import com.belmedex.carwashapp.model.AddVehicle_Model;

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

public class AddCar extends AppCompatActivity {
    Toolbar toolbar;
    CommonFunction cf;
    /**
     * Index of the row last tapped; set by the row click handler and read by the UPDATE branch of
     * the dialog so the edit goes back into the same entry.
     */
    int pos;

    /**
     * Filled from the intent extras; "1" selects the car texts and images and any other value the
     * bike ones, and type and service_type are also sent to the server. With no extras at all,
     * type stays "" and the bike branch is taken.
     */
    String type = "", service_type = "", service_type_name = "";
    Button btnnext;
    FloatingActionButton fab;
    TextView tvnorecordfound;
    Shared_Preference shardPreference;

    RecyclerView recyclerView;
    List<AddVehicle_Model> arrayItems = new ArrayList<>();
    AddVehicle_Adapter adapterVehicle;
    /**
     * Working values shared between the row click handler, the spinner listener and the dialog;
     * operation holds "ADD" or "UPDATE" and picks the dialog's branch.
     */
    String modelid = "", modelname = "", price = "", model = "", vehicleno = "", operation = "", originalprice = "";

    /*for spinner*/
    ArrayList<String> arrayListModelId = new ArrayList<>();
    /**
     * With arrayListModelId, these form parallel lists where one index describes one model, so a
     * single spinner position reads all four.
     */
    ArrayList<String> arrayListModelName = new ArrayList<>();
    ArrayList<String> arrayListModelPrice = new ArrayList<>();
    ArrayList<String> arrayListModelOriginalPrice = new ArrayList<>();

    /**
     * Icon sets handed to the spinner adapter with the model names; type picks which set is used.
     */
    int[] CarImage = {R.drawable.sedan25, R.drawable.hatchback25, R.drawable.suv25};
    int[] BikeImage = {R.drawable.cruiser25, R.drawable.sports25, R.drawable.economy25, R.drawable.scooter25};

    /**
     * The navigation arrow follows the same rule as onBackPressed: it asks for confirmation only
     * when at least one vehicle has been added.
     */
    public void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Select Service");
        cf.SetToolBarTypeface(toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayItems.size() >= 1) {
                    ConfirmBack();
                } else {
                    finish();
                }
            }
        });


        //set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcar);

        // cf must exist before initToolBar, which calls cf.SetToolBarTypeface.
        cf = new CommonFunction(AddCar.this);
        shardPreference = new Shared_Preference(AddCar.this);
        initToolBar();

        ///////////get intent///////////////
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            service_type = bundle.getString("service_type");
            service_type_name = bundle.getString("service_type_name");
            // Retitles the toolbar after initToolBar set "Select Service", so the title reflects
            // car or bike.
            toolbar = findViewById(R.id.toolbar);
            if (type.equals("1")) {
                toolbar.setTitle("Add Car");
            } else {
                toolbar.setTitle("Add Bike");
            }
        }

        ////////////////initialize ui id's/////////////////
        arrayItems.clear();
        btnnext = findViewById(R.id.btnnext);
        recyclerView = findViewById(R.id.recycler_view);
        tvnorecordfound = findViewById(R.id.tvnorecordfound);
        fab = findViewById(R.id.fab);

        ////////////////recyclerview instantiate/////////////////
        adapterVehicle = new AddVehicle_Adapter(AddCar.this, arrayItems, recyclerView, tvnorecordfound);
        // Vertical list of the vehicles added so far; the adapter also receives tvnorecordfound.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AddCar.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterVehicle);

        if (type.equals("1")) {
            tvnorecordfound.setText("You have not added any car(s) yet. Lets add some car and get it washed!!!. Tap on '+' button to add a new car");
        } else {
            tvnorecordfound.setText("You have not added any bike(s) yet. Lets add some bike and get it washed!!!. Tap on '+' button to add a new bike");
        }

        //////////////////////////click event/////////////////////////////
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next works only with at least one vehicle. Gson turns the list into a JSON array
                // string, sent as the "vehicle_details" extra so the model objects need not be put
                // into the intent themselves.
                if (arrayItems.size() >= 1) {
                    //arraylist to json
                    Gson gson = new Gson();
                    String strarrayItems = gson.toJson(arrayItems);
                    Log.i("TAG-arrayItems", strarrayItems);
                    Intent intent = new Intent(AddCar.this, AddAddress.class);
                    intent.putExtra("type", type);
                    intent.putExtra("service_type", service_type);
                    intent.putExtra("service_type_name", service_type_name);
                    intent.putExtra("vehicle_details", strarrayItems);//sending arraylist in json format via intent
                    startActivity(intent);
                } else {
                    cf.show_toast("You haven't added any vehicle(s) yet");
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens so it runs in add mode with the "ADD" button label
                // left as laid out.
                operation = "ADD";
                Dialog_AddVehicle();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(AddCar.this, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Copies the tapped entry into the shared fields so the dialog can prefill them,
                // and keeps pos so the update writes back to this row.
                pos = position;
                String itemposition = String.valueOf(position);
                System.out.println("The tag is " + itemposition);
                operation = "UPDATE";
                modelid = arrayItems.get(position).getmodelid();
                modelname = arrayItems.get(position).getmodel_name();
                price = arrayItems.get(position).getprice();
                model = arrayItems.get(position).getmodel();
                vehicleno = arrayItems.get(position).getcarno();

                Dialog_AddVehicle();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        //////////////////calling webservice////////////////////
        GetModelWithPrice();
    }

    /**
     * Fetches the models and prices for this type and service type and refills the four spinner
     * lists; the dialog reads those lists, so opening it before the reply arrives shows an empty
     * spinner.
     */
    private void GetModelWithPrice() {
        // Shown here and dismissed in both onResponse and onFailure, so every outcome closes it.
        cf.progressdialog.show("");
        // A Retrofit client is built on each call with the base URL held in preferences; the
        // access token and user id go with the request.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(shardPreference.getBASEURL()).addConverterFactory(GsonConverterFactory.create()).build();
        APIService service = retrofit.create(APIService.class);
        Call<JsonObject> call = service.getmodelwithprice(shardPreference.getaccesstoken(),
                shardPreference.getuserid(),
                type, service_type);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                // Needs an HTTP success with a body; anything else logs the code and shows the
                // server-down message.
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());
                    try {

                        // The Gson JsonObject is turned into text and parsed again as an org.json
                        // JSONObject for the field reads below.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        String status = jsonObject.getString("status");
                        String code = jsonObject.getString("status_code");
                        // status "true" means data follows; otherwise status_code "204" ends the
                        // session and any other code shows the server's error_msg. The "204" check
                        // happens only when status is not "true".
                        if (status.equals("true")) {
                            String count = jsonObject.getString("count");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Both count and the array length must be at least 1; if not, the
                            // lists are not cleared and keep whatever they held before.
                            if (Integer.parseInt(count) >= 1) {
                                if (jsonArray.length() >= 1) {
                                    // Clearing all four before the loop stops repeated fetches
                                    // from appending duplicates and keeps the lists the same
                                    // length.
                                    arrayListModelId.clear();
                                    arrayListModelName.clear();
                                    arrayListModelPrice.clear();
                                    arrayListModelOriginalPrice.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // getString throws JSONException when a key is absent, so
                                        // every entry must carry all seven keys or the catch shows
                                        // the JSON error message. These locals shadow the fields
                                        // of the same name, so the fields are left unchanged.
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        String id = jo.getString("id");
                                        String modelid = jo.getString("modelid");
                                        String type = jo.getString("type");
                                        String service_type = jo.getString("service_type");
                                        String price = jo.getString("price");
                                        String originalprice = jo.getString("original_price");
                                        String model_name = jo.getString("model_name");

                                        // The four adds run together for each entry, so index i
                                        // points to the same model in every list; for example,
                                        // entry 2's name and price both sit at index 2.
                                        arrayListModelId.add(modelid);
                                        arrayListModelName.add(model_name);
                                        arrayListModelPrice.add(price);
                                        arrayListModelOriginalPrice.add(originalprice);
                                    }
                                }
                            }
                        } else if (code.equals("204")) {
                            new InvalidAccessToken(AddCar.this).ShowSessionOut();
                        } else {
                            String error_msg = jsonObject.getString("error_msg");
                            cf.show_toast(error_msg);
                        }
                    } catch (JSONException e) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        e.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failure: the progress dialog is closed and the server-down
                // message shown.
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });

    }

    /**
     * Builds the add/edit dialog on each call. It is shown first and then given its custom view,
     * and the two flags are cleared so the EditTexts in that view can take focus and the soft
     * keyboard.
     */
    private void Dialog_AddVehicle() {
        final AlertDialog dialog = new AlertDialog.Builder(AddCar.this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = dialog.getWindow();
        LayoutInflater factory = LayoutInflater.from(AddCar.this);
        final View view = factory.inflate(R.layout.dialog_addvehicle, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Not cancellable, so it closes only through the add/update or cancel buttons.
        dialog.setCancelable(false);
        window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        window.setContentView(view);

        TextView tvtitle = window.findViewById(R.id.tvtitle);
        final Spinner spinnermodel = window.findViewById(R.id.spinnermodel);
        final EditText etmodel = window.findViewById(R.id.etmodel);
        final EditText etvehicleno = window.findViewById(R.id.etvehicleno);
        final TextView tvprice = window.findViewById(R.id.tvprice);
        final TextView tvoriginalprice = window.findViewById(R.id.tvoriginalprice);
        final TextView tvadd = window.findViewById(R.id.tvadd);
        TextView tvcancel = window.findViewById(R.id.tvcancel);

        // The original price is shown struck through next to the charged price.
        tvoriginalprice.setPaintFlags(tvoriginalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        if (type.equals("1")) {
            tvtitle.setText("Car Details");
            spinnermodel.setAdapter(new MySpinnerAdapterWithImage(this, arrayListModelName, CarImage));
        } else {
            tvtitle.setText("Bike Details");
            spinnermodel.setAdapter(new MySpinnerAdapterWithImage(this, arrayListModelName, BikeImage));
        }
        // Whatever position is selected, the listener reads all four parallel lists at that index
        // into the shared fields and shows both prices.
        spinnermodel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modelid = arrayListModelId.get(spinnermodel.getSelectedItemPosition());
                modelname = arrayListModelName.get(spinnermodel.getSelectedItemPosition());
                price = arrayListModelPrice.get(spinnermodel.getSelectedItemPosition());
                originalprice = arrayListModelOriginalPrice.get(spinnermodel.getSelectedItemPosition());
                tvprice.setText(price);
                tvoriginalprice.setText(originalprice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //for edit purpose
        if (operation.equals("UPDATE")) {
            // Prefills the stored texts and moves the cursor to the end of each.
            etmodel.setText(model);
            etmodel.setSelection(model.length());
            etvehicleno.setText(vehicleno);
            etvehicleno.setSelection(vehicleno.length());
            // indexOf returns -1 when the entry's model id is not in the current list.
            spinnermodel.setSelection(arrayListModelId.indexOf(modelid));
            tvadd.setText("UPDATE");
        }

        tvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a model from the list (it failed to load or came back empty) there is
                // no model id or price to add.
                if (arrayListModelId.isEmpty()) {
                    cf.show_toast("Select model");
                    return;
                }
                // Model text is checked first, then the vehicle number; both are trimmed, so blank
                // or whitespace-only input shows the matching prompt and keeps the dialog open.
                if (!etmodel.getText().toString().trim().equals("")) {
                    if (!etvehicleno.getText().toString().trim().equals("")) {
                        model = etmodel.getText().toString().trim();
                        vehicleno = etvehicleno.getText().toString().trim();
                        // The keyboard is hidden explicitly because the dialog asked for it to be
                        // shown when it opened.
                        dialog.dismiss();
                        //hide keyboard while dialog closes
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tvadd.getWindowToken(), 0);

                        // Add appends a new entry built from the shared fields; only price, not
                        // originalprice, is stored. Showing the list and hiding the empty text
                        // makes the first added vehicle visible.
                        if (operation.equals("ADD")) {
                            //for adding
                            AddVehicle_Model model1 = new AddVehicle_Model();
                            model1.setmodelid(modelid);
                            model1.setmodel_name(modelname);
                            model1.setprice(price);
                            model1.setmodel(model);
                            model1.setcarno(vehicleno);

                            arrayItems.add(model1);
                            adapterVehicle.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            tvnorecordfound.setVisibility(View.GONE);
                        } else {
                            //for update
                            arrayItems.get(pos).setmodelid(modelid);
                            // Update rewrites the entry at pos in place.
                            arrayItems.get(pos).setmodel_name(modelname);
                            arrayItems.get(pos).setprice(price);
                            arrayItems.get(pos).setmodel(model);
                            arrayItems.get(pos).setcarno(vehicleno);
                            // Redraws only the edited row instead of the whole list.
                            adapterVehicle.notifyItemChanged(pos);
                        }

                    } else {
                        if (type.equals("1")) {
                            cf.show_toast("Enter car no");
                        } else {
                            cf.show_toast("Enter bike no");
                        }
                    }
                } else {
                    cf.show_toast("Enter model");
                }
            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the list stays unchanged, though the shared
                // fields may hold values from the spinner.
                dialog.dismiss();
            }
        });


    }

    /**
     * The hardware back key uses the same rule as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        if (arrayItems.size() >= 1) {
            ConfirmBack();
        } else {
            finish();
        }
    }

    /**
     * Yes clears the added vehicles and closes the activity; No only closes the dialog and keeps
     * the list.
     */
    private void ConfirmBack() {
        final AlertDialog dialog = new AlertDialog.Builder(AddCar.this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = dialog.getWindow();
        LayoutInflater factory = LayoutInflater.from(AddCar.this);
        final View view = factory.inflate(R.layout.dialog_delete, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        window.setContentView(view);

        TextView tvtitle = window.findViewById(R.id.tvtitle);
        Button btnyes = window.findViewById(R.id.btnyes);
        Button btnno = window.findViewById(R.id.btnno);

        tvtitle.setTypeface(cf.tfmedium);
        String title = "Going back will remove the items from cart. Are you sure want to go back?";
        tvtitle.setText(title);

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrayItems.clear();
                dialog.dismiss();
                finish();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
