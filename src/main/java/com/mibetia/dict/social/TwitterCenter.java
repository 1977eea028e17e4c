/*
 * Posts a Twitter status through twitter4j and logs in with the PIN-based OAuth flow when needed.
 * The constructor sets consumer credentials and endpoint URLs as system properties, then
 * initTwitter attaches any stored access token. postStatus starts TwitterStatusThread, which posts
 * directly when tokens exist and otherwise starts TwitterAuthThread to open SocialPageActivity.
 * When a PIN reaches submitPin, fetchAccessToken runs TwitterAccessTokenThread. Each outcome comes
 * back to showResultDialog on the UI thread.
 */
package com.mibetia.dict.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterCenter extends SocialCenter implements DialogInterface.OnClickListener {

    /**
     * Null means a login-only flow; it selects the page mode in TwitterAuthThread and the dialog
     * texts here.
     */
    protected String statusText;
    protected Twitter twitter;
    protected RequestToken requestToken;
    protected AccessToken accessToken;
    final static String TAG = TwitterCenter.class.getName();

    public TwitterCenter(Activity activity) {
        super(activity, "TWITTER");
        // The properties are set before initTwitter so the first instance the factory builds sees
        // these credentials and endpoints.
        System.setProperty("twitter4j.oauth.consumerKey", "YOUR_TWITTER_CONSUMER_KEY");
        System.setProperty("twitter4j.oauth.consumerSecret", "YOUR_TWITTER_CONSUMER_SECRET");
        String api = AppSettings.getInstance().getAddress(R.string.twitter_api);
        // All four endpoints share the configured address as their prefix; the REST calls go to
        // its 1.1 path.
        System.setProperty("twitter4j.restBaseURL", api + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", api + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", api + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", api + "oauth/access_token");
        initTwitter();
    }

    protected void initTwitter() {
        try {
            twitter = new TwitterFactory().getInstance();
        } catch (Exception e) {
            Log.e(TAG, "Error initing twitter", e);
        }
        // Without both stored values the instance has no access token, and TwitterStatusThread
        // falls back to the auth flow.
        if (hasTokens()) {
            try {
                accessToken = new AccessToken(token, tokenSecret);
                twitter.setOAuthAccessToken(accessToken);
            } catch (Exception e) {
                Log.e(TAG, "Error setting access token for twitter", e);
            }
        }
    }

    protected void startAuthFlow() {
        new TwitterAuthThread(this).start();
    }

    public void postStatus(String status) {
        statusText = status;
        new TwitterStatusThread(this).start();
    }

    /**
     * Obtains the OAuth access token and secret for Twitter from the submitted pin
     * in a background thread.
     */
    @Override
    protected void fetchAccessToken() {
        new TwitterAccessTokenThread(this).start();
    }

    /**
     * Must run on the UI thread; the title follows succeeded and the message follows whether a
     * status is pending.
     */
    protected void showResultDialog(boolean succeeded) {
        this.succeeded = succeeded;
        AlertDialog.Builder bldr = new AlertDialog.Builder(activity);
        bldr.setTitle(
            succeeded ? activity.getString(R.string.successTitle) : activity.getString(R.string.failureTitle));
        if (statusText == null) {
            bldr.setMessage(
                succeeded ? activity.getString(R.string.twitterLoginSuccess) : activity.getString(R.string.twitterLoginFailure));
        } else {
            bldr.setMessage(
                succeeded ? activity.getString(R.string.twitterShareSuccess) : activity.getString(R.string.twitterShareFailure));
        }
        // Only a failure gets the retry button.
        if (!succeeded) bldr.setPositiveButton(
            activity.getString(R.string.tryAgain), this);
        bldr.setNegativeButton(activity.getString(R.string.closeDialog), this);
        bldr.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE :
                // Retry runs postStatus again with the stored text, which posts directly or
                // re-enters authorization.
                if (!succeeded) postStatus(statusText);
                break;
            default:
                break;
        }
    }
}
