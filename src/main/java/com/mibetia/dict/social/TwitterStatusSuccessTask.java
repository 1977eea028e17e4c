/*
 * Shows the Twitter success dialog on the UI thread after a direct post with stored tokens.
 */
package com.mibetia.dict.social;

class TwitterStatusSuccessTask implements Runnable {
    final TwitterStatusThread statusThread;

    TwitterStatusSuccessTask(TwitterStatusThread statusThread) {
        this.statusThread = statusThread;
    }

    @Override
    public void run() {
        statusThread.twitterCenter.showResultDialog(true);
    }
}
