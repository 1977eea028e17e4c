package com.mibetia.dict.search;

import java.util.Observable;

/**
 * Observable that marks itself changed before every notification.
 */
class ChangeNotifier extends Observable {
    @Override
    public void notifyObservers(Object data) {
        // Without setChanged(), Observable.notifyObservers returns without calling any observer.
        setChanged();
        super.notifyObservers(data);
    }
}
