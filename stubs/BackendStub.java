/*
 * Stand-in for the game back end, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver, on 127.0.0.1. Every request is a POST of JSON to /ACTION; it prints
 * "/ACTION BODY" for each, and answers each with its own clock, {"time": SECONDS}. The server-data
 * request (/serverData) also gets "data": the JSON file it was started with, which holds
 * "serverData" and "promoBanners".
 *
 * Run: java stubs/BackendStub.java PORT DATA.json [CLOCK_SHIFT_SECONDS]
 * It prints the port it listens on first (PORT 0 takes a free one). CLOCK_SHIFT_SECONDS sets its
 * clock ahead of this machine's.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class BackendStub {

    public static void main(final String[] args) throws Exception {
        final String data = Files.readString(Path.of(args[1])).trim();
        final long clockShift = args.length > 2 ? Long.parseLong(args[2]) : 0;
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            final String action = exchange.getRequestURI().getPath();
            System.out.println(action + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            final long time = System.currentTimeMillis() / 1000 + clockShift;
            final byte[] reply = ("{\"time\":" + time + (action.equals("/serverData") ? ",\"data\":" + data : "") + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}
