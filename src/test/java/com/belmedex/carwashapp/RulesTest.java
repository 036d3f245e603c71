/*
 * Checks rules that hold across the app rather than on one booking screen. It covers how a failed
 * call is told apart from an unusable reply, and that the profile image upload goes out as
 * multipart form parts. It also checks that amounts are formatted the same whatever the default
 * locale, that an order keeps its fields and items through a Parcel round trip, and that the promo
 * code watcher strips leading blanks. The Parcel test relies on two reflection helpers, filled and
 * assertSameStrings, which together compare every String field a model declares.
 */
package com.belmedex.carwashapp;

import android.os.Parcel;
import android.widget.EditText;

import com.belmedex.carwashapp.activities.AddAddress;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.CustomTextWatcher;
import com.belmedex.carwashapp.interfaces.APIService;
import com.belmedex.carwashapp.model.Items_Model;
import com.belmedex.carwashapp.model.MyOrders_Model;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {

    @Test
    public void everyCallTellsAServerFailureFromABadAnswer() throws Exception {
        // Each open of AddAddress makes one request, so the queued replies are used in order. The
        // 500 must give the server-down toast and the status-only body the JSON-error toast; after
        // shutdown no connection can be made, which must again count as server down.
        session("9400000001", "Nila");
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.enqueue(new MockResponse().setBody("{\"status\":\"true\"}"));
        failing.start();
        prefs.setBASEURL(failing.url("/").toString());
        String serverdown = RuntimeEnvironment.getApplication().getString(R.string.lbl_serverdown);
        String jsonerror = RuntimeEnvironment.getApplication().getString(R.string.lbl_jsonerror);
        open(AddAddress.class);
        waitForToast(serverdown);
        open(AddAddress.class);
        waitForToast(jsonerror);
        failing.shutdown();
        open(AddAddress.class);
        waitForToast(serverdown);
    }

    @Test
    public void profileImageGoesAsMultipartParts() throws Exception {
        MockWebServer upload = new MockWebServer();
        upload.enqueue(new MockResponse().setBody("{\"status\":\"true\"}"));
        upload.start();
        MediaType text = MediaType.parse("text/plain");
        // Built straight on the mock server, so only the APIService declaration decides how the
        // four text parts and the image part are encoded.
        new Retrofit.Builder().baseUrl(upload.url("/")).addConverterFactory(GsonConverterFactory.create()).build()
                .create(APIService.class).updateprofileimage(RequestBody.create(text, "token"),
                        RequestBody.create(text, "7"), RequestBody.create(text, "1"), RequestBody.create(text, "android"),
                        MultipartBody.Part.createFormData("image", "me.jpg", RequestBody.create(MediaType.parse("image/jpeg"), "jpg"))).execute();
        // takeRequest blocks until the call above reaches the server; the body must carry a part
        // named osname and the image's file name.
        RecordedRequest request = upload.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"osname\"") && body.contains("filename=\"me.jpg\""));
        upload.shutdown();
    }

    @Test
    public void amountsHaveTwoDecimalsWithAPointAndNoGrouping() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma and groups with points, so locale-driven
        // formatting of 1234567.5 would read 1.234.567,50; expecting 1234567.50 shows
        // decimalformat ignores the default locale. The finally block restores the locale for
        // other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
            assertEquals("1234567.50", cf.decimalformat(1234567.5));
            assertEquals("1000.00", cf.decimalformat(1000));
            assertEquals("0.07", cf.decimalformat(0.07));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Gives each String field the model itself declares a value built from its name, such as
     * carno-value, so a value read back into the wrong field is caught. Inherited fields and
     * non-String fields keep their values.
     */
    private static <T> T filled(T model) throws Exception {
        for (Field field : model.getClass().getDeclaredFields()) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                field.set(model, field.getName() + "-value");
            }
        }
        return model;
    }

    /**
     * Uses the field name as the failure message, so a failure names the field that was lost.
     */
    private static void assertSameStrings(Object expected, Object actual) throws Exception {
        for (Field field : expected.getClass().getDeclaredFields()) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                assertEquals(field.getName(), field.get(expected), field.get(actual));
            }
        }
    }

    @Test
    public void orderParcelKeepsEveryFieldAndItem() throws Exception {
        MyOrders_Model order = filled(new MyOrders_Model());
        Items_Model first = filled(new Items_Model());
        Items_Model second = filled(new Items_Model());
        // Without this change both items would hold identical strings, and a swapped item order
        // would go unnoticed.
        second.setcarno("KA09");
        order.set_arrayListItems(Arrays.asList(first, second));
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first value written.
        parcel.setDataPosition(0);
        MyOrders_Model copy = MyOrders_Model.CREATOR.createFromParcel(parcel);
        assertSameStrings(order, copy);
        assertEquals(2, copy.get_arrayListItems().size());
        assertSameStrings(first, copy.get_arrayListItems().get(0));
        assertSameStrings(second, copy.get_arrayListItems().get(1));
    }

    @Test
    public void promoCodeFieldDropsLeadingBlanks() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new CustomTextWatcher(field));
        // Leading spaces are removed, and the trailing one is kept.
        field.setText("  WASH10 ");
        assertEquals("WASH10 ", field.getText().toString());
    }
}
