/*
 * Handles the buy button of the favorites-limit dialog by dismissing it and opening the full
 * version's store page.
 */
package com.mibetia.dict.ui2;

import android.content.Context;
import android.content.DialogInterface;

final class FavoritesBuyListener implements android.content.DialogInterface.OnClickListener {

	final Context context;
	
	FavoritesBuyListener(Context context){
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		UpgradeDialogs.openFullVersionMarket(context);
	}
	
}
