/*
 * Parses the token JSON once, in the constructor, and never throws from it.
 */
package app.zenvario.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The game's access token, JSON {"kid", "access_token", "mac_key"}. What cannot be read stays
 * empty.
 */
public class AccessTokenInfo {
    public String keyId = "";
    public String accessToken = "";
    public String signingKey = "";

    public AccessTokenInfo(String token) {
        // The three reads run in order, so the first missing member stops the rest. For example,
        // with kid and access_token present but no mac_key, only signingKey stays empty. Text that
        // is not a JSON object leaves all three empty.
        try {
            JsonObject json = JsonParser.parseString(token).getAsJsonObject();
            keyId = json.get("kid").getAsString();
            accessToken = json.get("access_token").getAsString();
            signingKey = json.get("mac_key").getAsString();
        } catch (RuntimeException e) {
            // not a token
        }
    }
}
