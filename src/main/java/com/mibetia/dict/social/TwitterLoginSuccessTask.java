/*
 * Shows the Twitter login success dialog on the UI thread after the access token is saved.
 */
package com.mibetia.dict.social;

class TwitterLoginSuccessTask implements Runnable {
    final TwitterAccessTokenThread accessThread;

    TwitterLoginSuccessTask(TwitterAccessTokenThread accessThread) {
        this.accessThread = accessThread;
    }

    @Override
    public void run() {
        accessThread.twitterCenter.showResultDialog(true);
    }
}
