// Stand-in for the app's server: REST and socket.io on one 127.0.0.1 port, state in memory seeded from seed.json.
package appserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

/**
 * Usage: {@code AppServer server = new AppServer(); String baseUrl = server.start(); ... server.stop();}.
 * Billing (card charges, intent and PayPal confirmation, hosted pages) answers unpaid until approveBilling(true).
 */
public class AppServer {
    private final Api api;
    private SocketIOServer io;

    /** Seeded from the test resource /seed.json. */
    public AppServer() {
        this(AppServer.class.getResourceAsStream("/seed.json"));
    }

    public AppServer(String seedPath) throws IOException {
        this(Files.newInputStream(Path.of(seedPath)));
    }

    private AppServer(InputStream seed) {
        try (Reader reader = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
            api = new Api(this, reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts on a free port and returns "http://127.0.0.1:PORT/". */
    public synchronized String start() {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "rest", new Rest());
            }
        });
        io.start();
        synchronized (api) {
            api.baseUrl = "http://127.0.0.1:" + port + "/";
            return api.baseUrl;
        }
    }

    public synchronized void stop() {
        if (io != null) io.stop();
        io = null;
    }

    /** true: charges and confirmations succeed; false (the start state): they are declined. */
    public void approveBilling(boolean approved) {
        synchronized (api) {
            api.approved = approved;
        }
    }

    /** A copy of the user's state (wallet, cards, wallet_history, is_use_wallet, ...), or null. */
    public JsonObject user(String userId) {
        return api.copy("user", userId);
    }

    /** A copy of the trip's state (is_provider_rated, rating, review, ...), or null. */
    public JsonObject trip(String tripId) {
        return api.copy("trip", tripId);
    }

    /** Sets one field of the trip's state, e.g. setTrip("t1", "trip_type", 11). */
    public void setTrip(String tripId, String key, Object value) {
        api.setTrip(tripId, key, new Gson().toJsonTree(value));
    }

    void emit(String event, boolean paid, int action) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payment_status", paid);
        data.put("action", action);
        data.put("msg", "");
        io.getBroadcastOperations().sendEvent(event, data);
    }

    /** Answers /api/ and /payments/ requests; everything else goes on to socket.io. */
    private final class Rest extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest req)
                    || !(req.uri().startsWith("/api/") || req.uri().startsWith("/payments/"))) {
                ctx.fireChannelRead(msg);
                return;
            }
            try {
                JsonObject answer;
                try {
                    QueryStringDecoder query = new QueryStringDecoder(req.uri());
                    JsonObject params = params(query, req);
                    answer = query.path().startsWith("/api/") ? api.api(query.path().substring(5), params)
                            : api.page(query.path().substring(10), params);
                } catch (RuntimeException e) {
                    answer = JsonParser.parseString("{\"success\":false,\"error_code\":400}").getAsJsonObject();
                }
                FullHttpResponse res;
                if (answer != null && answer.has("redirect")) {
                    res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FOUND);
                    res.headers().set(HttpHeaderNames.LOCATION, answer.get("redirect").getAsString());
                } else {
                    boolean page = answer != null && answer.has("html");
                    String body = answer == null ? "{\"success\":false,\"error_code\":404}"
                            : page ? answer.get("html").getAsString() : answer.toString();
                    res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                            answer == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK,
                            Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
                    res.headers().set(HttpHeaderNames.CONTENT_TYPE, (page ? "text/html" : "application/json") + "; charset=utf-8");
                }
                boolean keepAlive = HttpUtil.isKeepAlive(req);
                HttpUtil.setContentLength(res, res.content().readableBytes());
                HttpUtil.setKeepAlive(res, keepAlive);
                ChannelFuture sent = ctx.writeAndFlush(res);
                if (!keepAlive) sent.addListener(ChannelFutureListener.CLOSE);
            } finally {
                req.release();
            }
        }
    }

    /** Query keys, then a JSON or form-encoded body. */
    private static JsonObject params(QueryStringDecoder query, FullHttpRequest req) {
        String body = req.content().toString(StandardCharsets.UTF_8).trim();
        JsonObject params = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        Map<String, List<String>> fields = new LinkedHashMap<>(query.parameters());
        if (!body.isEmpty() && !body.startsWith("{")) fields.putAll(new QueryStringDecoder(body, false).parameters());
        fields.forEach((key, values) -> params.addProperty(key, values.get(0)));
        return params;
    }
}
