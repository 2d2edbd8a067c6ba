/*
 * Stand-in for the app store's web page of the app (play.google.com), which can't be had here: a
 * plain HTTPS server on loopback that serves the app's store page naming the version it is given.
 * Its certificate is self-signed (stubs/store-key.p12); the JVM trusts it through
 * javax.net.ssl.trustStore=stubs/store-trust.p12.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StoreServer
{
    private static final String PAGE = "/store/apps/details";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private StoreServer()
    {
    }

    /** Serves the store page of the app eldenix.fatiha, naming version, until it is stopped. */
    public static HttpsServer start(final String version) throws IOException, GeneralSecurityException
    {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/store-key.p12"))
        {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> serve(exchange, version));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, String version) throws IOException
    {
        String query = exchange.getRequestURI().getQuery();
        if (!PAGE.equals(exchange.getRequestURI().getPath()) || query == null || !query.contains("id=eldenix.fatiha"))
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = ("<!DOCTYPE html><html><head><title>Fatiha Teacher</title></head><body>"
                + "<h1>Fatiha Teacher</h1><div itemprop=\"softwareVersion\"> " + version + " </div></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
