/*
 * Reads and writes the signed-in user's id, token, server address, wallet flag, payment key and
 * user type in one private preferences file named session. Every instance opens that same file, so
 * values written through one are read through any other.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's session and the chosen server, kept in SharedPreferences. */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context keeps the helper from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Every call reads the same stored preferences of the application. */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public String getUserId() {
        // Absent keys give null here, false for the wallet flag and 0 for the user type.
        return preferences.getString("user_id", null);
    }

    public void putUserId(String userId) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        preferences.edit().putString("user_id", userId).apply();
    }

    public String getToken() {
        return preferences.getString("session_token", null);
    }

    public void putToken(String token) {
        preferences.edit().putString("session_token", token).apply();
    }

    public String getServerUrl() {
        return preferences.getString("server_url", null);
    }

    public void putServerUrl(String serverUrl) {
        preferences.edit().putString("server_url", serverUrl).apply();
    }

    public boolean isWalletActive() {
        return preferences.getBoolean("is_wallet_active", false);
    }

    public void putWalletActive(boolean isWalletActive) {
        preferences.edit().putBoolean("is_wallet_active", isWalletActive).apply();
    }

    public String getPaymentKey() {
        return preferences.getString("payment_key", null);
    }

    public void putPaymentKey(String paymentKey) {
        preferences.edit().putString("payment_key", paymentKey).apply();
    }

    public int getUserType() {
        return preferences.getInt("user_type", 0);
    }

    public void putUserType(int userType) {
        preferences.edit().putInt("user_type", userType).apply();
    }
}
