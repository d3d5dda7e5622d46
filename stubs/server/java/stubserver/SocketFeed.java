/*
 * Stand-in for the platform's trading socket.io server (its maker's own, not published), part of the stand-in server, and
 * the stand-in's one port: netty-socketio speaks the protocol of the app's socket.io-client 1.0.2 (Engine.IO 3);
 * the practice path "/sgtc/" is served as "/socket.io/" with practice=1, and every other HTTP request is passed
 * on to the stand-in's HTTP server. On connecting, each second and after each bid, every socket gets the events
 * TradePaths works out for its query; a socket whose session ends gets ACTIVITY "E" once.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

class SocketFeed {
    /** Headers the JDK client sets itself. */
    private static final List<String> OWN_HEADERS = Arrays.asList("connection", "content-length", "date", "expect",
            "from", "host", "upgrade", "via", "warning", "transfer-encoding");

    private final State state;
    private final TradePaths trade;
    private final int port;
    private final SocketIOServer server;
    private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "socket-feed");
        thread.setDaemon(true);
        return thread;
    });

    SocketFeed(int port, final int httpPort, State state, TradePaths trade) throws IOException {
        this.state = state;
        this.trade = trade;
        this.port = port != 0 ? port : freePort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(this.port);
        config.setAllowCustomRequests(true);
        config.setHttpCompression(false);
        config.setMaxHttpContentLength(16 * 1024 * 1024);
        server = new SocketIOServer(config);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_REQUEST_DECODER, "practicePath", new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        if (msg instanceof HttpRequest && ((HttpRequest) msg).uri().startsWith("/sgtc/?")) {
                            HttpRequest req = (HttpRequest) msg;
                            req.setUri("/socket.io/?practice=1&" + req.uri().substring("/sgtc/?".length()));
                        }
                        ctx.fireChannelRead(msg);
                    }
                });
                pipeline.addBefore(WRONG_URL_HANDLER, "httpPaths", new SimpleChannelInboundHandler<FullHttpRequest>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) {
                        forward(ctx, req, httpPort);
                    }
                });
            }
        });
        server.addConnectListener(client -> send(client, Collections.<String>emptyList(), true));
        server.start();
        trade.feed = this;
        ticker.scheduleAtFixedRate(() -> {
            synchronized (state) {
                List<String> ended = trade.tick();
                for (SocketIOClient client : server.getAllClients()) {
                    send(client, ended, false);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    int port() {
        return port;
    }

    /** Stops at once; netty's event loops wind down in the background. */
    void stop() {
        ticker.shutdownNow();
        Thread stopper = new Thread(server::stop);
        stopper.setDaemon(true);
        stopper.start();
    }

    /** Sends every socket its events now (after a bid). */
    void push() {
        synchronized (state) {
            for (SocketIOClient client : server.getAllClients()) {
                send(client, Collections.<String>emptyList(), false);
            }
        }
    }

    private void send(SocketIOClient client, List<String> endedNow, boolean connecting) {
        Function<String, String> query = client.getHandshakeData()::getSingleUrlParam;
        synchronized (state) {
            for (Object[] event : trade.events(query, endedNow)) {
                client.sendEvent((String) event[0], event[1]);
            }
            String watched = trade.watched(query);
            if (connecting ? trade.ended(watched) : endedNow.contains(watched)) {
                client.sendEvent("ACTIVITY", Map.of("status", "E", "timeinutes", 0));
            }
        }
    }

    private void forward(final ChannelHandlerContext ctx, FullHttpRequest req, int httpPort) {
        byte[] body = ByteBufUtil.getBytes(req.content());
        java.net.http.HttpRequest.Builder out = java.net.http.HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + httpPort + req.uri())).method(req.method().name(),
                java.net.http.HttpRequest.BodyPublishers.ofByteArray(body));
        for (Map.Entry<String, String> header : req.headers()) {
            if (!OWN_HEADERS.contains(header.getKey().toLowerCase())) {
                out.header(header.getKey(), header.getValue());
            }
        }
        http.sendAsync(out.build(), HttpResponse.BodyHandlers.ofByteArray()).whenComplete((res, error) -> {
            FullHttpResponse reply = error != null
                    ? new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_GATEWAY)
                    : new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(res.statusCode()),
                    Unpooled.wrappedBuffer(res.body()));
            if (res != null) {
                res.headers().map().forEach((name, values) -> {
                    if (!OWN_HEADERS.contains(name.toLowerCase())) {
                        reply.headers().add(name, values);
                    }
                });
            }
            reply.headers().set(HttpHeaderNames.CONTENT_LENGTH, reply.content().readableBytes());
            reply.headers().set(HttpHeaderNames.CONNECTION, "close");
            ctx.writeAndFlush(reply).addListener(ChannelFutureListener.CLOSE);
        });
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}
