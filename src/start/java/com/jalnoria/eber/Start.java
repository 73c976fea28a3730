/*
 * Signs a seeded user into a freshly started AppServer, opens the payments or trip detail screen
 * with the requested extras, waits for its data and prints every visible text of the screen, its
 * open dialogs and the latest toast. The server is stopped in finally, so a failing step still
 * frees it.
 */
package com.jalnoria.eber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * The start: runs the server stand-in with its seed, signs a seeded user in, opens a screen under
 * Robolectric and prints the texts it shows. Run through Maven (see README):
 * -Dscreen=payments|trip, -Duser=u1, -Dtrip=t1, -Dunit=1.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        AppServer server = new AppServer();
        String baseUrl = server.start();
        try {
            Screens.signIn(server, baseUrl, System.getProperty("user", "u1"));
            // Any screen value other than trip opens the payments screen.
            boolean trip = "trip".equals(System.getProperty("screen", "payments"));
            Class<? extends BaseActivity> screen = trip ? TripHistoryDetailActivity.class : PaymentActivity.class;
            // Both screens get all three extras; unit must parse as an int, or the run fails with
            // NumberFormatException.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("is_click_inside_drawer", true)
                    .putExtra("trip_id", System.getProperty("trip", "t1"))
                    .putExtra("unit", Integer.parseInt(System.getProperty("unit", "1")));
            ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(screen, intent).setup();
            // Runs the main looper, as a device would, until the screen's requests have answered.
            int loaded = trip ? com.elluminatiinc.taxi.user.R.id.tvHistoryDetailCost
                    : com.elluminatiinc.taxi.user.R.id.tvWalletAmount;
            long deadline = System.currentTimeMillis() + 15_000;
            TextView loadedView = controller.get().findViewById(loaded);
            // Stops at the first of: the screen's amount view has text, a toast appeared, or 15 s
            // passed; a timeout is not treated as an error here.
            while (loadedView.getText().length() == 0 && ShadowToast.shownToastCount() == 0
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // About a second more of idling, 50 rounds of 20 ms, lets later replies and the views
            // they fill settle before printing.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            StringBuilder out = new StringBuilder("== ").append(controller.get().getClass().getSimpleName()).append('\n');
            print(controller.get().getWindow().getDecorView(), out);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs already dismissed are skipped by the isShowing check.
                if (dialog.isShowing() && dialog.getWindow() != null) {
                    out.append("== dialog\n");
                    print(dialog.getWindow().getDecorView(), out);
                }
            }
            if (ShadowToast.shownToastCount() > 0) {
                out.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            }
            System.out.print(out);
            // Runs the normal teardown callbacks while the server is still up.
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first, printing non-empty texts in layout order; a view that isn't
     * VISIBLE is skipped together with all its children, so hidden sections never print.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
