/*
 * Shows an authorization web page next to a field for the PIN that page displays. The caller
 * passes the page URL and a mode in the starting intent. It gets back the same intent with the
 * entered PIN under INTENT_PIN and RESULT_OK, or RESULT_CANCELED. SocialWebViewClient keeps link
 * navigation inside the WebView, and volume keys are handed to UpgradeDialogs.
 */
package com.mibetia.dict.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.ui2.UpgradeDialogs;

public class SocialPageActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys shared with callers such as TwitterAuthThread.
     */
    public static final String INTENT_URL = "SocialPageActivity::INTENT_URL";
    public static final String INTENT_PIN = "SocialPageActivity::INTENT_PIN";
    public static final String MODE = "SocialPageActivity::MODE";

    protected Button shareButton;
    protected WebView webView;
    protected String url;
    protected int mode;
    private EditText pinField;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        
        pinField = (EditText) findViewById(R.share.pinCode);
        shareButton = (Button)findViewById(R.share.okButton);
        webView = (WebView)findViewById(R.share.webView);
        // Keeps followed links inside this WebView instead of an external browser.
        webView.setWebViewClient(new SocialWebViewClient(this));
        // Both buttons route to onClick, which dispatches by view id.
        findViewById(R.share.okButton).setOnClickListener(this);
        findViewById(R.share.cancelButton).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume, so the page reloads whenever the activity returns to the foreground; a
        // missing mode defaults to 0, the share label.
        url = getIntent().getStringExtra(INTENT_URL);
        mode = getIntent().getIntExtra(MODE, 0);
        
        // Mode 0 shares a status, any other mode only logs in
        if (mode == 0) {
            shareButton.setText(R.string.buttonShare);
        } else {
            shareButton.setText(R.string.buttonOk);
        }
        
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The starting intent is reused as the result, so the caller gets the URL and mode back
        // alongside the PIN.
        Intent intent = getIntent();
        switch (v.getId()) {
        case R.share.okButton: 
            // The PIN is passed on as typed, even when empty.
            intent.putExtra(INTENT_PIN, pinField.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
            break;
        case R.share.cancelButton:
            setResult(RESULT_CANCELED, intent);
            finish();
            break;
        default :
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The handled flag comes from UpgradeDialogs; other keys such as back keep the
                // default behaviour.
                handled = UpgradeDialogs.volumeDown(this);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                handled = UpgradeDialogs.volumeUp(this);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
    
}
