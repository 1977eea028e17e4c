/*
 * Shows the detail screen as a floating, dimmed window. It applies a theme looked up by name from
 * settings, requests the action bar, dims the content behind to half strength, and sizes the
 * window from dimension resources. All of this runs before the inherited onCreate, because window
 * features have to be requested before any content is set.
 */
package com.mibetia.dict.detail;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;

public class FloatingDetailActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeApplied = false;

        String theme = AppSettings.getInstance().getTransparentThemeName();
        // getIdentifier returns 0 when no style with that name exists in the package.
        int themeId = this.getResources().getIdentifier(theme, "style", this.getPackageName());
        this.setTheme(themeId);

        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = this.getResources().getDimensionPixelSize(R.dimen.floating_detail_width);
        params.height = this.getResources().getDimensionPixelSize(R.dimen.floating_detail_height);
        params.alpha = 1f;
        // The 0.5 dim level takes effect because FLAG_DIM_BEHIND is set above.
        params.dimAmount = 0.5f;
        this.getWindow().setAttributes(params);

        super.onCreate(savedInstanceState);
    }

}
