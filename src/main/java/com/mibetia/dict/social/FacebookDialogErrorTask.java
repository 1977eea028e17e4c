package com.mibetia.dict.social;

/**
 * Shows the failure dialog on the UI thread after a dialog or request error callback.
 */
class FacebookDialogErrorTask implements Runnable {
    final FacebookCenter center;

    FacebookDialogErrorTask(FacebookCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        center.showResultDialog(false);
    }
}
