/*
 * Gives the screen tests two shared steps: writing a seeded user's session into the app's
 * preferences, and stepping the main looper until a condition holds.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import utils.PreferenceHelper;

/** Shared steps of the screen tests: a seeded user's session, and running the main looper. */
public final class Screens {
    private Screens() {
    }

    /** Stores the seeded user's session and the server's address, as sign-in and server choice would. */
    public static void signIn(AppServer server, String baseUrl, String userId) {
        // Each field is read from the server's user JSON; an unknown user or a missing field fails
        // here with a NullPointerException.
        JsonObject user = server.user(userId);
        PreferenceHelper session = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        session.putServerUrl(baseUrl);
        session.putUserId(userId);
        session.putToken(user.get("token").getAsString());
        // The seed stores the wallet flag as a number, and only 1 counts as active.
        session.putWalletActive(user.get("is_wallet_active").getAsInt() == 1);
        session.putPaymentKey(user.get("payment_key").getAsString());
        session.putUserType(user.get("user_type").getAsInt());
    }

    /** Runs the main looper, as a device would, until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // The condition is tested before each round, so one already true returns without idling;
        // the sleep lets background requests move on between rounds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Tested once more, so a condition met right at the deadline still passes.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
