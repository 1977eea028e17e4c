/*
 * Delivers a query's result and inventory to the listener stored in its InventoryRefreshTask when
 * the Handler runs it.
 */
package com.android.billing;

class RefreshResultNotifier implements Runnable {
    final Inventory        inventory;    
    final InventoryRefreshTask task;
    final InventoryResult result;
    
    RefreshResultNotifier(InventoryRefreshTask task, InventoryResult result, Inventory inventory) {
        this.task = task;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        task.listener.onQueryInventoryFinished(result, inventory);
    }
}
