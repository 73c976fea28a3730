/*
 * Drives the payments screen under Robolectric against AppServer, checking both what the screen
 * shows and the server's stored user data. Each test signs users in and reopens the screen through
 * open(), then steps the main looper with until() while requests run. Toasts and started
 * activities are read from Robolectric shadows and consumed, so each check waits for a new event.
 * Payment libraries pay or not through their static test flags and the server approves billing
 * through approveBilling; the static flags and the trip number are reset in stop().
 */
package com.jalnoria.eber;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elluminatiinc.taxi.user.R;
import com.google.gson.JsonObject;
import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.RequiredParamsDialog;
import com.jalnoria.eber.models.datamodels.CurrentTrip;
import com.stripe.android.Stripe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import utils.SocketManager;

/** The payments screen's jobs against the server stand-in, then the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone's height: the card list gets room for its rows
public class PaymentActivityTest {
    private AppServer server;
    private String url;
    /**
     * The screen last opened by open(); every view helper looks in this one.
     */
    private Activity a;

    @Before
    public void start() {
        server = new AppServer();
        url = server.start();
    }

    @After
    public void stop() {
        server.stop();
        // These flags live outside the server, so they are reset here for the next test.
        Stripe.setPaysForTest(false);
        com.paypal.checkout.PayPalCheckout.setPaysForTest(false);
        CurrentTrip.getInstance().setTripNumber(null);
    }

    @Test
    public void opensWithCardsWalletGatewaysAndActions() throws Exception {
        open("u1", "is_click_inside_drawer");
        assertEquals("50.00 EUR", text(R.id.tvWalletAmount));
        assertTrue(((Checkable) v(R.id.switchWalletUsed)).isChecked());
        assertEquals(3, ((Spinner) v(R.id.spinnerPaymentGateWay)).getCount());
        // Card rows may arrive after the wallet amount open() waits for, so this keeps idling
        // until both rows show with only the first marked default.
        until(() -> rows() == 2 && marked(0) && !marked(1));
        // With the drawer flag the toolbar button shows and skip is hidden.
        assertEquals(VISIBLE, v(R.id.tvToolbarRightBtn).getVisibility());
        assertEquals(GONE, v(R.id.btnSkipPayment).getVisibility());
        // Users without cards show the empty text and no add button; the toolbar and skip checks
        // below apply to the last of them, u6, opened with no named flag.
        for (String user : new String[]{"u2", "u4", "u6"}) { // gateways 14, 12, 15, no cards
            open(user, "none");
            assertEquals(VISIBLE, v(R.id.tvNoItem).getVisibility());
            assertEquals(GONE, v(R.id.btnAddCard).getVisibility());
        }
        assertEquals(GONE, v(R.id.tvToolbarRightBtn).getVisibility());
        assertEquals(VISIBLE, v(R.id.btnSkipPayment).getVisibility());
    }

    @Test
    public void tappedCardBecomesDefaultAndInvoiceScreenCloses() throws Exception {
        open("u1", "is_from_invoice");
        assertEquals(GONE, v(R.id.btnSkipPayment).getVisibility());
        until(() -> rows() == 2);
        // Tapping the second card on a screen opened from the invoice makes it default and closes
        // the screen; the server's stored list then marks it too.
        row(1).performClick();
        until(() -> a.isFinishing() && marked(1) && !marked(0));
        assertEquals(1, card("u1", 1).get("is_default").getAsInt());
    }

    @Test
    public void deletesConfirmedCardUnlessTripRuns() throws Exception {
        open("u1", "none");
        until(() -> rows() == 2);
        // A trip number on CurrentTrip makes the delete end in the refusal toast; clearing it lets
        // the confirm dialog open.
        CurrentTrip.getInstance().setTripNumber("1001");
        delete();
        toast(R.string.error_delete_card);
        CurrentTrip.getInstance().setTripNumber(null);
        delete();
        dialogClick(R.id.btnYes);
        // Deleting the default card leaves one row, which becomes default both on screen and on
        // the server.
        until(() -> rows() == 1 && marked(0));
        assertEquals(1, server.user("u1").getAsJsonArray("cards").size());
        assertEquals(1, card("u1", 0).get("is_default").getAsInt());
    }

    @Test
    public void addsCardInAppOrOnHostedPage() throws Exception {
        open("u1", "none");
        click(R.id.btnAddCard);
        // The add screen is built by hand from the started intent, since Robolectric only records
        // the start; its result code is then handed back to a.
        Intent add = started();
        Activity c = Robolectric.buildActivity(AddCardActivity.class, add).setup().get();
        int[] ids = {R.id.etCardNumber, R.id.etExpiryMonth, R.id.etExpiryYear, R.id.etCvc};
        String[] in = {"4111 1111 1111 1111", "12", "2039", "123"};
        for (int k = 0; k < 4; k++) {
            ((TextView) c.findViewById(ids[k])).setText(in[k]);
        }
        c.findViewById(R.id.btnSaveCard).performClick();
        until(c::isFinishing);
        shadowOf(a).receiveResult(add, shadowOf(c).getResultCode(), null);
        until(() -> rows() == 3);
        open("u7", "none"); // gateway 11: the server's hosted page
        server.approveBilling(true);
        click(R.id.btnAddCard);
        // pay() fills and submits the hosted page over HTTP; the list then shows two rows.
        pay(started());
        until(() -> rows() == 2);
    }

    @Test
    public void topsUpThroughStripeAndPayPal() throws Exception {
        open("u1", "none");
        // An empty amount and 0 are both refused with the same toast before any payment starts.
        topUp("");
        toast(R.string.msg_plz_enter_valid);
        topUp("0");
        toast(R.string.msg_plz_enter_valid);
        topUp("20");
        Intent confirm = started();
        // Returning RESULT_OK while the Stripe test flag is off ends in the authorization error;
        // with it on and billing approved, 50 plus 20 gives 70.00.
        shadowOf(a).receiveResult(confirm, Activity.RESULT_OK, confirm);
        toast(R.string.error_payment_auth);
        Stripe.setPaysForTest(true);
        server.approveBilling(true);
        topUp("20");
        confirm = started();
        shadowOf(a).receiveResult(confirm, Activity.RESULT_OK, confirm);
        balance("70.00 EUR");
        // u2 pays through PayPal: without the test flag the checkout reports cancel, with it the
        // 15 is credited in USD.
        open("u2", "none");
        topUp("15");
        toast(R.string.error_payment_cancel);
        com.paypal.checkout.PayPalCheckout.setPaysForTest(true);
        topUp("15");
        balance("15.00 USD");
        assertEquals(15, server.user("u2").get("wallet").getAsDouble(), 0);
    }

    @Test
    public void chargesCardAtOnceWithRequiredParams() throws Exception {
        // Without approveBilling the server declines u7's card, and its message is shown as given.
        open("u7", "none");
        topUp("5");
        toast("The card was declined");
        // Once u7's only card is gone, a top-up asks for a card instead of charging.
        delete();
        dialogClick(R.id.btnYes);
        until(() -> v(R.id.tvNoItem).getVisibility() == VISIBLE);
        topUp("5");
        toast(R.string.msg_plz_add_credit_card);
        open("u3", "none");
        server.approveBilling(true);
        topUp("5");
        // The server asks for extra parameters: two fields at first; submitting with only the
        // first filled brings a new dialog that asks for the pin alone.
        until(() -> ShadowDialog.getLatestDialog() instanceof RequiredParamsDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        ViewGroup fields = first.findViewById(R.id.llRequiredParams);
        assertEquals(2, fields.getChildCount());
        ((TextView) fields.getChildAt(0)).setText("1990");
        first.findViewById(R.id.btnSubmitParams).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof RequiredParamsDialog
                && ShadowDialog.getLatestDialog() != first);
        Dialog second = ShadowDialog.getLatestDialog();
        fields = second.findViewById(R.id.llRequiredParams);
        assertEquals(1, fields.getChildCount());
        assertEquals("pin", ((TextView) fields.getChildAt(0)).getHint().toString());
        ((TextView) fields.getChildAt(0)).setText("1234");
        second.findViewById(R.id.btnSubmitParams).performClick();
        // The 5 is credited once the pin is sent, and screen and server both reach 25.
        balance("25.00 EUR");
        assertEquals(25, server.user("u3").get("wallet").getAsDouble(), 0);
    }

    @Test
    public void cardChargeUpdatesBalanceAndOffersSending() throws Exception {
        open("u7", "none");
        click(R.id.tvToolbarRightBtn);
        // u7's balance shows 0.00 after this send; on reopening the toolbar button is hidden, and
        // it shows once the 5 top-up lands.
        send(ShadowDialog.getLatestDialog(), "10", "u1");
        balance("0.00 EUR");
        open("u7", "none");
        assertEquals(GONE, v(R.id.tvToolbarRightBtn).getVisibility());
        server.approveBilling(true);
        topUp("5");
        balance("5.00 EUR");
        assertEquals(VISIBLE, v(R.id.tvToolbarRightBtn).getVisibility());
        click(R.id.tvToolbarRightBtn);
        send(ShadowDialog.getLatestDialog(), "5", "u1");
        balance("0.00 EUR");
    }

    @Test
    public void topsUpOnHostedPages() throws Exception {
        // Billing is approved once for all three hosted-page users; each top-up ends with the code
        // 91 message and the user's new balance in its own currency.
        server.approveBilling(true);
        // gateways 12 and 15: an html form, 13: an authorization page
        String[][] cases = {{"u4", "10.00 INR"}, {"u6", "5.00 EGP"}, {"u5", "5.00 NGN"}};
        for (String[] user : cases) {
            open(user[0], "none");
            topUp("5");
            pay(started());
            toast(R.string.message_code_91);
            balance(user[1]);
        }
    }

    @Test
    public void useWalletSwitchReachesServer() throws Exception {
        open("u1", "none");
        click(R.id.switchWalletUsed);
        // Waits on the server's stored flag, since the request runs in the background.
        until(() -> server.user("u1").get("is_use_wallet").getAsInt() == 0);
        // Reopening shows the switch off, matching the server's stored 0.
        open("u1", "none");
        assertFalse(((Checkable) v(R.id.switchWalletUsed)).isChecked());
    }

    @Test
    public void sendsMoneyAndListsItInHistory() throws Exception {
        open("u1", "none");
        click(R.id.tvToolbarRightBtn);
        Dialog d = ShadowDialog.getLatestDialog();
        // The same dialog stays usable after each refused send: 60 exceeds the 50.00 balance, 0 is
        // not a valid amount, and u9 is answered with error 467.
        send(d, "60", "u2");
        toast(R.string.msg_insufficient_wallet_amount);
        send(d, "0", "u2");
        toast(R.string.msg_plz_enter_valid);
        send(d, "5", "u9");
        toast(R.string.error_code_467);
        send(d, "10", "u2");
        // Only the accepted send moves money: 50 minus 10 leaves 40, and u2 holds 10.
        balance("40.00 EUR");
        assertEquals(10, server.user("u2").get("wallet").getAsDouble(), 0);
        click(R.id.btnWalletHistory);
        Activity h = Robolectric.buildActivity(WalletHistoryActivity.class, started()).setup().get();
        ListView list = h.findViewById(R.id.lvWalletHistory);
        // The history shows two entries with the send in the first row.
        until(() -> list.getChildCount() == 2);
        assertEquals("Sent to Bob Okafor", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText());
    }

    @Test
    public void paymentStatusArrivesOverSocket() throws Exception {
        open("u5", "none");
        // The socket must be connected first, because this test hands back no activity result and
        // the payment status has to arrive over it.
        until(() -> SocketManager.getInstance().isConnected());
        topUp("5");
        // Submitting the authorization page before approval reports a cancel; after approveBilling
        // it credits 5, and the same page flow adds a second card.
        visit(started().getStringExtra("authorization_url"));
        toast(R.string.error_payment_cancel);
        server.approveBilling(true);
        topUp("5");
        visit(started().getStringExtra("authorization_url"));
        toast(R.string.message_code_91);
        balance("5.00 NGN");
        click(R.id.btnAddCard);
        visit(started().getStringExtra("authorization_url"));
        until(() -> rows() == 2);
    }

    @Test
    public void skipLeavesAndBackClosesInputThenAsks() throws Exception {
        open("u3", "none"); // user type 1
        // Skip finishes the screen with the slide_in_left transition.
        click(R.id.btnSkipPayment);
        assertTrue(a.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        open("u1", "none");
        click(R.id.tvSubmitWalletAmount);
        // Back first closes the open amount input, then shows the exit dialog without finishing;
        // skip still finishes the screen behind that dialog.
        a.onBackPressed();
        assertEquals(GONE, v(R.id.llSubmitWalletAmount).getVisibility());
        a.onBackPressed();
        assertEquals(a.getString(R.string.text_exit), dialogText());
        assertFalse(a.isFinishing());
        click(R.id.btnSkipPayment);
        assertTrue(a.isFinishing());
        open("u1", "is_click_inside_drawer");
        // Opened from the drawer, back finishes at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reportsPendingPaymentAndFailedRequests() throws Exception {
        open("u3", "none");
        delete();
        // u3's card delete is answered with a pending payment in a ConfirmDialog, whose yes button
        // opens a chooser.
        dialogClick(R.id.btnYes);
        until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(a.getString(R.string.text_payment_pending), dialogText());
        dialogClick(R.id.btnYes);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // An expired token turns the next request into error 451; after the server stops, each
        // request ends in the connection-failure toast.
        utils.PreferenceHelper.getInstance(a).putToken("expired");
        row(0).performClick();
        toast(R.string.error_code_451);
        server.stop();
        row(0).performClick();
        failed();
        click(R.id.switchWalletUsed);
        failed();
        topUp("5");
        failed();
    }

    /**
     * Signs the user in, builds a new screen with the flag as a true boolean extra, and waits
     * until the wallet amount shows, the sign that the first reply arrived.
     */
    private void open(String user, String flag) throws Exception {
        Screens.signIn(server, url, user);
        a = Robolectric.buildActivity(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PaymentActivity.class).putExtra(flag, true)).setup().get();
        until(() -> text(R.id.tvWalletAmount).length() > 0);
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int id) {
        v(id).performClick();
    }

    private int rows() {
        return ((ViewGroup) v(R.id.card_recycler_view)).getChildCount();
    }

    private View row(int i) {
        return ((ViewGroup) v(R.id.card_recycler_view)).getChildAt(i);
    }

    /**
     * A card counts as default when its marker icon is VISIBLE.
     */
    private boolean marked(int i) {
        return row(i).findViewById(R.id.ivDefaultCard).getVisibility() == VISIBLE;
    }

    private void delete() throws Exception {
        until(() -> rows() > 0);
        row(0).findViewById(R.id.ivDeleteCard).performClick();
    }

    private JsonObject card(String user, int i) {
        return server.user(user).getAsJsonArray("cards").get(i).getAsJsonObject();
    }

    private void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogLabel)).getText().toString();
    }

    private void until(BooleanSupplier condition) throws Exception {
        Screens.idleUntil(condition);
    }

    private void toast(int res) throws Exception {
        toast(a.getString(res));
    }

    /**
     * Clears the shown toasts after the match, so the next check needs a new toast even when its
     * text is the same.
     */
    private void toast(String message) throws Exception {
        until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private void failed() throws Exception {
        until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        ShadowToast.reset();
    }

    private void balance(String shown) throws Exception {
        until(() -> shown.equals(text(R.id.tvWalletAmount)));
    }

    /**
     * The first click opens the amount input, the second submits what was typed.
     */
    private void topUp(String amount) {
        click(R.id.tvSubmitWalletAmount);
        ((TextView) v(R.id.etWalletAmount)).setText(amount);
        click(R.id.tvSubmitWalletAmount);
    }

    private void send(Dialog d, String amount, String friend) {
        ((TextView) d.findViewById(R.id.etSendAmount)).setText(amount);
        ((TextView) d.findViewById(R.id.etFriendId)).setText(friend);
        d.findViewById(R.id.btnSend).performClick();
    }

    private Intent started() throws Exception {
        // Peeks to wait without consuming, then takes the intent, so the next call waits for a
        // later start.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Submits the hosted page, card fields included, as its user would; returns where it redirects. */
    private String visit(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Turned off so the page's redirect comes back as its Location header instead of being
        // followed; getResponseCode below sends the form.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write("card_number=5555555555554444&expiry_month=12&expiry_year=39&cvc=123".getBytes());
        c.getResponseCode();
        return c.getHeaderField("Location");
    }

    /** Opens the started page screen, lets it reach the page's redirect and hands its result back. */
    private void pay(Intent page) throws Exception {
        SocketManager.getInstance().getEmitter().disconnect(); // the result alone must reload
        // Html pages post a form, so the address is the form's action pulled out by the regex,
        // where (?s) lets it span lines: action="x" gives x; other pages give their
        // authorization_url.
        String html = page.getStringExtra("payu_html");
        Activity p = Robolectric.buildActivity(PayStackPaymentActivity.class, page).setup().get();
        WebView web = p.findViewById(R.id.webViewPayment);
        // Handing the redirect target to the page client plays the WebView's navigation there; the
        // page screen then finishes with its result.
        shadowOf(web).getWebViewClient().onPageStarted(web, visit(html == null ? page.getStringExtra(
                "authorization_url") : html.replaceAll("(?s).*action=\"([^\"]+)\".*", "$1")), null);
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(page, shadowOf(p).getResultCode(), null);
    }
}
