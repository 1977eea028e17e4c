/*
 * Runs on the UI thread to show the Twitter failure dialog after authorization setup throws.
 */
package com.mibetia.dict.social;

class TwitterAuthFailureTask implements Runnable {
    final TwitterAuthThread authThread;

    TwitterAuthFailureTask(TwitterAuthThread authThread) {
        this.authThread = authThread;
    }

    @Override
    public void run() {
        authThread.twitterCenter.showResultDialog(false);
    }
}
