/*
 * Closes the error dialog when its OK button is pressed; the stored tab is not used by the
 * handler.
 */
package com.mibetia.dict.search;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener{
	final TranslatorTab tab;
	ErrorDialogListener(TranslatorTab tab)
	{
		this.tab=tab;
		
	}
	public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
        return;
    }
}
