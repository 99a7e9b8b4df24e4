/*
 * Fetches the server's list of app versions on a background thread and passes the newest one to
 * AppUpdater. fetchLatestVersion sends an authenticated GET, using a socket factory from
 * SslSocketFactoryProvider for https. It reads the whole body, parses it as a JSON array, keeps
 * the entries AppJsonParser accepts and picks the highest number. Any network, status or JSON
 * failure is logged and yields null, and onPostExecute forwards only a non-null result to
 * handleLatestVersion on the main thread.
 */
package com.ixvalio.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.ixvalio.imagecache.SslSocketFactoryProvider;
import com.ixvalio.utils.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppVersionListChecker extends AsyncTask<String, Void, AppVersion> {
  final AppUpdater updater;
  protected Context context;
  private String path;

  public AppVersionListChecker(AppUpdater updater, Context context) {
    super();
    this.updater = updater;
    this.context = context;
  }

  protected AppVersion fetchLatestVersion(String... virtualpath) {
    AppVersion latest = null;
    try {
      path = "v3/versions";
      // Encode access credentials
      String userPass = "USERNAME:PASSWORD";
      // Basic auth sends the user and password pair Base64-encoded without line breaks, as the
      // Authorization header expects.
      String basicAuth = "Basic " + new String(Base64.encode(userPass.getBytes(), Base64.NO_WRAP));
      // Open connection
      URL url = new URL(HashUtils.encodeUrlSpaces("https://api.store.example/" + path));
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      // For https URLs the connection is replaced by an HttpsURLConnection that uses the custom
      // socket factory for its TLS sockets.
      if ("https".equals(url.getProtocol())) {
        HttpsURLConnection urls = (HttpsURLConnection) url.openConnection();
        SSLSocketFactory sf = new SslSocketFactoryProvider(context).createSocketFactory();
        urls.setSSLSocketFactory(sf);
        urlConnection = urls;
      }
      urlConnection.setRequestProperty("Authorization", basicAuth);
      urlConnection.setRequestMethod("GET");
      urlConnection.setDoInput(true);
      // Log the request for debugging, without credentials
      String curlReq = "curl -XGET '" + url.toString() + "'";
      Log.d("Whitestore", "server request: " + curlReq);
      // Connect to server
      urlConnection.connect();
      // Any status other than 200 becomes an IOException, which the catch below logs before
      // returning null.
      if (urlConnection.getResponseCode() != 200) {
        String errorMsg = "Invalid response from server: " + urlConnection.getResponseMessage();
        throw new IOException(errorMsg);
      }
      // Download data
      InputStream is = urlConnection.getInputStream();
      // The buffer starts at one byte and grows as 4 KB chunks are appended, so the whole body is
      // held in memory before being decoded as UTF-8.
      ByteArrayBuffer bb = new ByteArrayBuffer(1);
      byte[] baf = new byte[4 * 1024];
      int current = 0;
      int skipped = 0;
      while ((current = is.read(baf)) != -1) {
        skipped += current;
        bb.append(baf, 0, current);
      }
      is.close();
      String text = new String(bb.toByteArray(), "utf-8");
      JSONArray data = new JSONArray(text);
      ArrayList<AppVersion> versions = new ArrayList<AppVersion>();
      for (int i = 0; i < data.length(); i++) {
        JSONObject app = data.getJSONObject(i);
        // Check validity
        AppJsonParser parser = new AppJsonParser();
        AppVersion version = parser.parse(app);
        // Entries that fail to parse are skipped instead of failing the whole list.
        if (version != null)
          versions.add(version);
      }
      // An empty array, or one with no valid entry, returns null, so no dialog is shown.
      if (versions.size() == 0)
        return null;
      // Select the highest version
      latest = versions.get(0);
      for (AppVersion app : versions) {
        // Ties keep the earlier entry: for numbers 3, 7, 7 the first 7 wins.
        latest = (latest.number < app.number) ? app : latest;
      }
    } catch (IndexOutOfBoundsException ex) {
      Log.e("Whitestore", "AppVersionListChecker: Error reading file name");
      ex.printStackTrace();
    } catch (MalformedURLException e) {
      Log.e("Whitestore", "AppVersionListChecker: Error reading content url");
      e.printStackTrace();
    } catch (IOException e) {
      Log.e("Whitestore", "AppVersionListChecker: Error reading file from url");
      e.printStackTrace();
    } catch (JSONException ex) {
      Log.e("Whitestore", "AppVersionListChecker: Error parsing JSON data");
      ex.printStackTrace();
    }
    return latest;
  }

  @Override
  protected AppVersion doInBackground(String... virtualpath) {
    return fetchLatestVersion(virtualpath);
  }

  protected void onVersionLoaded(AppVersion version) {
    super.onPostExecute(version);
    if (version != null)
      this.updater.handleLatestVersion(version);
  }

  @Override
  protected void onPostExecute(AppVersion result) {
    onVersionLoaded(result);
  }
}
