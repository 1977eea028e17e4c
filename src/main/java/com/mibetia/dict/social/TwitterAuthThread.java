package com.mibetia.dict.social;

import android.content.Intent;
import android.util.Log;

import twitter4j.TwitterFactory;

/**
 * Starts a fresh OAuth request and opens SocialPageActivity on the authorization URL.
 */
class TwitterAuthThread extends Thread {
    final TwitterCenter twitterCenter;

    TwitterAuthThread(TwitterCenter twitterCenter) {
        this.twitterCenter = twitterCenter;
    }

    @Override
    public void run() {
        try {
            try {
                // The old instance is shut down and rebuilt before the request token is fetched,
                // without the saved tokens, as twitter4j asks no request token with an access token set.
                twitterCenter.twitter.shutdown();
            } catch (Exception e) {
                Log.e(TwitterCenter.TAG, "Error while twitter shutdown before init!", e);
            }
            twitterCenter.twitter = new TwitterFactory().getInstance();
            twitterCenter.requestToken = twitterCenter.twitter.getOAuthRequestToken();
            // Cleared so an earlier access token is not taken as the result of this flow.
            twitterCenter.accessToken = null;
            String url = twitterCenter.requestToken.getAuthorizationURL();
            Intent intent = new Intent(twitterCenter.activity, SocialPageActivity.class);
            intent.putExtra(SocialPageActivity.INTENT_URL, url);
            // Mode 1 only logs in, mode 0 shares the pending status
            if (twitterCenter.statusText == null) {
                intent.putExtra(SocialPageActivity.MODE, 1);
            } else {
                intent.putExtra(SocialPageActivity.MODE, 0);
            }
            // Uses request code 1. The result carries the pin under INTENT_PIN.
            twitterCenter.activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e(TwitterCenter.TAG, "Error while initing twitter!", e);
            // Any failure, including a null twitter instance, shows the failure dialog on the UI
            // thread.
            twitterCenter.activity.runOnUiThread(new TwitterAuthFailureTask(this));
        }
    }
}
