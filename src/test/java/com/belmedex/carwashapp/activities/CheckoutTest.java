/*
 * Tests the checkout screen's charges, promo codes, payment choices, book-later slot picking and
 * settings flags. Each test starts a session with its own phone number through checkout(), which
 * seeds one address, opens CheckoutAct with the extras the address list sends, and waits until the
 * total is shown. Results are checked both on screen and in the orders the server returns for the
 * session user, read back through orders().
 */
package com.belmedex.carwashapp.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmedex.carwashapp.AppTestBase;
import com.belmedex.carwashapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends AppTestBase {

    /**
     * Two cars priced 650 and 450, for a base fare of 1100.
     */
    static final String VEHICLES = "[{\"modelid\":\"3\",\"model_name\":\"SUV\",\"price\":\"650\",\"model\":\"Creta\",\"carno\":\"KA01\"},"
            + "{\"modelid\":\"2\",\"model_name\":\"Hatchback\",\"price\":\"450\",\"model\":\"Swift\",\"carno\":\"KA02\"}]";
    /**
     * Id of the address seeded by the latest checkout() call, later compared with a stored order's
     * addressid.
     */
    String addressid;

    /** Opens checkout as the address list does, for two cars of the Standard service. */
    private CheckoutAct checkout(String phone) throws Exception {
        session(phone, "Latha");
        api().addaddress(prefs.getaccesstoken(), prefs.getuserid(), "12.9", "77.6", "MG Road", "9", "Near park", "Home").execute();
        addressid = api().getaddress(prefs.getaccesstoken(), prefs.getuserid()).execute().body()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        CheckoutAct screen = Robolectric.buildActivity(CheckoutAct.class, new Intent().putExtra("type", "1")
                .putExtra("service_type", "2").putExtra("service_type_name", "Standard")
                .putExtra("vehicle_details", VEHICLES).putExtra("addressid", addressid)
                .putExtra("address", "MG Road").putExtra("houseno", "9").putExtra("landmark", "Near park")
                .putExtra("lat", "12.9").putExtra("lng", "77.6")).setup().get();
        // Waiting for the total means every charge line has been filled before a test reads it.
        waitUntil(() -> text(screen, R.id.tvtotal).length() > 0);
        return screen;
    }

    private static String text(CheckoutAct screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void applyPromo(CheckoutAct screen, String code, String discount) throws Exception {
        ((EditText) screen.findViewById(R.id.etpromocode)).setText(code);
        click(screen, R.id.btnapply);
        // Returns only once the discount line shows the expected amount, so the reply for the
        // applied code has been handled.
        waitUntil(() -> text(screen, R.id.tvdiscount).equals(discount));
    }

    private JsonArray orders() throws Exception {
        return api().getmyorders(prefs.getaccesstoken(), prefs.getuserid()).execute().body().getAsJsonArray("data");
    }

    @Test
    public void chargesFollowThePromoCode() throws Exception {
        CheckoutAct screen = checkout("9200000001");
        // Base fare 650 + 450 = 1100, plus a travel allowance of 50, gives 1150 with no discount.
        assertEquals("₹1100.00", text(screen, R.id.tvbasefare));
        assertEquals("₹0.00", text(screen, R.id.tvdiscount));
        assertEquals("₹50.00", text(screen, R.id.tvtravelallowance));
        assertEquals("₹1150.00", text(screen, R.id.tvtotal));

        // WASH10 takes 110, a tenth of 1100, so 1100 - 110 + 50 = 1040. MEGA50 applied next
        // replaces that discount instead of adding to it: 1100 - 150 + 50 = 1000.
        applyPromo(screen, "WASH10", "₹110.00");
        assertEquals("₹1040.00", text(screen, R.id.tvtotal));
        applyPromo(screen, "MEGA50", "₹150.00");
        assertEquals("₹1000.00", text(screen, R.id.tvtotal));

        ((EditText) screen.findViewById(R.id.etpromocode)).setText("NOSUCHCODE");
        // A rejected code also drops the discount from the code applied before it, bringing the
        // total back to 1150.
        click(screen, R.id.btnapply);
        waitForToast("Invalid promo code");
        assertEquals("", screen.promocode);
        assertEquals("₹0.00", text(screen, R.id.tvdiscount));
        assertEquals("₹1150.00", text(screen, R.id.tvtotal));

        applyPromo(screen, "WASH10", "₹110.00");
        // The clear icon empties the field and the stored code and restores the full total.
        click(screen, R.id.ivclear);
        assertEquals("", text(screen, R.id.etpromocode));
        assertEquals("", screen.promocode);
        assertEquals("₹1150.00", text(screen, R.id.tvtotal));
    }

    @Test
    public void cashBookNowStoresTheOrder() throws Exception {
        CheckoutAct screen = checkout("9200000002");
        // Book now with no payment option chosen is refused with a toast.
        click(screen, R.id.tvbooknow);
        waitForToast("Choose payment option");
        click(screen, R.id.rbcashondelivery);
        click(screen, R.id.tvbooknow);
        next(screen, MainActivity.class);
        JsonObject order = orders().get(0).getAsJsonObject();
        // Cash is stored as payment option 1 with payment status 0, for today's date and the full
        // 1150.
        assertEquals("1", order.get("payment_option").getAsString());
        assertEquals("0", order.get("payment_status").getAsString());
        assertEquals("1150.0", order.get("totalprice").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), order.get("choosed_date").getAsString());
        assertEquals(addressid, order.get("addressid").getAsString());
        assertEquals(2, order.getAsJsonArray("items_data").size());
    }

    @Test
    public void prepaidIsStoredOnlyOncePaid() throws Exception {
        CheckoutAct screen = checkout("9200000003");
        click(screen, R.id.rbprepaid);
        // With no payment queued, the payment fails with a toast starting Payment failed, and no
        // order is stored.
        click(screen, R.id.tvbooknow);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        assertEquals(0, orders().size());

        // Once Checkout is given pay_1 for the next payment, the same click stores the order as
        // option 2 with status 1.
        Checkout.payNextForTest("pay_1");
        click(screen, R.id.tvbooknow);
        next(screen, MainActivity.class);
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals("2", order.get("payment_option").getAsString());
        assertEquals("1", order.get("payment_status").getAsString());
    }

    @Test
    public void bookLaterStoresTheChosenDayAndSlot() throws Exception {
        CheckoutAct screen = checkout("9200000004");
        // The seven bookable days start tomorrow, because the day is advanced before each
        // comparison, and only the first is preselected.
        assertEquals(7, screen.mDateModel.size());
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        for (int i = 0; i < 7; i++) {
            day.add(Calendar.DATE, 1);
            assertEquals(format.format(day.getTime()), screen.mDateModel.get(i).getdate());
            assertEquals(i == 0 ? "true" : "false", screen.mDateModel.get(i).getselected());
        }
        // Fourteen one-hour slots run from 08:00 AM to 10:00 PM.
        assertEquals(14, screen.mTimeModel.size());
        assertEquals("08:00 AM to 09:00 AM", screen.mTimeModel.get(0).gettime());
        assertEquals("09:00 PM to 10:00 PM", screen.mTimeModel.get(13).gettime());

        click(screen, R.id.rbcashondelivery);
        click(screen, R.id.tvbooklater);
        View slots = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming before a date and time are picked is refused with a toast.
        slots.findViewById(R.id.btnconfirm).performClick();
        waitForToast("Select date and time");
        RecyclerView dates = slots.findViewById(R.id.daterecyclerview);
        RecyclerView times = slots.findViewById(R.id.timerecyclerview);
        waitUntil(() -> dates.getChildCount() > 2 && times.getChildCount() > 2);
        // The third date and the third slot are picked; slot index 2 is 10:00 AM to 11:00 AM,
        // after the 08:00 and 09:00 slots.
        dates.getChildAt(2).findViewById(R.id.lllayout).performClick();
        times.getChildAt(2).findViewById(R.id.selectradio_layout).performClick();
        slots.findViewById(R.id.btnconfirm).performClick();
        next(screen, MainActivity.class);
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(screen.mDateModel.get(2).getdate(), order.get("choosed_date").getAsString());
        assertEquals("10:00 AM to 11:00 AM", order.get("choosed_slot").getAsString());
    }

    @Test
    public void promotionalOfferIsForBookNowOnly() throws Exception {
        CheckoutAct screen = checkout("9200000005");
        // BOOKNOW25 is accepted with a 150 discount. Book later then shows a dialog with a close
        // button instead of the slot picker, and no date is chosen.
        applyPromo(screen, "BOOKNOW25", "₹150.00");
        click(screen, R.id.rbcashondelivery);
        click(screen, R.id.tvbooklater);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnclose));
        assertTrue(screen.choosed_date.isEmpty());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnclose).performClick();
        // Once the code is cleared, Book later shows the slot dialog with its confirm button.
        click(screen, R.id.ivclear);
        click(screen, R.id.tvbooklater);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnconfirm));
    }

    @Test
    public void settingsCloseCashAndBookNow() throws Exception {
        session("9200000006", "Latha");
        api().addaddress(prefs.getaccesstoken(), prefs.getuserid(), "1", "2", "A", "1", "B", "Home").execute();
        String address = api().getaddress(prefs.getaccesstoken(), prefs.getuserid()).execute().body()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // Three orders are placed and each is then cancelled, so this user has three cancelled
        // orders when checkout opens.
        for (int i = 0; i < 3; i++) {
            api().neworder(prefs.getaccesstoken(), prefs.getuserid(), "100", "100", "0", "0", "1", "1", "2026-12-18",
                    "", address, "1", "1", "0", "", VEHICLES).execute();
        }
        for (int i = 0; i < 3; i++) {
            api().cancelorder(prefs.getaccesstoken(), prefs.getuserid(),
                    orders().get(i).getAsJsonObject().get("orderid").getAsString(), "6").execute();
        }
        // With book_now at 0 in the server's settings, the screen hides cash on delivery and makes
        // Book now unclickable. The finally block sets it back to 1 so other tests see it enabled.
        server.data.getAsJsonObject("settings").addProperty("book_now", "0");
        try {
            CheckoutAct screen = checkout("9200000006");
            assertEquals(View.GONE, screen.findViewById(R.id.rbcashondelivery).getVisibility());
            assertFalse(screen.findViewById(R.id.tvbooknow).isClickable());
        } finally {
            server.data.getAsJsonObject("settings").addProperty("book_now", "1");
        }
    }
}
