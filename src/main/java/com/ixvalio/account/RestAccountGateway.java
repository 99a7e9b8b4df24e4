/*
 * Sends each gateway call to the account server. The parameters go into a map, and postRequest
 * posts it as a JSON body with Basic authorization to a path under a fixed base URL. The reply
 * body comes back as a String, or null on an I/O failure. storeAccount does nothing.
 */
package com.ixvalio.account;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

import com.ixvalio.utils.HashUtils;

public class RestAccountGateway implements AccountGateway {

    protected Context context;

    public RestAccountGateway(Context context) {
        this.context = context;
    }

    @Override
    public String getAccountByDevice(String deviceId, String clientId) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("deviceId", deviceId);
        request.put("clientId", clientId);

        String url = "v3/_account_info";
        return postRequest(url, request);
    }

    /**
     * Uses the same endpoint as the device lookup and differs only by sending userId and password
     * instead of deviceId.
     */
    @Override
    public String getAccountByCredentials(String userId, String password, String clientId) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("userId", userId);
        request.put("password", password);
        request.put("clientId", clientId);

        String url = "v3/_account_info";
        return postRequest(url, request);
    }

    @Override
    public String createAccount(String deviceId, String clientId, String userId, String password) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("deviceId", deviceId);
        request.put("clientId", clientId);
        request.put("userId", userId);
        request.put("password", password);

        String url = "v3/_create_account";
        return postRequest(url, request);
    }


    /**
     * Does blocking network I/O, so it must run off the main thread, where Android rejects network
     * calls. BackgroundCallTask calls fetch from doInBackground for this.
     */
    protected String postRequest(String urlPath, HashMap<String, String> request) {
        Object authenticator;
        String body = null;
        try {
            // Starts at capacity one and grows as bytes are appended.
            ByteArrayBuffer baf = new ByteArrayBuffer(1);
            int current = 0;

            String url = null;
            HttpURLConnection conn;

            String serverId     = "YOUR_SERVER_ID";
            String serverToken  = "YOUR_SERVER_TOKEN";

            String credentials = serverId + ":" + serverToken;
            // NO_WRAP keeps a line break out of the header value.
            byte[] encodedCredentials = Base64.encode(credentials.getBytes(), Base64.NO_WRAP);
            String auth = "Basic " + new String(encodedCredentials);

            Object data;

            // Base url
            String baseUrl = "https://api.gameserver.example/";
            url = baseUrl + urlPath;

            // URL and HTTPS: requests always go over https
            URL urlObj = new URL(HashUtils.encodeUrlSpaces(url));
            conn = (HttpURLConnection) urlObj.openConnection();

            if ("https".equals(urlObj.getProtocol())) {
            }

            // The headers and method have to be set before getOutputStream opens the connection;
            // setting them afterwards throws.
            conn.setRequestProperty("Authorization", auth);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Every map value is a string, so the body is a flat JSON object of string fields.
            JSONObject param = new JSONObject(request);
            body = param.toString();

            String postParameters = body ;

            OutputStream os = conn.getOutputStream();

            // Closing the writer also closes the connection's output stream.
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(postParameters);

            writer.flush();
            writer.close();

            // debug; body and credentials are left out of the log
            Log.d("Whitestore", "server request: curl -XPOST " + urlObj.toString() + " -d '<hidden>' -H 'Authorization:<hidden>'");

            // The connection is already open from writing the body, so this call has no effect.
            conn.connect();
            // For an HTTP error status, getInputStream throws IOException, which the catch below
            // turns into a null result.
            InputStream is = conn.getInputStream();

            // Reads one byte per call.
            while ((current = is.read()) != -1) {
                baf.append((byte) current);
            }
            is.close();

            int statusCode = conn.getResponseCode();
            // HttpURLConnection follows same-protocol redirects itself, so a 302 reaches here only
            // when it was left unfollowed. The Location target is then fetched with a GET through
            // DefaultHttpClient, and its reply replaces the body read above.
            if (statusCode == 302) {
                String location = conn.getHeaderField("Location");
                location = HashUtils.encodeUrlSpaces(new String(location));
                authenticator = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(location);

                HttpResponse httpResponse = ((HttpClient) authenticator).execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();

                // convert content stream to a String
                InputStream content = httpEntity.getContent();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(content) );
                StringBuilder out = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one line.
                while((line = bufferedReader.readLine()) != null ){
                    out.append(line);
                }
                data = out.toString();
                content.close();
                ((HttpClient) authenticator).getConnectionManager().shutdown();
            } else {
                // For any other status, the bytes read above are decoded as UTF-8.
                data = new String(baf.toByteArray(), "utf-8");
            }
            body = (String) data;


        } catch (UnsupportedEncodingException e) {
            // Each caught failure leaves body null, which BackgroundCallTask reports through
            // onError. Other exceptions are not caught here.
            Log.e("Whitestore", "RestRequest: Unsupported Encoding");
            e.printStackTrace();
            body = null;
        } catch (MalformedURLException e) {
            Log.e("Whitestore", "RestRequest: Malformed URL");
            e.printStackTrace();
            body = null;
        } catch (IOException e) {
            Log.e("Whitestore", "RestRequest: Error reading data from url");
            e.printStackTrace();
            body = null;
        }

        // debug
        Log.d("Whitestore", "server response: " + body);
        return body;
    }

    /**
     * Does nothing, so account data mirrored by loadPreferences is not sent to the server.
     */
    @Override
    public void storeAccount(String deviceId, String clientId, String userId, String password, String state, long expirationDate) {
    }

    @Override
    public String startTrial(String deviceId, String clientId) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("deviceId", deviceId);
        request.put("clientId", clientId);

        String url = "v3/_start_trial";
        return postRequest(url, request);
    }

    /**
     * Sends no password, only the userId with the device and client ids.
     */
    @Override
    public String resetPassword(String deviceId, String clientId, String userId) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("clientId", clientId);
        request.put("deviceId", deviceId);
        request.put("userId", userId);

        String url = "v3/_reset_password";
        return postRequest(url, request);
    }


    @Override
    public String registerUserId(String deviceId, String clientId, String userId, String password) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("deviceId", deviceId);
        request.put("clientId", clientId);
        request.put("userId", userId);
        request.put("password", password);

        String url = "v3/_register_userid";
        return postRequest(url, request);
    }

    /**
     * Returns the server's reply as it is; SubscribeTask hands that reply to the listener as
     * content.
     */
    @Override
    public String subscribeUser(String deviceId, String clientId, String userId, String password) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("deviceId", deviceId);
        request.put("clientId", clientId);
        request.put("userId", userId);
        request.put("password", password);

        String url = "v3/_subscribe_user";
        return postRequest(url, request);
    }

    @Override
    public String unlinkDevice(String deviceId, String clientId, String userId, String password) {
        HashMap<String,String> request = new HashMap<String, String>();
        request.put("deviceId", deviceId);
        request.put("clientId", clientId);
        request.put("userId", userId);
        request.put("password", password);

        String url = "v3/_unlink_device";
        return postRequest(url, request);
    }


}
