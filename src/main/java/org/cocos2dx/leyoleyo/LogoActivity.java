/*
 * A splash screen. It shows a logo chosen by payment type and initializes the PayWrapper
 * singleton. After two seconds it starts PoYoActivity and finishes itself.
 */
package org.cocos2dx.leyoleyo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

public class LogoActivity extends Activity {	
	/**
	 * The delay is in milliseconds and is passed to postDelayed.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟两秒  

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		Log.i("MyPay","LogoActivity onCreate.");
		// Resources are looked up by name at run time, and getIdentifier returns 0 when a name is
		// absent. The layout logolayout and the id logoid must therefore exist in this package.
		int resid = getResources().getIdentifier("logolayout", "layout", getPackageName());
		setContentView(resid);

		resid = getResources().getIdentifier("logoid", "id", getPackageName());
		ImageView view = findViewById(resid);
		// payType 3 (SIM type 2 in ApplicationBase) uses the dianxinlogo drawable. Every other
		// payType, including 0 for an unknown SIM, uses yidonglogo.
		if(PayWrapper.payType == 3) {
			resid = getResources().getIdentifier(getPackageName()+":drawable/dianxinlogo", null, null);
		} else {
			resid = getResources().getIdentifier(getPackageName()+":drawable/yidonglogo", null, null);
		}
		view.setImageResource(resid);

		// Pay init runs here with this activity as the context, so channels that cast the context
		// to Activity get one.
		PayWrapper.getInstance().init(this);
		// The Handler is created on the main thread, so the activity switch runs on that thread's
		// looper after the delay.
		new Handler().postDelayed(new Runnable() { 
	 
			public void run() { 
				/* Start the main game activity. */  
				Intent mainIntent = new Intent(LogoActivity.this, PoYoActivity.class);  
				LogoActivity.this.startActivity(mainIntent);  
				LogoActivity.this.finish(); 
			} 
		}, SPLASH_DISPLAY_LENGHT); 
	} 

	@Override 
	protected void onResume() { 
		super.onResume(); 
	} 

	@Override 
	protected void onPause() { 
		super.onPause(); 
	}
}
