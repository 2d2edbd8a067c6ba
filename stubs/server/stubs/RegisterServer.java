/*
 * Stand-in for the registration server at SysConstants.EQRA_IP (a sign-in service, which can't be
 * had here): it answers POST /register {"email":…} with
 * {"statusCode":200,"body":{"email":…,"userKey":…}}, the key derived from the email it got.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterServer
{
    private RegisterServer()
    {
    }

    /** Answers on the address stubs/hosts gives the app's server, until it is stopped. */
    public static HttpServer start() throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
        server.createContext("/register", RegisterServer::register);
        server.start();
        return server;
    }

    private static void register(HttpExchange exchange) throws IOException
    {
        JSONObject reply = new JSONObject();
        try
        {
            String email = new JSONObject(read(exchange.getRequestBody())).getString("email");
            reply.put("statusCode", 200);
            reply.put("body", new JSONObject().put("email", email).put("userKey", key(email)));
        }
        catch (JSONException e)
        {
            try
            {
                reply.put("statusCode", 400);
                reply.put("body", new JSONObject().put("status", "invalid_email").put("message", "no email"));
            }
            catch (JSONException never)
            {
                throw new IllegalStateException(never);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /** The user's key: the first 16 hex digits of the SHA-256 of the email in lower case. */
    private static String key(String email)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(email.toLowerCase().getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 8; i++)
            {
                key.append(String.format("%02x", digest[i]));
            }
            return key.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
        {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
