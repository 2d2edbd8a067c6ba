/*
 * Sends one JSON object holding the email as a POST to /register and returns the whole reply body
 * as a string. A 4xx or 5xx reply is still returned, read from the error stream. Failures to
 * connect, send, build the JSON or read come back as null after a log line, so the caller cannot
 * tell a missing reply from a failure.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.webservice;

import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Registers the user's email with the server at SysConstants.EQRA_IP. The call blocks, so it runs
 * off the UI thread.
 */
public class RegisterService
{
    /**
     * Built once when the class loads: plain http on the default port, with the host taken from
     * SysConstants.EQRA_IP.
     */
    private static final String REGISTER_URL = "http://" + SysConstants.EQRA_IP + "/register";

    /**
     * Returns the server's JSON reply, {"statusCode":200,"body":{"email":…,"userKey":…}} on
     * success, or null when no answer comes.
     */
    public String register(String email)
    {
        HttpURLConnection connection = null;
        try
        {
            JSONObject request = new JSONObject();
            request.put(SysConstants.email_JSON, email);
            connection = (HttpURLConnection) new URL(REGISTER_URL).openConnection();
            connection.setConnectTimeout(5000);
            // setReadTimeout takes milliseconds, so TIME_OUT_RESULT_S is used here as a
            // millisecond count.
            connection.setReadTimeout(SysConstants.TIME_OUT_RESULT_S);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            // Codes below 400 are read from the input stream. At 400 or above, getInputStream
            // would throw, so the error body is read instead.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can give null when the server sends no body, which ends with null
            // like a failure.
            if (in == null)
            {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                reply.write(buffer, 0, read);
            }
            in.close();
            // The bytes are decoded once, at the end, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still comes out whole.
            return reply.toString("UTF-8");
        }
        catch (IOException | JSONException e)
        {
            Log.e("@RegisterService", "register: " + e);
            return null;
        }
        finally
        {
            // Runs on every path, including the early returns and the catch.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
