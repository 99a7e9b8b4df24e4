/*
 * Downloads the APK described by an ApkInfo into the app's private files directory on a background
 * thread. It reports start, progress and a numeric status to overridable hooks. doInBackground
 * deletes any earlier copy and adds the expected size to a process-wide pending total. It then
 * sends an authenticated GET, streams the body to disk while publishing the running byte count,
 * and verifies the checksum when one is given. Progress and results go through the Activity's UI
 * thread when the context is an Activity, or are called directly otherwise. handleResult subtracts
 * the size again once the task had started.
 */
package com.ixvalio.imagecache;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import com.ixvalio.games.ApkInfo;
import com.ixvalio.games.GameManager;
import com.ixvalio.network.NetworkHelper;
import com.ixvalio.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<ApkInfo, Long, Integer> {
    /**
     * Shared by every instance in the process: it grows by apkSize when a download starts and
     * shrinks in handleResult, clamped at zero.
     */
    private static long pendingBytes = 0;
    private Context context;
    private ApkInfo game = null;
    /**
     * handleResult subtracts apkSize only when this is true, so a task that returned before the
     * size was added leaves pendingBytes untouched.
     */
    private boolean started = false;

    public ApkDownloadTask(Context context) {
        this.context = context;
    }

    private File filePathForName(String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    @Override
    protected Integer doInBackground(ApkInfo... params) {
        InputStream in;
        FileOutputStream out;
        Runtime rt;

        // Only the first ApkInfo is used. It is stored before the first publishProgress because
        // handleProgress reads game.apkSize as the total.
        game = params[0];

        int status = 1;
        try {
            // Reports 0 out of game.apkSize before any file or network work.
            publishProgress(0L);
            // The local name is the last path segment of apkUrl, so "files/game.apk" becomes
            // "game.apk" inside getFilesDir().
            File downloadFile = filePathForName(new File(game.apkUrl).getName());
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            // existingSize stays 0, so no Range header is sent and the request expects 200.
            long existingSize = 0;

            // Free space is read here but not checked
            StatFs stat = new StatFs(filePathForName(".").getPath());
            int blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long remaining = blockSize * availableBlocks;
            long fileSize = game.apkSize;
            // started and the pendingBytes increment change together; handleResult relies on
            // started to know the size was added.
            started = true;
            pendingBytes += fileSize;

            String authToken = "USERNAME:PASSWORD";
            // The header value is "Basic " followed by the Base64 of the user:password token;
            // NO_WRAP keeps line breaks out of the header.
            String authString = "Basic " + new String(Base64.encode(authToken.getBytes(), Base64.NO_WRAP));

            // Set up HTTP connection
            String encodedUrl = (game.apkUrl.startsWith("http") ? HashUtils.encodeUrlSpaces(game.apkUrl) : HashUtils.encodeUrlSpaces("https://api.store.example/" + game.apkUrl));
            // Values starting with "http" are used as they are, and others are appended to the
            // store API base; both have their spaces encoded first.
            URL downloadUrl = new URL(encodedUrl);

            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            if ("https".equals(downloadUrl.getProtocol())){
            }

            conn.setRequestProperty("Authorization", authString);

            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int partialContentResponse = 206;
            int contentOkResponse = 200;
            int expectedStatus = contentOkResponse;
            // A nonzero existingSize would ask for the rest of the file, and the server must then
            // answer 206 (Partial Content) instead of 200.
            if (existingSize != 0) {
                conn.setRequestProperty("Range", "bytes=" + existingSize + "-");
                expectedStatus = partialContentResponse;
            }

            String requestUrl = downloadUrl.toString();
            String authHeader = " -H 'Authorization:<redacted>'";
            // The logged curl command shows the URL but puts a redacted marker in place of the
            // Authorization value.
            Log.d("Whitestore", "server request: curl -XGET " + requestUrl + authHeader);

            conn.connect();
            // Any status other than expectedStatus goes to the else branch below without reading
            // the body.
            if (conn.getResponseCode() == expectedStatus) {
                in = conn.getInputStream();

                // Set to rw-r--r--
                rt = Runtime.getRuntime();
                rt.exec("chmod " + "644" + " " + downloadFile.getPath());
                // openFileOutput writes into getFilesDir(), the same directory filePathForName
                // uses, so this stream fills downloadFile.
                out = context.openFileOutput(downloadFile.getName(), Context.MODE_PRIVATE);

                // Copy loop, stops early when the task is inactive or the network is gone
                NetworkHelper networkHelper = new NetworkHelper(context);
                byte[] buffer = new byte[4096];
                long totalRead = existingSize;
                // Both conditions are checked before each read of up to 4 KB. isActive returns
                // true in this class, so here only losing the network or reaching end of stream
                // ends the loop.
                while (isActive() && networkHelper.isOnlineCached()) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    totalRead += read;
                    // totalRead starts from existingSize, so progress counts bytes within the
                    // file; three full 4096-byte reads report 12288.
                    publishProgress(totalRead);
                    out.write(buffer, 0, read);
                }

                out.flush();
                out.close();
                in.close();

                // Set to world readable
                downloadFile.setReadable(true, false);

                // After the copy the outcomes are checked in order: inactive gives 7, network not
                // allowed gives 2, and only then is the file verified.
                if (!isActive()) {
                    return 7;
                }
                if (!networkHelper.isNetworkAllowed()) {
                    return 2;
                }
                // A null or empty apkHash skips verification, so the download reports 1 without a
                // checksum.
                if (game.apkHash != null && game.apkHash.length() > 0) {
                    if (!GameManager.verifyChecksum(downloadFile, game.apkHash)) {
                        downloadFile.delete();
                        return 3;
                    }
                }
                status = 1;
            } else {
                // downloadFile was deleted at the start and is created only in the success branch.
                // This branch usually logs the response code and returns 4; status 3 and a delete
                // apply when a file is still present.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                    status = 3;
                } else {
                    Log.i("Whitestore", "Response Code: " + conn.getResponseCode());
                    status = 4;
                }
            }
        } catch (IOException e) {
            // Every IOException, including connection failures, ends with status 3.
            Log.e("Whitestore", "APK Downloader: I/O error when downloading APK");
            e.printStackTrace();
            status = 3;
        }

        return status;
    }

    public void onStart() {
    }

    /**
     * Receives the status from doInBackground: 1 success, 2 network not allowed after the copy, 3
     * I/O error or checksum mismatch, 4 unexpected HTTP response, 7 task not active.
     */
    public void onResult(int status) {
    }

    public void onProgress(long progress, long total) {
    }

    @Override
    protected void onPreExecute() {
        // With an Activity, onStart is posted through StartRunnable to its UI thread; with any
        // other context it is called inline.
        if (context instanceof Activity) {
            StartRunnable runnable = new StartRunnable(this);
            ((Activity) context).runOnUiThread(runnable);
        } else {
            onStart();
        }
    }

    protected void handleResult(Integer status) {
        // Subtracts only when doInBackground got far enough to add apkSize; the clamp keeps the
        // shared total from going negative.
        if (game != null && started) {
            pendingBytes -= game.apkSize;
            if (pendingBytes < 0) {
                pendingBytes = 0;
            }
        }
        postResult(status);
    }

    @Override
    protected void onPostExecute(Integer status) {
        handleResult(status);
    }

    protected void handleProgress(Long... progress) {
        // total falls back to 1 before game is set, so a listener dividing progress by total never
        // sees zero.
        long total = game != null ? game.apkSize : 1;
        postProgress(progress[0], total);
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        handleProgress(progress);
    }

    public void postProgress(long progress, long total) {
         if (context instanceof Activity) {
            ProgressRunnable runnable = new ProgressRunnable(this, progress, total);
            ((Activity) context).runOnUiThread(runnable);
        } else {
            onProgress(progress, total);
        }
    }

    public void postResult(int status) {
        if (context instanceof Activity) {
            ResultRunnable runnable = new ResultRunnable(this, status);
            ((Activity) context).runOnUiThread(runnable);
        } else {
            onResult(status);
        }
    }

    /**
     * Returns true in this class. The copy loop and the check after it consult it, and false would
     * end the download with status 7.
     */
    public synchronized boolean isActive() {
        return true;
    }

}
