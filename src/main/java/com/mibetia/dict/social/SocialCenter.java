/*
 * Base for social providers that keep an OAuth access token and secret in one private preferences
 * file, under keys built from the provider name. The constructor loads both stored values, so
 * hasTokens reflects the last saved login right away. Subclasses implement fetchAccessToken, which
 * submitPin triggers after storing the pin, and call saveTokens once they hold a new pair.
 */
package com.mibetia.dict.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class SocialCenter {

    protected Activity activity;
    /**
     * token and tokenSecret stay null until read from storage or saved; pin is set only by
     * submitPin.
     */
    protected String token, tokenSecret, pin, providerName;
    protected boolean succeeded;

    public SocialCenter(Activity activity, String providerName) {
        this.activity = activity;
        this.providerName = providerName;
        // providerName is assigned first because both keys are built from it.
        token = readPreference(tokenKey());
        tokenSecret = readPreference(tokenSecretKey());
    }

    protected String tokenKey() {
        // For provider "TWITTER" this gives
        // "AbstractSocialCenter::SHARED_PREFERENCE_TOKEN_TWITTER_ACCESS_TOKEN".
        return "AbstractSocialCenter::SHARED_PREFERENCE_TOKEN_" + providerName + "_ACCESS_TOKEN";
    }

    protected String tokenSecretKey() {
        return "AbstractSocialCenter::SHARED_PREFERENCE_TOKEN_" + providerName + "_ACCESS_TOKEN_SECRET";
    }

    public boolean hasTokens() {
        // Both values must be non-null and non-empty; one missing half counts as no login.
        return (token != null && token.length() > 0) && (tokenSecret != null
                && tokenSecret.length() > 0);
    }

    /**
     * Abstract method where the subclass obtains the OAuth access token and secret
     * using the submitted pin.
     */
    protected abstract void fetchAccessToken();

    /**
     * Returns null when the key is absent or the read throws, for example on a non-string value
     * stored under the key.
     */
    protected String readPreference(String key) {
        String result = null;
        SharedPreferences prefs = activity.getBaseContext().getSharedPreferences(
                "AbstractSocialCenter::SHARED_PREFERENCE_TOKENS", Context.MODE_PRIVATE);
        try {
            result = prefs.getString(key, null);
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return result;
    }

    protected void savePreference(String key, String data) {
        SharedPreferences.Editor editor = activity.getBaseContext().getSharedPreferences(
                "AbstractSocialCenter::SHARED_PREFERENCE_TOKENS", Context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        // commit writes synchronously, so the values are on disk when this returns.
        editor.commit();
    }

    /**
     * Fields are updated together with storage, so hasTokens sees the new pair at once and later
     * instances load it.
     */
    protected void saveTokens(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        savePreference(tokenKey(), this.token);
        savePreference(tokenSecretKey(), this.tokenSecret);
    }

    public void submitPin(String pin) {
        // The pin must be stored before fetchAccessToken, since the subclass reads it from this
        // field.
        this.pin = pin;
        fetchAccessToken();
    }
}
