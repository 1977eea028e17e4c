/*
 * Exception for a failed inventory query: the code and message are wrapped in an InventoryResult,
 * whose built message also becomes the exception's message.
 */
package com.android.billing;

/**
 * Thrown when the inventory cannot be queried; carries the failed result.
 */
public class InventoryException extends Exception {
    final InventoryResult result;

    public InventoryException(int response, String message) {
        this(new InventoryResult(response, message));
    }

    public InventoryException(InventoryResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public InventoryResult getResult() { return result; }
}
