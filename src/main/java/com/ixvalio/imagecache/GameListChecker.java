/*
 * Downloads a JSON game list over HTTPS in the background and turns it into GameEntry objects for
 * the owning GameListFetcher. doInBackground passes the path array to fetchGames, which sends an
 * authenticated GET. It then compares the response's last-modified time with the one stored in
 * shared preferences, and skips parsing when the stored time is not older. The parsed list, or
 * null, is handed back on the UI thread through onPostExecute to the fetcher's onGameListLoaded.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.ixvalio.games.GameEntry;
import com.ixvalio.games.GameJsonParser;
import com.ixvalio.utils.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Async task which downloads the game list from online
 */

class GameListChecker extends AsyncTask {
    protected Context context = null;
    private String path = null;

    final GameListFetcher fetcher;

    public GameListChecker(GameListFetcher _fetcher, Context _context) {
        fetcher = _fetcher;
        context = _context;

    }

    /**
     * Fetches a list of GameEntry objects in the given file from the server asynchronously.
     *
     * @param paths    the path of the list file
     * @return        The list of games, or null if the list is unchanged or an error occurred.
     */
    protected List fetchGames(String ... paths) {
        try {
            SharedPreferences prefs;
            long sTimeStamp = 0;

            // Only the first path is used. An empty array throws IndexOutOfBoundsException, which
            // is caught below, and the task yields null.
            path = paths[0];

            // Basic authentication: the user:password pair is Base64-encoded without line breaks
            // and prefixed with "Basic ".
            String encoded = Base64.encodeToString(
                    "API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
            final String authString = "Basic " + encoded;

            URL url = new URL(HashUtils.encodeUrlSpaces("https://catalog.service.example/" + path));

            HttpURLConnection uc = (HttpURLConnection)url.openConnection();

            if ("https".equals(url.getProtocol())) {
            }

            uc.setRequestProperty("Authorization", authString);
            uc.setRequestMethod("GET");
            uc.setDoInput(true);

            // The logged request shows the URL but masks the Authorization header.
            String curlUrl = "curl -XGET '" + url.toString();
            String curlAuth = "' -H 'Authorization:<hidden>'";
            Log.d("Whitestore", "server request: " + curlUrl + curlAuth);

            uc.connect();
            int status = uc.getResponseCode();

            // Any status other than 200 becomes an IOException, so the caller gets null.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Invalid response from server: " + uc.getResponseMessage());
            }

            String tStamp = uc.getHeaderField("last-modified");

            if (tStamp != null && !tStamp.isEmpty()) {
                try {
                    // The header is an HTTP date, parsed to epoch milliseconds. If the stored
                    // value is equal or newer, the list counts as unchanged and null returns
                    // without the body being read.
                    sTimeStamp = DateUtils.parseDate(tStamp).getTime();

                    prefs = context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE);
                    long lTimestamp = prefs.getLong("com.ixvalio.preferences.timestamp", 0);

                    if (lTimestamp >= sTimeStamp)
                        return null;
                } catch (DateParseException e) {
                    Log.e("Whitestore", "Error parsing last-modified date");
                    e.printStackTrace();

                    // With prefs null the list is still downloaded and parsed, but no timestamp is
                    // saved, so the next run downloads it again.
                    prefs = null;
                }
            } else
                prefs = null;

            InputStream content = uc.getInputStream();
            // The buffer grows as chunks of up to 4096 bytes are appended, so the initial capacity
            // of 1 only sets the starting size.
            ByteArrayBuffer baf = new ByteArrayBuffer(1);
            byte[] buffer = new byte[4096];
            int bytesRead;
            int totalRead = 0;

            while ((bytesRead = content.read(buffer)) != -1) {
                totalRead += bytesRead;
                baf.append(buffer, 0, bytesRead);
            }
            content.close();

            String result = new String(baf.toByteArray(), "utf-8");

            JSONArray jsonArray = new JSONArray(result);
            List newGamesList = new ArrayList();

            Locale dLocale = context.getResources().getConfiguration().locale;
            // Built as language_country: for example, "de" and "CH" give "de_CH", and a locale
            // with no country gives "de_".
            String locale = dLocale.getLanguage() + "_" + dLocale.getCountry();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);

                GameJsonParser parser = new GameJsonParser();
                GameEntry game = parser.parseGame(json, locale);

                // Entries for which the parser returns null are skipped rather than failing the
                // whole list.
                if (game != null) {
                    newGamesList.add(game);
                }
            }

            // The timestamp is saved only after the whole array has parsed, so a JSON error keeps
            // the old timestamp and the next run retries.
            if (prefs != null) {
                prefs.edit().putLong("com.ixvalio.preferences.timestamp", sTimeStamp).apply();
            }

            return newGamesList;

        } catch(IndexOutOfBoundsException e) {
            Log.e("Whitestore", "OnlineGameListChecker: Error reading file name");
            e.printStackTrace();
        } catch(MalformedURLException e) {
            Log.e("Whitestore", "OnlineGameListChecker: Error reading content url");
            e.printStackTrace();
        } catch(IOException e) {
            Log.e("Whitestore", "OnlineGameListChecker: Error reading file from url");
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("Whitestore", "OnlineGameListChecker: Error parsing JSON data");
            e.printStackTrace();
        }

        // A caught failure returns the same null as an unchanged list, so onGameListLoaded cannot
        // tell the two apart.
        return null;
    }

    /**
     * Passes the result back to the GameListFetcher.
     * @param _result   List of GameEntry objects
     */

    protected void deliverGames(List _result)
    {
        // The base onPostExecute does nothing; the fetcher callback runs on the UI thread.
        super.onPostExecute(_result);
        fetcher.onGameListLoaded(_result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs the runtime array to be a String[], as when GameListFetcher passes new
        // String[]{listName}; any other array type throws ClassCastException.
        return fetchGames((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverGames((List) result);
    }


}
