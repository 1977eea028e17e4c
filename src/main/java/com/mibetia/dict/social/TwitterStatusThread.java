/*
 * Posts the pending status on a background thread when stored tokens exist and reports success on
 * the UI thread. If there are no tokens or posting throws, it starts the authorization flow
 * instead.
 */
package com.mibetia.dict.social;

import android.util.Log;

class TwitterStatusThread extends Thread {
    final TwitterCenter twitterCenter;

    TwitterStatusThread(TwitterCenter twitterCenter) {
        this.twitterCenter = twitterCenter;
    }

    @Override
    public void run() {
        boolean posted = false;
        try {
            if (twitterCenter.hasTokens()) {
                twitterCenter.twitter.updateStatus(twitterCenter.statusText);
                posted = true;
                twitterCenter.activity.runOnUiThread(new TwitterStatusSuccessTask(this));
            }
        } catch (Exception e) {
            Log.e(TwitterCenter.TAG, "Error while status update", e);
        }
        if (!posted) {
            twitterCenter.startAuthFlow();
        }
    }
}
