/*
 * Turns one JSON object into an AppVersion by reading name, apkURL, apkHash, apkSize,
 * releaseNotes, releaseDate and number. If any key is missing or has the wrong type, it logs the
 * error and returns null, so callers drop that entry.
 */
package com.ixvalio.update;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppJsonParser {
  public AppVersion parse(JSONObject data) {
    AppVersion app = null;
    try {
      app = new AppVersion();
      app.name = data.getString("name");
      app.apkUrl = data.getString("apkURL");
      app.apkHash = data.getString("apkHash");
      app.apkSize = data.getLong("apkSize");
      app.releaseNotes = data.getString("releaseNotes");
      app.setReleaseDate(data.getString("releaseDate"));
      app.number = data.getInt("number");
    } catch (JSONException ex) {
      Log.e("Whitestore", "AppJsonParser: Error parsing JSON data");
      ex.printStackTrace();
      app = null;
    }
    return app;
  }
}
