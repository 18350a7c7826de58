// Stand-in for the news site's feed server: serves the sample RSS feeds, settings.xml and images in
// stubs/feedserver/www over HTTPS on 127.0.0.1:443 with its own certificate for clips.news.example.
// Runs and tests point that host at this machine with -Djdk.net.hosts.file and trust the certificate
// with -Djavax.net.ssl.trustStore (see pom.xml).
package com.brasatix.mstar.feedserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FeedServer {
    private static HttpsServer server;
    private static final Map<String, byte[]> replaced = new ConcurrentHashMap<>();

    private FeedServer() {
    }

    /** Starts the server once; later calls while it runs do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("feed.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith("/images/") ? path.substring(1) : path.substring(path.lastIndexOf('/') + 1);
            byte[] body = body(name);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/xml");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        https.start();
        server = https;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves text in place of the named file until reset() is called. */
    public static void replace(String name, String text) {
        replaced.put(name, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reset() {
        replaced.clear();
    }

    /** The named file as served now, or null when there is none. */
    public static byte[] body(String name) throws IOException {
        if (replaced.containsKey(name)) {
            return replaced.get(name);
        }
        try (InputStream in = FeedServer.class.getResourceAsStream("/feed/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
