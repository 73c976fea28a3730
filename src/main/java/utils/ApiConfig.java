package utils;

/** Server addresses. baseUrl starts as the stored server URL, set by PreferenceHelper. */
public class ApiConfig {
    public static String baseUrl = "https://server1.example/";
    public static String paymentUrl = "https://payment.server1.example/";
    public static String historyUrl = "https://history.server1.example/";
}
