/*
 * Mutable static URLs that are read at call time. ApiClient.getClient() uses baseUrl, so a change
 * affects only clients built afterwards.
 */
package utils;

/** Server addresses. BaseActivity sets baseUrl to the stored server URL when one is stored. */
public class ApiConfig {
    public static String baseUrl = "https://server1.example/";
    public static String paymentUrl = "https://payment.server1.example/";
    public static String historyUrl = "https://history.server1.example/";
}
