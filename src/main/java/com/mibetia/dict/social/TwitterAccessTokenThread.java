/*
 * On a background thread, trades the request token and submitted PIN for an access token and saves
 * it. It then posts the pending status if there is one. After that it shows the share or login
 * success dialog on the UI thread. Exceptions are only logged.
 */
package com.mibetia.dict.social;

import android.util.Log;

class TwitterAccessTokenThread extends Thread {
    final TwitterCenter twitterCenter;

    TwitterAccessTokenThread(TwitterCenter twitterCenter) {
        this.twitterCenter = twitterCenter;
    }

    @Override
    public void run() {
        try {
            twitterCenter.accessToken = twitterCenter.twitter.getOAuthAccessToken(
                twitterCenter.requestToken, twitterCenter.pin);
            twitterCenter.saveTokens(
                twitterCenter.accessToken.getToken(), twitterCenter.accessToken.getTokenSecret());
            // A non-null status means this login was started to share, so the status is posted
            // now.
            if (twitterCenter.statusText != null) {
                twitterCenter.twitter.updateStatus(twitterCenter.statusText);
                twitterCenter.activity.runOnUiThread(new TwitterShareSuccessTask(this));
            } else {
                twitterCenter.activity.runOnUiThread(new TwitterLoginSuccessTask(this));
            }
        } catch (Exception e) {
            Log.e(TwitterCenter.TAG, "Error while getting pin!", e);
        }
    }
}
