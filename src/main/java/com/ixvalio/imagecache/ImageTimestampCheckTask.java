/*
 * Decides on a background thread whether a cached image is out of date. It sends the same
 * authenticated GET as the download and compares the server's Last-Modified header with the disk
 * file's modification time. When the result is true, onPostExecute calls the owner's fetchRemote
 * on the main thread to download the image again. When it is false nothing more happens, and this
 * task notifies no waiters.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.ixvalio.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

class ImageTimestampCheckTask extends AsyncTask<String, Integer, Boolean> {

    final ImageCache owner;

    private Context context;

    private String name;
    private String url;

    public ImageTimestampCheckTask(ImageCache owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }


    protected Boolean checkImageStale(String... params) {
        try {
            name = params[0];
            url = params[1];

            String authToken = "USERNAME:PASSWORD";
            String authString = "Basic " + new String(Base64.encode(authToken.getBytes(), Base64.NO_WRAP));

            // Set up HTTP connection
            String encodedUrl = (url.startsWith("http") ? HashUtils.encodeUrlSpaces(url) : HashUtils.encodeUrlSpaces("https://api.store.example/" + url));
            URL imageUrl = new URL(encodedUrl);

            HttpURLConnection client = (HttpURLConnection) imageUrl.openConnection();
            if ("https".equals(imageUrl.getProtocol())){
            }

            client.setRequestProperty("Authorization", authString);

            client.setRequestMethod("GET");
            client.setDoInput(true);

            client.connect();
            if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String lastModifiedDate = client.getHeaderField("last-modified");
                // Stays 0 when the header is missing or empty, which counts as stale below.
                long lastModified = 0;
                if (lastModifiedDate != null && !lastModifiedDate.isEmpty()) {
                    try {
                        // An unparseable date returns true at once, so the image is fetched again.
                        lastModified = DateUtils.parseDate(lastModifiedDate).getTime();
                    } catch (DateParseException e) {
                        Log.e("Whitestore", "ImageDownloader: Error parsing date");
                        e.printStackTrace();
                        return true;
                    }
                }


                File cacheDir = owner.getDiskCacheDir(context);
                String cacheFile = HashUtils.buildPath(name, url);
                File file = new File(cacheDir, cacheFile);
                // File.lastModified() returns 0 for a missing file, so existence is tested
                // separately in the result.
                long cacheLastModified = file.lastModified();

                // Stale when the file is absent, the server copy is newer, or no date was given. A
                // server time of 5000 ms against a cache time of 4000 ms is stale; 4000 against
                // 5000 is fresh.
                return (!file.exists() || lastModified > cacheLastModified || lastModified == 0);
            } else {
                throw new IOException("Invalid response from server: " + client.getResponseMessage());
            }

        } catch (IndexOutOfBoundsException e) {
            Log.e("Whitestore", "ImageDownloader: Error reading teaser file name");
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Log.e("Whitestore", "ImageDownloader: Error reading teaser url");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Whitestore", "ImageDownloader: Error reading file from url");
            e.printStackTrace();
        }

        // Network, URL and parameter errors end here with false, so a failed check keeps the
        // cached image and starts no download.
        return false;
    }

    protected void handleStaleCheck(Boolean staleCache) {
        super.onPostExecute(staleCache);
        if (staleCache) {
            this.owner.fetchRemote(context, this.name, url);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return this.checkImageStale(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.handleStaleCheck(result);
    }
}
