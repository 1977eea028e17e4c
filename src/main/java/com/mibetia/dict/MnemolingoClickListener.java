/*
 * Handles clicks on the Mnemolingo promotion in the ad area. It sends an "adverts" analytics event
 * named mnemolingo_click, then starts the intent NetworkState supplies.
 */
package com.mibetia.dict;

import android.view.View;

import com.mibetia.dict.ui2.NetworkState;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

class MnemolingoClickListener  implements View.OnClickListener {
    final AdController host;

    MnemolingoClickListener(AdController host) {
        this.host = host;
    }

    public void onClick(View v) {
        EasyTracker easyTracker = EasyTracker.getInstance(host.activity);

        easyTracker.send(MapBuilder
                        .createEvent("adverts", "mnemolingo_click", null, 0l)
                        .build()
        );
        host.activity.startActivity(NetworkState.getMnemolingoIntent());
    }
}
