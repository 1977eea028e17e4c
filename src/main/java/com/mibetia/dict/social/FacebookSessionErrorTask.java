/*
 * Shows the Facebook failure dialog on the UI thread after a session error callback.
 */
package com.mibetia.dict.social;

class FacebookSessionErrorTask implements Runnable {
    final FacebookCenter center;

    FacebookSessionErrorTask(FacebookCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        center.showResultDialog(false);
    }
}
