/*
 * Posts a text to the user's Facebook feed. share stores the text, turns on share mode and starts
 * authorization. When the authorize dialog completes, onComplete(Bundle) builds the post fields
 * and sends an asynchronous POST to me/feed. Dialog and request callbacks pass the outcome to the
 * UI thread through small Runnable tasks, which call showResultDialog. The Facebook client and its
 * runner are static, so all instances share the ones made by the first constructor.
 */
package com.mibetia.dict.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.ui2.NetworkState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookCenter implements DialogInterface.OnClickListener, Facebook.DialogListener, AsyncFacebookRunner.RequestListener {

    /**
     * False until share is called; it gates posting in onComplete(Bundle) and picks share or login
     * texts for the dialog.
     */
    private boolean shareMode;

    protected static Facebook facebook;
    protected static AsyncFacebookRunner asyncRunner;
    /**
     * Permission names passed to authorize on every share attempt.
     */
    protected static final String[] PERMISSIONS = new String[] { "publish_stream", "read_stream", "offline_access" };
    private Activity activity;
    private String message;
    /**
     * Result last shown, kept so onClick offers a retry only after a failure.
     */
    private boolean succeeded;

    public FacebookCenter(Activity activity) {
        this.activity = activity;
        // The null checks keep one shared client and runner across all instances.
        if (facebook == null) {
            facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        }
        if (asyncRunner == null) {
            asyncRunner = new AsyncFacebookRunner(facebook);
        }
        shareMode = false;
    }

    public void share(String text) {
        message = text;
        // message and shareMode are set before this call, so the onComplete(Bundle) callback posts this
        // text.
        shareMode = true;
        // A negative activity code makes the SDK use its web dialog rather than single sign-on.
        facebook.authorize(activity, PERMISSIONS,
                -1, this);
    }

    @Override
    public void onCancel() {
        Log.e(getClass().getName(), "Cancel");
    }

    @Override
    public void onComplete(Bundle values) {
        if (shareMode) {
            // Exceptions while building or queueing the request are only logged, so no result
            // dialog appears for them.
            try {
                Bundle params = new Bundle();
                params.putString("message", message);

                params.putString("name", "Posted by " + activity.getString(R.string.app_name));
                params.putString("link", NetworkState.getAppLink(activity));
                params.putString("caption", "");

                params.putString("description", "");
                params.putString("picture", activity.getString(R.string.iconUrl));
                // The runner reports back through onComplete(String, Object) or one of the
                // exception callbacks below; the "foo" state object is passed back but not read
                // there.
                asyncRunner.request("me/feed", params, "POST", this, "foo");
            } catch (Exception e) {
                Log.e(getClass().getName(), e.getMessage());
            }
        }
    }

    /**
     * Must run on the UI thread, which is why the callbacks wrap it in tasks; the title follows
     * succeeded and the message follows shareMode.
     */
    void showResultDialog(boolean succeeded) {
        this.succeeded = succeeded;
        AlertDialog.Builder bldr = new AlertDialog.Builder(activity);
        bldr.setTitle(
            succeeded ? activity.getString(R.string.successTitle) : activity.getString(R.string.failureTitle));
        if (shareMode) {
            bldr.setMessage(
                succeeded ? activity.getString(R.string.facebookShareSuccess) : activity.getString(R.string.facebookShareFailure));
        } else {
            bldr.setMessage(
                succeeded ? activity.getString(R.string.facebookLoginSuccess) : activity.getString(R.string.facebookLoginFailure));
        }
        // Only a failure gets the retry button; both outcomes get the close button.
        if (!succeeded) bldr.setPositiveButton(
            activity.getString(R.string.tryAgain), this);
        bldr.setNegativeButton(activity.getString(R.string.closeDialog), this);
        bldr.show();
    }

    @Override
    public void onError(DialogError error) {
        activity.runOnUiThread(new FacebookDialogErrorTask(this));
    }

    @Override
    public void onFacebookError(FacebookError error) {
        activity.runOnUiThread(new FacebookSessionErrorTask(this));
    }

    @Override
    public void onComplete(String response, Object state) {
        // Any completed response counts as success; the response text is not inspected.
        activity.runOnUiThread(new FacebookSuccessTask(this));
    }

    /**
     * Request exceptions of these types are logged and show the failure dialog.
     */
    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        Log.e(getClass().getName(), e.getMessage());
        activity.runOnUiThread(new FacebookDialogErrorTask(this));
    }

    @Override
    public void onIOException(IOException e, Object state) {
        Log.e(getClass().getName(), e.getMessage());
        activity.runOnUiThread(new FacebookDialogErrorTask(this));
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object state) {
        Log.e(getClass().getName(), e.getMessage());
        activity.runOnUiThread(new FacebookDialogErrorTask(this));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the retry button acts; the close button falls to the default case and the dialog
        // dismisses itself.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE :
                // Starts the whole authorize-then-post sequence again with the stored message.
                if (!succeeded) share(message);
                break;
            default:
                break;
        }
    }
}
