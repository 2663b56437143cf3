/*
 * Base screen whose finish first starts HomeActivity with the open enter/exit animation and then
 * closes itself, so leaving any subclass screen returns to the home screen.
 */
package com.selvabex.ui.base;

import android.content.Intent;

import com.selvabex.ui.activity.HomeActivity;
import com.selvabex.xiyilu.R;

public abstract class DotCountActivity extends WcfActivity{
	

	 @Override
	    public void finish() {
	        // 结束时回到主页
	        Intent intent = new Intent(DotCountActivity.this, HomeActivity.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
	        super.finish();
	    }
	 
}
