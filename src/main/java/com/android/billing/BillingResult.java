/*
 * Pairs a response code with a readable message built once in the constructor; every billing
 * listener receives one, and success means the code is 0.
 */
package com.android.billing;

/**
 * The outcome of a billing operation: the store's response code (0 is success) and a message.
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // A null or blank message becomes the code's description alone; otherwise the description
        // is appended, so (6, "Failed") gives "Failed (response: 6:Error)".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        }
        else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() { return response; }

    public String getMessage() { return message; }

    public boolean isSuccess() { return response == BillingHelper.BILLING_RESPONSE_RESULT_OK; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "BillingResult: " + getMessage(); }
}
