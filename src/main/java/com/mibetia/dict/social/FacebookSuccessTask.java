/*
 * Shows the Facebook success dialog on the UI thread once the feed request completes.
 */
package com.mibetia.dict.social;

class FacebookSuccessTask implements Runnable {
    final FacebookCenter center;

    FacebookSuccessTask(FacebookCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        center.showResultDialog(true);
    }
}
