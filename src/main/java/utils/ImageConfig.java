/*
 * Keeps the images' base address, copied from ApiConfig.baseUrl when the class is first
 * initialized.
 */
package utils;

/** Base address of the server's images; picture paths are appended to it. */
public class ImageConfig {
    public static String imageBaseUrl = ApiConfig.baseUrl;
}
