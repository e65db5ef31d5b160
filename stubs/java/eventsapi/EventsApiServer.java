/*
 * Stand-in for the events API server (addEvent.php and addScreenVisitors.php), which can't be
 * had here. It accepts both POSTs over HTTPS, answers 200, prints each JSON body it receives and
 * appends it to a file, one line each: "<endpoint> <body>". The app reaches it through the JVM's
 * https.proxyHost and https.proxyPort: the port takes the proxy's CONNECT and tunnels it to an
 * HTTPS server for events-api.example, whose key and self-signed certificate keytool makes in
 * KEYSTORE on the first start. A client trusts it with javax.net.ssl.trustStore=KEYSTORE. Plain
 * HTTP is refused with 403.
 *
 * Runs by itself: java stubs/java/eventsapi/EventsApiServer.java [port] [file]
 */
package eventsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EventsApiServer {

    public static final int DEFAULT_PORT = 18089;
    public static final String HOST = "events-api.example";
    public static final String KEYSTORE = "target/events-api/events-api.p12";
    public static final String PASSWORD = "events-api";

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Path file;

    public EventsApiServer(int port, Path file) throws IOException, GeneralSecurityException {
        this.file = file;
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/api/addEvent.php", this::receive);
        server.createContext("/api/addScreenVisitors.php", this::receive);
    }

    public void start() {
        server.start();
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        Path store = Paths.get(KEYSTORE);
        if (!Files.exists(store)) {
            Files.createDirectories(store.toAbsolutePath().getParent());
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", KEYSTORE,
                    "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", HOST, "-keyalg", "RSA",
                    "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).inheritIO().start();
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool could not make " + KEYSTORE);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Answers one proxy request: a CONNECT to HOST is joined to the HTTPS server, anything else is
     * refused.
     */
    private void tunnel(Socket client) {
        try (Socket in = client) {
            String head = readHead(in.getInputStream());
            OutputStream out = in.getOutputStream();
            if (!head.startsWith("CONNECT " + HOST + ":")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                daemon(() -> copy(https, in));
                copy(in, https);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            // The last four bytes read, ending the head when they are "\r\n\r\n".
            last = last << 8 | b;
            if (last == 0x0D0A0D0A) {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "events API stand-in");
        thread.setDaemon(true);
        thread.start();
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

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : "target/events-api/received.txt");
        new EventsApiServer(port, file).start();
        System.out.println("events API stand-in on 127.0.0.1:" + port + " (https.proxyPort), keeping what it receives in "
                + file + "; clients trust " + KEYSTORE);
        // The stand-in's threads are daemons.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
