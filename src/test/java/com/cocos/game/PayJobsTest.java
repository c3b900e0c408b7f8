/*
 * Drives the game's payment paths end to end under Robolectric. A GameHarness launches the game,
 * feeds it script events such as kpsdkPay and kpsdkRoleInfo, clicks the SDK's dialogs and records
 * what the bridge dispatches back, while its BackendServer records every request and keeps order
 * state. BillingClient exposes static hooks (resetForTest, setNextPurchaseForTest) that decide
 * whether the next billing flow pays, so every test resets them and most tests log in as a guest
 * first. completeOnPlay leaves an unconsumed Play purchase carrying an order id, which lets tests
 * reach the recovery paths, and owned() shows whether the SDK consumed it.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.kp.sdk.KPSDK;
import com.kp.sdk.constant.KPERegionType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.response.KPPayResponse;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.singular.sdk.Singular;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdk.core.GooglePayManager;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The bind prompt shown to guest accounts before paying; tests look for it among the shown
     * texts to tell whether the prompt appeared.
     */
    private static final String BIND_TIP = "您目前為訪客帳號，建議在付費前綁定帳號，以免購買內容遺失。";

    /**
     * Created and launched in setUp and stopped in tearDown; its server field is the backend whose
     * requests and orders the tests read.
     */
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        // The billing hooks and the analytics recorders are static, so they are cleared before the
        // harness launches; otherwise pending purchases and revenue entries from an earlier test
        // would be counted here.
        BillingClient.resetForTest();
        Singular.loggedRevenues.clear();
        AppEventsLogger.loggedPurchases.clear();
        FirebaseAnalytics.loggedEvents.clear();
        // payResult takes the last pay answer found in the log, so logs from earlier tests must
        // not remain.
        ShadowLog.clear();
        game = new GameHarness();
        game.launch();
    }

    @After
    public void tearDown() {
        BillingClient.resetForTest();
        game.stop();
    }

    @Test
    public void productPricesComeBackInTheOrderAsked() {
        // Requested ids are pipe separated and the answer keeps their order and separator:
        // coins_1200, coins_100 and starter_pack come back as $9.99, $0.99 and $5.
        game.event("kpsdkProduct", "coins_1200|coins_100|starter_pack");
        assertEquals("$9.99|$0.99|$5", game.lastDispatched("KPProduct"));

        // an id Play does not sell keeps its place with no price; an empty list gets no price at all
        game.event("kpsdkProduct", "coins_550|no_such_item");
        // Two ids give two slots, so the unknown second id leaves an empty slot after $4.99.
        assertEquals("$4.99|", game.lastDispatched("KPProduct"));
        game.event("kpsdkProduct", "");
        assertNull(game.lastDispatched("KPProduct"));
        // Three dispatches in all, so the empty request still sends a KPProduct event, only
        // without a price string.
        assertEquals(3, count("KPProduct"));
    }

    @Test
    public void guestPurchaseWithoutPaymentCancelsTheOrder() throws Exception {
        loginAsGuest();
        // The pay argument is server, role, product, game order, extra and notify URL joined by
        // pipes; the tip is shown first and holds back order creation until it is answered.
        game.event("kpsdkPay", "s1|r1|coins_100|g1|ex1|https://game.example/notify");
        assertTrue(game.texts().contains(BIND_TIP));
        assertTrue(game.server.requestsTo("/pay/order/create").isEmpty());

        game.click("kp_id_cancel"); // continue without binding
        // Only the answer to the tip creates the order, and its body carries the product, game
        // order, extra and notify URL fields straight from the pay argument.
        JsonObject create = game.server.requestsTo("/pay/order/create").get(0).body;
        assertEquals("coins_100", create.get("productId").getAsString());
        assertEquals("g1", create.get("gameOrderId").getAsString());
        assertEquals("ex1", create.get("gameOrderExtra").getAsString());
        assertEquals("https://game.example/notify", create.get("notifyUrl").getAsString());
        // Exactly one order exists at this point, so the first key is the one just created.
        String orderId = game.server.orders.keySet().iterator().next();

        // Play's stand-in answers a user cancel: the order is cancelled and the game told so
        JsonObject cancel = game.server.requestsTo("/pay/order/cancel").get(0).body.getAsJsonObject("data");
        assertEquals(orderId, cancel.get("orderId").getAsString());
        assertEquals(12001, cancel.get("code").getAsInt());
        assertEquals("USER CANCELED", cancel.get("reason").getAsString());
        // The backend now holds the order as cancelled.
        assertTrue(game.server.orders.get(orderId).get("cancelled").getAsBoolean());
        // No purchase came back, so nothing is verified, and the game gets the same 12001 code
        // that was sent to the backend.
        assertTrue(game.server.requestsTo("/pay/order/verify-purchase").isEmpty());
        assertEquals(12001, payResult().getInt("status"));
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        loginAsGuest();
        // Makes the next billing flow complete with a payment instead of the cancel answer that
        // the previous test relies on.
        BillingClient.setNextPurchaseForTest(true);
        game.event("kpsdkPay", "s1|r1|coins_550|g2|ex2|https://game.example/notify");
        game.click("kp_id_cancel");

        String orderId = game.server.orders.keySet().iterator().next();
        // Verification names both the SDK order and the store product; afterwards the order's
        // status is 1 and Play no longer lists the purchase, so it was consumed.
        JsonObject verify = game.server.requestsTo("/pay/order/verify-purchase").get(0).body;
        assertEquals(orderId, verify.get("orderId").getAsString());
        assertEquals("coins_550", verify.get("marketProductId").getAsString());
        assertEquals(1, game.server.orders.get(orderId).get("status").getAsInt());
        assertTrue(owned().isEmpty());
        assertTrue(game.server.requestsTo("/pay/order/cancel").isEmpty());

        // The game's answer echoes its own order id and extra.
        JSONObject result = payResult();
        assertEquals(1, result.getInt("status"));
        assertEquals("g2", result.getString("gameOrderId"));
        assertEquals("ex2", result.getString("orderExtra"));

        assertEquals(1, Singular.loggedRevenues.size());
        // 4.99 is the $4.99 Play price shown for coins_550 in the product test, so the logged
        // revenue is the product's price.
        assertEquals(4.99, Singular.loggedRevenues.get(0).amount, 1e-9);
        assertEquals(1, AppEventsLogger.loggedPurchases.size());
        assertTrue(FirebaseAnalytics.loggedEvents.stream().anyMatch(e -> e.name.equals(FirebaseAnalytics.Event.PURCHASE)));
        // Only tracking events tagged with an order id are kept; each must carry this order's id,
        // and there must be exactly first_purchase followed by purchase_complete.
        List<String> tracked = new ArrayList<>();
        for (BackendServer.Request r : game.server.requestsTo("/collect/track")) {
            if (r.body.getAsJsonObject("properties").has("order_id")) {
                assertEquals(orderId, r.body.getAsJsonObject("properties").get("order_id").getAsString());
                tracked.add(r.body.get("event").getAsString());
            }
        }
        assertEquals(List.of("first_purchase", "purchase_complete"), tracked);
    }

    @Test
    public void roleReportRestoresAnUnconsumedPurchase() {
        loginAsGuest();
        game.event("kpsdkPay", "s1|r1|coins_100|g1|ex1|https://game.example/notify");
        // With no payment set, this flow ends as a user cancel, as in the guest test; the payment
        // then arrives through completeOnPlay.
        game.click("kp_id_cancel");
        String orderId = game.server.orders.keySet().iterator().next();
        // the payment went through on Play only after the flow had ended (a pending payment)
        completeOnPlay("coins_100", orderId);

        // The role report for role r1 on server s1 creates the game role and also makes the SDK
        // verify the unconsumed purchase under the order id it carries, then consume it.
        game.event("kpsdkRoleInfo", "r1|s1|Hero|10|Server 1|0");
        assertEquals(1, game.server.requestsTo("/user/game-role/create").size());
        JsonObject verify = game.server.requestsTo("/pay/order/verify-purchase").get(0).body;
        assertEquals(orderId, verify.get("orderId").getAsString());
        assertEquals(1, game.server.orders.get(orderId).get("status").getAsInt());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void jpAgeIsAskedOnceAndStoredForTheUser() {
        loginAsGuest();
        List<Integer> results = new ArrayList<>();
        // For region JP with no age stored, the age list is shown, and the callback waits until
        // the player confirms an age.
        KPSDK.checkPaymentAble(KPERegionType.JP, r -> results.add(r.getStatus()));
        game.settle();
        assertTrue(results.isEmpty());
        pickAge(1); // 16 to 17
        game.click("kp_id_ok");
        // The check answers 1, and the age is stored under the user's uid as a one-entry JSON map
        // holding the lower bound of the chosen row, "16" for 16 to 17.
        assertEquals(List.of(1), results);
        assertEquals("{\"" + KPAppData.getInstance().getUid() + "\":\"16\"}",
                KPSharedPreferencesUtil.getString(activity(), "SharedPreferences_JP_AgeRange", ""));

        // With an age stored for this uid, the second check answers 1 at once and shows no list.
        KPSDK.checkPaymentAble(KPERegionType.JP, r -> results.add(r.getStatus()));
        game.settle();
        assertNull(game.find("kp_id_anti_jp_age_list"));
        assertEquals(List.of(1, 1), results);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void verifyRetriesOnItsCodesThenFails() {
        loginAsGuest();
        // A payment date of today skips the guest bind tip, so pay goes straight to the SDK's own
        // checks.
        KPSharedPreferencesUtil.setString(activity(), "SharedPreferences_Last_Payment_Date" + KPAppData.getInstance().getUid(), today());
        // Play holds a purchase for an order the backend does not know (E1703, a retry code)
        completeOnPlay("coins_100", "KP-unknown");
        GooglePayManager.requestId = 0; // a static retry counter that the harness does not clear
        List<KPPayResponse> results = new ArrayList<>();
        // Before any order is created, pay verifies the purchase that Play already holds, and the
        // first attempt happens at once.
        KPSDK.pay(payModel("coins_100"), results::add);
        game.settle();
        assertEquals(1, game.server.requestsTo("/pay/order/verify-purchase").size());
        // Each retry waits 5 seconds of main-looper time; after retry n there have been 1 + n
        // verifies, and the game gets no answer while retries remain.
        for (int retry = 1; retry <= 3; retry++) {
            assertTrue(results.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            game.settle();
            assertEquals(1 + retry, game.server.requestsTo("/pay/order/verify-purchase").size());
        }
        // After the fourth failed verify comes a single 10007 answer; Play no longer lists the
        // purchase, and the pay call ended without creating an order.
        assertEquals(1, results.size());
        assertEquals(10007, results.get(0).getStatus());
        assertTrue(owned().isEmpty());
        assertTrue(game.server.requestsTo("/pay/order/create").isEmpty());
    }

    @Test
    public void guestSeesTheBindTipOnceADay() {
        loginAsGuest();
        String uid = KPAppData.getInstance().getUid();
        game.event("kpsdkPay", "s1|r1|coins_100|g1|ex1|https://game.example/notify");
        assertTrue(game.texts().contains(BIND_TIP));
        // Showing the tip stores today's date under a key that ends with the uid, so the
        // once-a-day rule applies per user.
        assertEquals(today(), KPSharedPreferencesUtil.getString(activity(), "SharedPreferences_Last_Payment_Date" + uid, ""));
        game.click("kp_id_cancel");
        assertEquals(1, game.server.requestsTo("/pay/order/create").size());

        // the second pay of the day goes straight to the order
        game.event("kpsdkPay", "s1|r1|coins_100|g2|ex2|https://game.example/notify");
        assertFalse(game.texts().contains(BIND_TIP));
        assertEquals(2, game.server.requestsTo("/pay/order/create").size());

        // a new day asks again
        KPSharedPreferencesUtil.setString(activity(), "SharedPreferences_Last_Payment_Date" + uid, "2000-01-01");
        game.event("kpsdkPay", "s1|r1|coins_100|g3|ex3|https://game.example/notify");
        // The tip shows again, and while it waits for an answer no third order is created, so the
        // count stays at 2.
        assertTrue(game.texts().contains(BIND_TIP));
        assertEquals(2, game.server.requestsTo("/pay/order/create").size());
    }

    @Test
    public void jpAgeRule() {
        loginAsGuest();
        List<Integer> results = new ArrayList<>();
        // closing the age dialog refuses the payment and stores nothing
        KPSDK.checkPaymentAble(KPERegionType.JP, r -> results.add(r.getStatus()));
        game.settle();
        game.click("kp_id_close_img");
        // Closing answers 0 and leaves the stored age map empty.
        assertEquals(List.of(0), results);
        assertEquals("", KPSharedPreferencesUtil.getString(activity(), "SharedPreferences_JP_AgeRange", ""));

        // another region is never asked
        KPSDK.checkPaymentAble(KPERegionType.TW, r -> results.add(r.getStatus()));
        game.settle();
        assertNull(game.find("kp_id_anti_jp_age_list"));
        // TW answers 1 with no age list shown.
        assertEquals(List.of(0, 1), results);

        // an age stored for another user does not count for this one; the chosen age goes with JP orders
        KPSharedPreferencesUtil.setString(activity(), "SharedPreferences_JP_AgeRange", "{\"someone-else\":\"18\"}");
        KPSDK.checkPaymentAble(KPERegionType.JP, r -> results.add(r.getStatus()));
        game.settle();
        pickAge(0); // under 16
        game.click("kp_id_ok");
        assertEquals(List.of(0, 1, 1), results);
        // Today's date skips the bind tip, so the order is created straight away.
        KPSharedPreferencesUtil.setString(activity(), "SharedPreferences_Last_Payment_Date" + KPAppData.getInstance().getUid(), today());
        KPSDK.pay(payModel("coins_100"), r -> { });
        game.settle();
        JsonObject create = game.server.requestsTo("/pay/order/create").get(0).body;
        // The order carries region JP and age range 0 for the under-16 row, not the 18 stored for
        // the other user.
        assertEquals("JP", create.get("payRegion").getAsString());
        assertEquals(0, create.get("ageRange").getAsInt());
    }

    // ---- helpers ----

    /** The player picks guest login in the picker, after ticking the privacy box. */
    private void loginAsGuest() {
        // an adult on the backend, so that CN mode's real-name step lets the login through
        game.server.user(4, KPAppData.getInstance().deviceID).ageRange = 18;
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Guest");
        // Later steps need the guest session, so login success must already have been dispatched.
        assertNotNull(game.lastDispatched("KPLoginSuccess"));
    }

    private void pickAge(int position) {
        ListView ages = (ListView) game.find("kp_id_anti_jp_age_list");
        // performItemClick needs a row view; the adapter builds one so the list's item listener
        // gets the same position a tap would give.
        ages.performItemClick(ages.getAdapter().getView(position, null, ages), position, 0);
        game.settle();
    }

    /** Buys on Play outside the SDK's flow, as a purchase of an earlier flow that Play completed late. */
    private void completeOnPlay(String productId, String orderId) {
        // The listener ignores the result, so nothing consumes the purchase, and it stays owned
        // until the SDK handles it.
        BillingClient play = BillingClient.newBuilder(activity()).setListener((result, purchases) -> { }).build();
        List<ProductDetails> details = new ArrayList<>();
        // launchBillingFlow takes ProductDetails, so the product is queried first, and its
        // callback fills details only once the harness settles.
        play.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build())).build(),
                (result, found) -> details.addAll(found.getProductDetailsList()));
        game.settle();
        BillingClient.setNextPurchaseForTest(true);
        play.launchBillingFlow(activity(), BillingFlowParams.newBuilder().setProductDetailsParamsList(List.of(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build()))
                .setObfuscatedAccountId(orderId).build());
        game.settle();
        // Precondition for the callers: exactly one unconsumed purchase exists before the SDK
        // acts.
        assertEquals(1, owned().size());
    }

    private List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        // The callback runs only when the harness settles, so the list is filled before it is
        // returned.
        BillingClient.newBuilder(activity()).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (result, list) -> owned.addAll(list));
        game.settle();
        return owned;
    }

    private static KPPayModel payModel(String productId) {
        KPPayModel model = new KPPayModel();
        model.setServerId("s1");
        model.setRoleId("r1");
        model.setProductId(productId);
        model.setGameOrderId("g9");
        model.setOrderExtra("ex9");
        model.setNotifyURL("https://game.example/notify");
        return model;
    }

    /** The bridge only logs the pay answer: the last one it logged. */
    private static JSONObject payResult() {
        String json = null;
        // Each matching log line overwrites json, so the last pay answer wins; the test fails if
        // no answer was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KPSDK")) {
            if (item.msg.startsWith("pay result = ")) {
                json = item.msg.substring("pay result = ".length());
            }
        }
        assertNotNull("no pay answer", json);
        try {
            return new JSONObject(json);
        } catch (org.json.JSONException e) {
            // A malformed logged answer becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String today() {
        // The tests compare this string with the SDK's stored payment date and write it to skip
        // the tip, so it uses the same yyyy-MM-dd form.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date());
    }

    private static Activity activity() {
        // The activity the harness launched, as MyActivityManager tracks it; preference reads and
        // billing calls are made with it.
        return MyActivityManager.getInstance().getCurrentActivity();
    }


    /**
     * Counts every dispatch with the given name whatever its value, while lastDispatched only
     * shows the latest value.
     */
    private int count(String name) {
        int n = 0;
        for (Map.Entry<String, String> e : game.dispatched()) {
            n += e.getKey().equals(name) ? 1 : 0;
        }
        return n;
    }
}
