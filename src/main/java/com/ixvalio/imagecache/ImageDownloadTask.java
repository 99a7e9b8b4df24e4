/*
 * Fetches an image over an authenticated HTTP GET on a background thread, decodes it and scales it
 * to fit within 800 by 450. It stores the result in the owner's memory cache and as a PNG in the
 * disk cache. The parameters are name then url, and their concatenation is the cache key.
 * onPostExecute hands the bitmap, or null on any failure, to notifyWaiters for that key on the
 * main thread.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.ixvalio.utils.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {

    final ImageCache owner;

    private Context context;

    /**
     * Kept in fields because onPostExecute needs them to rebuild the key after doInBackground
     * returns.
     */
    private String name;
    private String url;

    public ImageDownloadTask(ImageCache owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }


    protected Bitmap downloadImage(String... params) {
        Bitmap bitmap = null;
        try {
            this.name = params[0];
            this.url = params[1];

            String authToken = "USERNAME:PASSWORD";
            String authString = "Basic " + new String(Base64.encode(authToken.getBytes(), Base64.NO_WRAP));

            // Set up HTTP connection
            String encodedUrl = (url.startsWith("http") ? HashUtils.encodeUrlSpaces(url) : HashUtils.encodeUrlSpaces("https://api.store.example/" + url));
            // Relative urls are appended to the store API base; both forms have their spaces
            // encoded first.
            URL imageUrl = new URL(encodedUrl);

            HttpURLConnection client = (HttpURLConnection) imageUrl.openConnection();
            if ("https".equals(imageUrl.getProtocol())){
            }

            client.setRequestProperty("Authorization", authString);

            String requestUrl = imageUrl.toString();
            String authHeader = "' -H 'Authorization:<redacted>'";
            Log.d("Whitestore", "image cache server request: curl -XGET " + requestUrl + authHeader);

            client.setRequestMethod("GET");
            client.setDoInput(true);

            client.connect();
            InputStream in = null;
            // Only 200 is accepted. Any other code becomes an IOException caught below, leaving
            // bitmap null.
            if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {

                in = client.getInputStream();
                // ByteArrayBuffer grows as data is appended, so its array can be longer than the
                // data; decoding therefore uses length(), not the array size.
                ByteArrayBuffer imageBuffer = new ByteArrayBuffer(1);
                byte[] buffer = new byte[4096];
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    imageBuffer.append(buffer, 0, read);
                }
                in.close();
                byte[] imageBytes = imageBuffer.buffer();

                // decodeByteArray returns null for data it cannot decode; then nothing is cached
                // and null is delivered.
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBuffer.length());
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int maxWidth = 800;
                    int maxHeight = 450;
                    // Width is limited first and height second, keeping the aspect ratio:
                    // 1600x1200 becomes 800x600 and then 600x450, while 1000x500 becomes 800x400.
                    // createScaledBitmap runs even when no limit applied.
                    if (width > maxWidth) {
                        double aspect = (double) height / width;
                        width = maxWidth;
                        height = (int) (aspect * maxWidth);
                    }
                    if (height > maxHeight) {
                        double aspect = (double) width / height;
                        width = (int) (aspect * maxHeight);
                        height = maxHeight;
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    // Runs on the background thread; android.util.LruCache synchronizes its own
                    // put and get.
                    this.owner.memoryCache.put(this.name + this.url, bitmap);
                    // ImageTimestampCheckTask builds the same path with HashUtils.buildPath to
                    // compare modification times.
                    String cacheFile = HashUtils.buildPath(name, url);
                    this.owner.writeDiskCache(this.context, cacheFile, bitmap);
                }
            } else {
                throw new IOException("Invalid response from server: " + client.getResponseMessage());
            }
        } catch (IndexOutOfBoundsException e) {
            // Reached when params has fewer than two entries, since reading past the array end
            // throws ArrayIndexOutOfBoundsException.
            Log.e("Whitestore", "ImageDownloader: Error reading teaser file name");
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Log.e("Whitestore", "ImageDownloader: Error reading teaser url");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Whitestore", "ImageDownloader: Error reading file from url");
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void handleImageLoaded(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread and delivers null as well, so the key's waiters are released and
        // the key is cleared.
        this.owner.notifyWaiters(name + url, bitmap);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return this.downloadImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        this.handleImageLoaded(result);
    }
}
