/*
 * Shows the Twitter share success dialog on the UI thread after login and posting both succeed.
 */
package com.mibetia.dict.social;

class TwitterShareSuccessTask implements Runnable {
    final TwitterAccessTokenThread accessThread;

    TwitterShareSuccessTask(TwitterAccessTokenThread accessThread) {
        this.accessThread = accessThread;
    }

    @Override
    public void run() {
        accessThread.twitterCenter.showResultDialog(true);
    }
}
