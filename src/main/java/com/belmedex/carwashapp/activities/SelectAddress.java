/*
 * Lets the user choose a service address by moving a map, then sends that address to the server.
 * Each camera move copies the map centre into lat and lng and clears the shown address. It also
 * starts a reverse-geocode on a background thread, and that answer is applied only if the centre
 * has not moved since. The Home, Work and Other rows set address_type and recolour the three
 * choices. The add button requires a house number and a landmark before AddAddressServer posts
 * every field with the stored token and user id. Location permission is requested once the map is
 * ready, and a denial is reported when the fragments resume.
 */
package com.belmedex.carwashapp.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.PermissionUtils;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own map-ready, my-location and permission-result listener, so the map
 * fragment and the permission request deliver their callbacks straight to it.
 */
public class SelectAddress extends AppCompatActivity implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Null until onMapReady runs; enableMyLocation checks it, so a permission grant that arrives
     * before the map does not touch a missing map.
     */
    private GoogleMap mMap;
    CommonFunction cf;
    Shared_Preference shardPreference;
    /**
     * Tags the location request so onRequestPermissionsResult can ignore results that belong to
     * any other request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    EditText ethouseno, etlandmark;
    TextView tvaddress;
    Button btnaddaddress;
    LinearLayout llhome, llwork, llother;
    TextView tvhome, tvwork, tvother;
    ImageView ivhome, ivwork, ivother;
    View viewhome, viewwork, viewother;

    View mapView;
    /**
     * Reverse-geocoded line for the current map centre. It is empty while a lookup is pending or
     * after one fails, and it is posted to the server as it stands.
     */
    String address = "";
    String houseno = "";
    String landmark = "";
    /**
     * Map centre as text, rewritten on every camera move. These strings are compared with the
     * geocoder's inputs to drop stale answers, and they stay at 0.0 if the camera never reports a
     * move.
     */
    String lat = "0.0";
    String lng = "0.0";
    /**
     * Holds Home, Work or Other as set by the three rows; it starts as Home, so a user who never
     * taps a row still sends a type.
     */
    String address_type = "Home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectaddress);
        cf = new CommonFunction(SelectAddress.this);
        shardPreference = new Shared_Preference(SelectAddress.this);

        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The fragment's root view is kept so onMapReady can search inside it for the location
        // button; getMapAsync later calls onMapReady on this activity.
        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);

        ethouseno = (EditText) findViewById(R.id.ethouseno);
        etlandmark = (EditText) findViewById(R.id.etlandmark);
        tvaddress = (TextView) findViewById(R.id.tvaddress);
        btnaddaddress = (Button) findViewById(R.id.btnaddaddress);
        llhome = (LinearLayout) findViewById(R.id.llhome);
        llwork = (LinearLayout) findViewById(R.id.llwork);
        llother = (LinearLayout) findViewById(R.id.llother);
        tvhome = (TextView) findViewById(R.id.tvhome);
        tvwork = (TextView) findViewById(R.id.tvwork);
        tvother = (TextView) findViewById(R.id.tvother);
        ivhome = (ImageView) findViewById(R.id.ivhome);
        ivwork = (ImageView) findViewById(R.id.ivwork);
        ivother = (ImageView) findViewById(R.id.ivother);
        viewhome = findViewById(R.id.viewhome);
        viewwork = findViewById(R.id.viewwork);
        viewother = findViewById(R.id.viewother);

        btnaddaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank after trimming. House number is checked first, so
                // with both blank only the house-number toast appears, and the trimmed values are
                // stored only when both checks pass.
                if(!ethouseno.getText().toString().trim().equals("")) {
                    if(!etlandmark.getText().toString().trim().equals("")) {
                        houseno = ethouseno.getText().toString().trim();
                        landmark = etlandmark.getText().toString().trim();
                        // Address, lat and lng are whatever the last camera move and geocode left,
                        // so the address may be empty if the lookup has not finished or failed.
                        AddAddressServer();
                    }else{
                        cf.show_toast("Enter landmark");
                    }
                }else{
                    cf.show_toast("Enter house no");
                }
            }
        });

        llhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the Home icon, label and bar and greys the other two so exactly one
                // choice looks active; the Work and Other handlers mirror this for their own item.
                ImageViewCompat.setImageTintList(ivhome, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor)));
                ImageViewCompat.setImageTintList(ivwork, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.Gray700)));
                ImageViewCompat.setImageTintList(ivother, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.Gray700)));
                tvhome.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor));
                tvwork.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryText));
                tvother.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryText));
                viewhome.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor));
                viewwork.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.Gray700));
                viewother.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.Gray700));
                address_type="Home";
            }
        });


        llwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewCompat.setImageTintList(ivhome, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.Gray700)));
                ImageViewCompat.setImageTintList(ivwork, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor)));
                ImageViewCompat.setImageTintList(ivother, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.Gray700)));
                tvhome.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryText));
                tvwork.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor));
                tvother.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryText));
                viewhome.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.Gray700));
                viewwork.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor));
                viewother.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.Gray700));
                address_type="Work";
            }
        });

        llother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewCompat.setImageTintList(ivhome, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.Gray700)));
                ImageViewCompat.setImageTintList(ivwork, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.Gray700)));
                ImageViewCompat.setImageTintList(ivother, ColorStateList.valueOf(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor)));
                tvhome.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryText));
                tvwork.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryText));
                tvother.setTextColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor));
                viewhome.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.Gray700));
                viewwork.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.Gray700));
                viewother.setBackgroundColor(ContextCompat.getColor(SelectAddress.this, R.color.PrimaryColor));
                address_type="Other";
            }
        });


    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The listeners are attached before enableMyLocation, so once the location layer is on its
        // button and dot taps already reach this activity.
        mMap = googleMap;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        enableMyLocation();
        // Runs on the main thread after each camera move, and it drives the whole address flow:
        // store the centre, clear the label, look up the new address.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                    System.out.println("inside camera change");
                    // The centre is captured into finals so that the worker thread and the later
                    // stale check both use this move's values, even if lat and lng change in the
                    // meantime.
                    final double latitude = mMap.getCameraPosition().target.latitude;
                    final double longitude = mMap.getCameraPosition().target.longitude;
                // The same centre is stored as text; the stale check relies on String.valueOf
                // producing identical text for the same double.
                lat=String.valueOf(mMap.getCameraPosition().target.latitude);
                lng=   String.valueOf(mMap.getCameraPosition().target.longitude);
                    Log.i("latitude", String.valueOf(latitude));
                    Log.i("longitude", String.valueOf(longitude));
                    // The old spot's address no longer holds; it stays empty unless this spot's
                    // is found.
                    address = "";
                    tvaddress.setText(address);
                    // Geocoding goes over the network, so it runs off the main thread; its answer
                    // is shown only if the map is still at that spot.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Geocoder geocoder;
                            List<Address> addresses;
                            geocoder = new Geocoder(SelectAddress.this, Locale.getDefault());
                            try {
                                // Asks for at most one result. An empty or null list makes get(0)
                                // throw, the catch below absorbs it, and the label stays empty.
                                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                final String found = addresses.get(0).getAddressLine(0);
                                // The field and the TextView are changed only on the UI thread,
                                // where the camera listener also writes them, so the stale check
                                // never races with those writes.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For example, a lookup for 12.5, 77.6 that finishes after
                                        // the camera moved to 12.6, 77.6 finds lat holding the
                                        // text 12.6. The old line is dropped, and the newer lookup
                                        // fills the label.
                                        if (lat.equals(String.valueOf(latitude)) && lng.equals(String.valueOf(longitude))) {
                                            address = found;
                                            Log.i("address", address);
                                            tvaddress.setText(address);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).start();
            }
        });

        // The button is moved only when the map view and its child with id 1 both exist; otherwise
        // the map's default placement stays.
        if(mapView != null &&
                mapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            // and next place it, on bottom right (as Google Maps app)
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // position on right bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 30, 30);
        }
    }
    private void enableMyLocation() {
        // If the permission is missing, this method requests it and stops, and
        // onRequestPermissionsResult calls it again on a grant. If permission exists but the map
        // is not ready, it does nothing, and onMapReady calls it again later.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }
    @Override
    public boolean onMyLocationButtonClick() {
        Toast.makeText(this, "MyLocation button clicked", Toast.LENGTH_SHORT).show();
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
        // Shows the tapped Location's toString in a long toast; nothing is stored.
        Toast.makeText(this, "Current location:\n" + location, Toast.LENGTH_LONG).show();
    }

    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCode  The request code passed with the permission request.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // A grant re-enters enableMyLocation, which now takes its enabled branch. A denial only
        // sets a flag, leaving the dialog to onResumeFragments.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Clearing the flag after showing the dialog makes it appear once per denial rather than
        // on every later resume.
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        // The denial dialog is shown through the support fragment manager under the tag dialog.
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }
    /**
     * Posts the chosen address and builds a new Retrofit client on the base URL kept in
     * preferences for each call. The progress dialog opens first, and every callback path
     * dismisses it. On status true the server message is toasted, RESULT_OK is set and the screen
     * closes. A status_code of 204 starts the session-expired flow, and any other status just
     * toasts the message.
     */
    public void AddAddressServer(){
        cf.progressdialog.show("");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<JsonObject> requestCall;
        // lat and lng are sent as the text captured by the last camera move, and address_type as
        // the row last tapped.
        requestCall = service.addaddress(shardPreference.getaccesstoken(),shardPreference.getuserid(),lat,lng,address,houseno,landmark,address_type);
        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                // A non-2xx reply or an empty body skips parsing and shows the server-down
                // message.
                if (response.isSuccessful()&&response.body()!=null)
                {
                    Log.i("Retrofit Response",response.toString());
                    Log.i("Retrofit Response",response.body().toString());
                    try {
                        // The Gson body is turned back into text and parsed with org.json. If the
                        // status, status_code or error_msg key is missing, JSONException is thrown
                        // and the JSON error string is shown instead.
                        JSONObject js_response=new JSONObject(response.body().toString());
                        String status=js_response.getString("status");
                        String status_code=js_response.getString("status_code");
                        String error_msg=js_response.getString("error_msg");
                        if(status.equals("true"))
                        {
                            cf.show_toast(error_msg);
                            // RESULT_OK lets the activity that started this screen know an address
                            // was saved.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                        else{
                            // This 204 is a code inside the JSON body, not the HTTP status, which
                            // was already a success to reach here.
                            if(status_code.equals("204")){
                                new InvalidAccessToken(SelectAddress.this).ShowSessionOut();
                            }else
                            cf.show_toast(error_msg);
                        }
                    } catch (JSONException e) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        e.printStackTrace();
                    }

                } else {
                    Log.i("Retrofit Response","Error in getGenericJson:"+response.code()+" "+response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers network and conversion failures; the dialog is dismissed first so it does
                // not stay open, then the server-down message is shown.
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }
}
