/*
 * Stand-in for the events API server (addEvent.php and addScreenVisitors.php), which can't be
 * had here. It accepts both POSTs, answers 200, prints each JSON body it receives and appends it
 * to a file, one line each: "<endpoint> <body>". The app reaches it through the JVM's
 * http.proxyHost and http.proxyPort, so it answers absolute-form request lines too.
 *
 * Runs by itself: java stubs/java/eventsapi/EventsApiServer.java [port] [file]
 */
package eventsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class EventsApiServer {

    public static final int DEFAULT_PORT = 18089;

    private final HttpServer server;
    private final Path file;

    public EventsApiServer(int port, Path file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/addEvent.php", this::receive);
        server.createContext("/api/addScreenVisitors.php", this::receive);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String line = path.substring(path.lastIndexOf('/') + 1) + " " + body.replace('\n', ' ').trim();
            synchronized (this) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            System.out.println("events API: " + line);
        } else {
            status = 405;
        }
        byte[] answer = (status == 200 ? "{\"status\":\"ok\"}" : "{\"status\":\"POST only\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : "target/events-api/received.txt");
        new EventsApiServer(port, file).start();
        System.out.println("events API stand-in on 127.0.0.1:" + port + ", keeping what it receives in " + file);
    }
}
