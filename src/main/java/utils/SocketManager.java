/*
 * Keeps one socket.io client, created for ApiConfig.baseUrl without connecting; callers connect
 * and emit through it.
 */
package utils;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The app's socket.io connection to the server at ApiConfig.baseUrl. */
public class SocketManager {
    private static SocketManager instance;
    private final String url;
    private final Socket socket;

    private SocketManager(String url) {
        this.url = url;
        try {
            socket = IO.socket(url);
        } catch (URISyntaxException e) {
            // A malformed address surfaces as an unchecked exception from getInstance.
            throw new IllegalArgumentException(e);
        }
    }

    /** A change of server replaces the connection. */
    public static synchronized SocketManager getInstance() {
        // The stored url is compared with the current ApiConfig.baseUrl on every call; on a
        // mismatch the old socket is disconnected before the new client replaces it.
        if (instance == null || !instance.url.equals(ApiConfig.baseUrl)) {
            if (instance != null) {
                instance.socket.disconnect();
            }
            instance = new SocketManager(ApiConfig.baseUrl);
        }
        return instance;
    }

    public boolean isConnected() {
        return socket.connected();
    }

    public void connect() {
        socket.connect();
    }

    public Socket getEmitter() {
        return socket;
    }
}
