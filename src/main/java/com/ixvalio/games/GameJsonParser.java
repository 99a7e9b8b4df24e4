/*
 * Turns one catalog JSON object into a GameEntry. Each field is read only when its key is present,
 * so missing keys keep the constructor's defaults or null. Any JSONException, such as a
 * non-numeric value under an int key, is logged and yields null, so callers must check the result.
 */
package com.ixvalio.games;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJsonParser {
    public GameEntry parseGame(JSONObject jGame, String language) {
        GameEntry game;
        
        try {
            game = new GameEntry();
            
            if (jGame.has("gameID")) {
                // Without a gameID key the id stays null and getIdHash returns -1.
                game.setGameId(jGame.getString("gameID"));
            }
            if (jGame.has("name")) {
                game.name = jGame.getString("name");
            }
            // The language-specific key wins: with language fr, description_fr is read, and plain
            // description only if it is absent.
            if (jGame.has("description_" + language)) {
                game.description = jGame.getString("description_" + language);
            }
            else if (jGame.has("description")) {
                game.description = jGame.getString("description");
            }
            if (jGame.has("teaserURL")) {
                game.teaserUrl = jGame.getString("teaserURL");
            }
            if (jGame.has("apkURL")) {
                game.apkUrl = jGame.getString("apkURL");
            }
            if (jGame.has("apkHash")) {
                game.apkHash = jGame.getString("apkHash");
            }
            if (jGame.has("apkSize")) {
                game.apkSize = jGame.getLong("apkSize");
            }
            if (jGame.has("maturity")) {
                game.maturity = jGame.getInt("maturity");
            }
            if (jGame.has("sdkVersion")) {
                game.sdkVersion = jGame.getInt("sdkVersion");
            }
            if (jGame.has("gameVersion")) {
                game.gameVersion = jGame.getInt("gameVersion");
            }
            if (jGame.has("drmVersion")) {
                game.drmVersion = jGame.getInt("drmVersion");
            }
            // Position is read like the other fields, but updateFrom copies it without setting
            // changed.
            if (jGame.has("position")) {
                game.position = jGame.getInt("position");
            }
            
        } catch (JSONException e) {
            Log.e("Whitestore", "GameJsonParser: Error parsing JSON data");
            e.printStackTrace();
            game = null;
        }
        
        return game;
    }
    
}
