/*
 * Drives the booking path screen by screen under Robolectric, from the home slider and its two
 * entries through service choice and the vehicle dialog in AddCar. It goes on to the saved-address
 * list and to adding an address through SelectAddress with a shadowed Geocoder. Each screen hands
 * its choices to the next as Intent extras such as type, service_type, service_type_name,
 * vehicle_details and houseno, and the tests read those extras from the started activity.
 * Addresses are seeded and read back through api(), so screen actions can be checked against what
 * the server stored.
 */
package com.belmedex.carwashapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belmedex.carwashapp.AppTestBase;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTestBase {

    /**
     * java.util.Timer names an unnamed thread Timer- followed by a number, so this counts every
     * live timer thread in the process, including any left by earlier tests. Callers therefore
     * compare against a baseline taken first.
     */
    private static long sliderTimers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void homeLoadsPromoImagesOnceAndOpensTheBookings() throws Exception {
        session("9100000001", "Kiran");
        // Cleared so this Home fetches the promo images instead of treating them as already
        // loaded.
        CommonFunction.promoloaded = false;
        long timers = sliderTimers();
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The slider's first page (the one at the pager's left edge) shows its promo picture,
        // fetched from the promo image host.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == 0 && ((ImageView) page).getDrawable() != null) return true;
            }
            return false;
        });

        // The base URL now points at a server with nothing queued, so any request the second Home
        // makes would be counted. Zero requests shows the promo list from the first load is
        // reused.
        MockWebServer unused = new MockWebServer();
        unused.start();
        prefs.setBASEURL(unused.url("/").toString());
        shadowOf(main).clickMenuItem(R.id.menu_home);
        waitUntil(() -> main.findViewById(R.id.pager) != pager
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(0, unused.getRequestCount());
        // The first Home's slider timer ended with its view; only the new one runs.
        waitUntil(() -> sliderTimers() == timers + 1);
        unused.shutdown();

        // The car entry goes through service selection with type 1, while the bike entry opens
        // AddCar directly with type 2 and service_type 0.
        click(main, R.id.cvcar);
        assertEquals("1", next(main, SelectService.class).getIntent().getStringExtra("type"));
        click(main, R.id.cvbike);
        Intent bike = next(main, AddCar.class).getIntent();
        assertEquals("2", bike.getStringExtra("type"));
        assertEquals("0", bike.getStringExtra("service_type"));
    }

    @Test
    public void serviceIsHandedToAddCar() throws Exception {
        SelectService service = Robolectric.buildActivity(SelectService.class,
                new Intent().putExtra("type", "1")).setup().get();
        // Premium is handed on as service_type 3 with its display name, and the vehicle type is
        // passed through unchanged.
        click(service, R.id.llpremium);
        Intent intent = next(service, AddCar.class).getIntent();
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals("3", intent.getStringExtra("service_type"));
        assertEquals("Premium", intent.getStringExtra("service_type_name"));
    }

    private static Dialog openVehicleDialog(AddCar addCar) throws Exception {
        click(addCar, R.id.fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A non-empty price line is the sign that the model list has arrived.
        waitUntil(() -> ((TextView) dialog.findViewById(R.id.tvprice)).length() > 0);
        return dialog;
    }

    private static void fillVehicle(Dialog dialog, int model, String name, String number) throws Exception {
        Spinner spinner = dialog.findViewById(R.id.spinnermodel);
        // Per the list AddCar loads, index 0 is Sedan at 500, index 1 Hatchback at 450 and index 2
        // SUV at 650. The price line is awaited before the text fields are set.
        spinner.setSelection(model);
        waitUntil(() -> ((TextView) dialog.findViewById(R.id.tvprice)).getText().length() > 0);
        ((EditText) dialog.findViewById(R.id.etmodel)).setText(name);
        ((EditText) dialog.findViewById(R.id.etvehicleno)).setText(number);
        dialog.findViewById(R.id.tvadd).performClick();
    }

    private static void tap(View list, View row) {
        long now = SystemClock.uptimeMillis();
        // Row bounds are relative to the list, so the touch lands 5 pixels inside the row's left
        // edge at its vertical middle. A down and then an up 50 ms later go through the list's own
        // touch handling, as a finger tap would, instead of a click on the row view.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void vehiclesAreAddedEditedDeletedAndHandedOn() throws Exception {
        session("9100000002", "Meera");
        AddCar addCar = Robolectric.buildActivity(AddCar.class, new Intent().putExtra("type", "1")
                .putExtra("service_type", "2").putExtra("service_type_name", "Standard")).setup().get();
        // Three models arrive from the server, with names and prices at matching positions.
        waitUntil(() -> addCar.arrayListModelName.size() == 3);
        assertEquals(Arrays.asList("Sedan", "Hatchback", "SUV"), addCar.arrayListModelName);
        assertEquals(Arrays.asList("500", "450", "650"), addCar.arrayListModelPrice);

        // Next with no vehicles added is refused with a toast.
        click(addCar, R.id.btnnext);
        waitForToast("You haven't added any vehicle(s) yet");

        Dialog dialog = openVehicleDialog(addCar);
        fillVehicle(dialog, 2, "Creta", "KA01AB1234");
        assertEquals(1, addCar.arrayItems.size());
        assertEquals("SUV", addCar.arrayItems.get(0).getmodel_name());
        assertEquals("650", addCar.arrayItems.get(0).getprice());

        RecyclerView list = addCar.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        // Tapping a row reopens the dialog in edit mode, labelled UPDATE and prefilled with that
        // vehicle's number.
        tap(list, list.getChildAt(0));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("UPDATE", ((TextView) edit.findViewById(R.id.tvadd)).getText().toString());
        assertEquals("KA01AB1234", ((EditText) edit.findViewById(R.id.etvehicleno)).getText().toString());
        fillVehicle(edit, 0, "City", "KA02CD5678");
        // Updating replaces the tapped vehicle in place, so the count stays 1 while its model and
        // number become Sedan and KA02CD5678.
        assertEquals(1, addCar.arrayItems.size());
        assertEquals("Sedan", addCar.arrayItems.get(0).getmodel_name());
        assertEquals("KA02CD5678", addCar.arrayItems.get(0).getcarno());

        // After two clicks on the row's delete view, the list is empty and the no-record label is
        // shown.
        View delete = list.getChildAt(0).findViewById(R.id.lldelete);
        delete.performClick();
        delete.performClick();
        assertEquals(0, addCar.arrayItems.size());
        assertEquals(View.VISIBLE, addCar.findViewById(R.id.tvnorecordfound).getVisibility());

        fillVehicle(openVehicleDialog(addCar), 1, "Swift", "KA03EF9012");
        // With one vehicle present, Next passes the service type on and the vehicles as JSON text
        // in vehicle_details.
        click(addCar, R.id.btnnext);
        Intent toAddress = next(addCar, AddAddress.class).getIntent();
        assertEquals("2", toAddress.getStringExtra("service_type"));
        assertTrue(toAddress.getStringExtra("vehicle_details").contains("\"carno\":\"KA03EF9012\""));

        // Back brings up a confirmation dialog, and its yes button finishes the screen.
        addCar.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(addCar.isFinishing());
    }

    @Test
    public void noVehicleIsAddedWithoutTheModelList() throws Exception {
        MockWebServer failing = new MockWebServer();
        // The only queued reply is a 500, so the model list request fails with the server-down
        // toast.
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.start();
        prefs.setBASEURL(failing.url("/").toString());
        AddCar addCar = Robolectric.buildActivity(AddCar.class, new Intent().putExtra("type", "1")
                .putExtra("service_type", "2").putExtra("service_type_name", "Standard")).setup().get();
        waitForToast(addCar.getString(R.string.lbl_serverdown));
        click(addCar, R.id.fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etmodel)).setText("Creta");
        ((EditText) dialog.findViewById(R.id.etvehicleno)).setText("KA01AB1234");
        // Even with a model name and number typed, adding is refused with Select model while no
        // model list has loaded.
        dialog.findViewById(R.id.tvadd).performClick();
        waitForToast("Select model");
        assertEquals(0, addCar.arrayItems.size());
        failing.shutdown();
    }

    private String addAddress(String houseno) throws Exception {
        // Stores an address for the session user through the API and returns the reply's status
        // field, so tests can seed addresses that differ only by house number.
        return api().addaddress(prefs.getaccesstoken(), prefs.getuserid(), "12.9", "77.6", "MG Road",
                houseno, "Near park", "Home").execute().body().get("status").getAsString();
    }

    private static int rows(AddAddress screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Treats a list that is hidden or has no adapter yet as empty; otherwise the adapter's
        // item count is the row count.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void addressesAreListedDeletedAndOneOpensCheckout() throws Exception {
        session("9100000003", "Anu");
        addAddress("12A");
        addAddress("7B");
        AddAddress screen = Robolectric.buildActivity(AddAddress.class, new Intent().putExtra("type", "2")
                .putExtra("service_type", "0").putExtra("service_type_name", "")
                .putExtra("vehicle_details", "[]")).setup().get();
        // Both seeded addresses must be adapter items before rows are laid out and clicked.
        waitUntil(() -> rows(screen) == 2);

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        // The second row holds 7B, and the started intent carries that house number.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        assertEquals("7B", shadowOf(screen).getNextStartedActivity().getStringExtra("houseno"));
        // Deleting the first row, 12A, also removes it on the server, which then returns one
        // address.
        list.getChildAt(0).findViewById(R.id.lldelete).performClick();
        waitUntil(() -> rows(screen) == 1);
        assertEquals(1, api().getaddress(prefs.getaccesstoken(), prefs.getuserid()).execute().body()
                .getAsJsonArray("data").size());

        waitUntil(() -> list.getChildCount() == 1);
        // Tapping the remaining address opens checkout with its house number. The type and
        // vehicle_details it passes are the ones this screen was opened with.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent checkout = next(screen, CheckoutAct.class).getIntent();
        assertEquals("7B", checkout.getStringExtra("houseno"));
        assertEquals("2", checkout.getStringExtra("type"));
        assertEquals("[]", checkout.getStringExtra("vehicle_details"));
    }

    /** A geocoder that knows one spot, (0, 0), and notes whether it was asked on the main thread. */
    @Implements(Geocoder.class)
    public static class OneSpotGeocoder {
        /**
         * Both fields are static and volatile because the screen may call the geocoder on another
         * thread while the test thread reads them. onMainThread is OR-ed, so a single main-thread
         * call stays recorded even if later calls are not on the main thread.
         */
        static volatile int asked;
        static volatile boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            onMainThread |= Looper.myLooper() == Looper.getMainLooper();
            asked++;
            // Any point other than (0, 0) fails with an IOException, which lets a test clear the
            // street line by panning elsewhere.
            if (latitude != 0 || longitude != 0) {
                throw new IOException("no address here");
            }
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "1 Park Street");
            return Collections.singletonList(address);
        }
    }

    /** Moves the map stand-in's camera as a user's pan does and reports it to the screen. */
    private static void pan(SelectAddress select, double latitude, double longitude) throws Exception {
        // The camera position is written before the listener is called, so the listener and any
        // later getCameraPosition see the new point.
        Field mMap = SelectAddress.class.getDeclaredField("mMap");
        mMap.setAccessible(true);
        GoogleMap map = (GoogleMap) mMap.get(select);
        Field camera = GoogleMap.class.getDeclaredField("cameraPosition");
        Field listener = GoogleMap.class.getDeclaredField("cameraChangeListener");
        camera.setAccessible(true);
        listener.setAccessible(true);
        camera.set(map, new CameraPosition(new LatLng(latitude, longitude)));
        ((GoogleMap.OnCameraChangeListener) listener.get(map)).onCameraChange(map.getCameraPosition());
    }

    @Test
    @Config(shadows = OneSpotGeocoder.class)
    public void newAddressIsCheckedStoredAndListed() throws Exception {
        session("9100000004", "Dev");
        AddAddress list = open(AddAddress.class);
        // This user has no addresses, so the empty label shows the list request has finished.
        waitUntil(() -> list.findViewById(R.id.tvnorecordfound).getVisibility() == View.VISIBLE);
        click(list, R.id.fab);
        SelectAddress select = next(list, SelectAddress.class);
        TextView street = select.findViewById(R.id.tvaddress);
        // The street line fills because (0, 0) is the only spot the shadow geocoder answers.
        waitUntil(() -> street.getText().toString().equals("1 Park Street"));
        // Panned to a spot the geocoder has no address for, the old street line goes.
        pan(select, 12.5, 77.5);
        // The second geocoder call is the one caused by the pan. Idling the main looper then runs
        // pending UI work, so the cleared line can be checked.
        waitUntil(() -> OneSpotGeocoder.asked == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", street.getText().toString());
        // Neither lookup ran on the main thread.
        assertFalse(OneSpotGeocoder.onMainThread);

        // Saving is checked one field at a time: house number first, then landmark.
        click(select, R.id.btnaddaddress);
        waitForToast("Enter house no");
        ((EditText) select.findViewById(R.id.ethouseno)).setText("4C");
        click(select, R.id.btnaddaddress);
        waitForToast("Enter landmark");
        ((EditText) select.findViewById(R.id.etlandmark)).setText("Opposite school");
        // llwork picks the Work address type, which shows up later as the stored type.
        click(select, R.id.llwork);
        click(select, R.id.btnaddaddress);
        waitUntil(select::isFinishing);
        JsonObject stored = api().getaddress(prefs.getaccesstoken(), prefs.getuserid()).execute().body()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Work", stored.get("type").getAsString());
        assertEquals("4C", stored.get("houseno").getAsString());
        assertEquals("Opposite school", stored.get("landmark").getAsString());
        // The stored latitude is the panned camera's, and the address text is empty because the
        // failed lookup cleared it.
        assertEquals("12.5", stored.get("lat").getAsString());
        assertEquals("", stored.get("address").getAsString());

        // Delivering RESULT_OK to the list screen, as happens when SelectAddress finishes, makes
        // it reload and show the new address.
        shadowOf(list).receiveResult(new Intent(list, SelectAddress.class), android.app.Activity.RESULT_OK, null);
        waitUntil(() -> rows(list) == 1);
    }
}
