/*
 * Performs one blocking HTTP request with an optional JSON body and returns the whole reply as
 * UTF-8 text. It returns null for any status other than 200 and for any exception, so callers
 * can't tell the kinds of failure apart. Android throws if network calls like this run on the main
 * thread.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.Utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpServiceHandler {

    /**
     * Sends the JSON body to the URL with the given method and returns the reply's text, or null
     * when the request fails.
     */
    public String makeServiceCall(String reqUrl, String method, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod(method);
            // Connecting and reading each give up after 15 seconds, and the failure ends in the
            // catch block.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (body != null) {
                // Output is enabled only when there is a body, and must be set before
                // getOutputStream.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Only 200 counts as success; 201 or 204 also give null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // All bytes are collected before decoding, so multibyte characters split across buffer
            // reads decode correctly.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e(Constant.TAG, "makeServiceCall: " + e);
            return null;
        } finally {
            // Runs on every path, including early returns and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
