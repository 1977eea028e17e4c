/*
 * Lets the billing code push an update to observers; setChanged is called first because
 * notifyObservers does nothing without it.
 */
package com.mibetia.dict;

import java.util.Observable;

class BillingObservable extends Observable {
    final BillingManager manager;

    BillingObservable(BillingManager manager) {
        this.manager = manager;
    }

    public void publishUpdate(Object param){
        setChanged();
        notifyObservers(param);
    }
}
