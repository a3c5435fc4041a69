/*
 * Stand-in for the licence server the lock (Game.lock_gprs through Game.connect) asks over HTTP.
 * The real server can't be had; this one always refuses: it answers "false" to every request.
 * Run: java stubs/licence/LicenceServer.java [port]   (default 8099, on this machine only)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LicenceServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "false".getBytes("US-ASCII");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            System.out.println("refused " + exchange.getRequestURI());
        });
        server.start();
        System.out.println("licence server stand-in on port " + port);
    }
}
