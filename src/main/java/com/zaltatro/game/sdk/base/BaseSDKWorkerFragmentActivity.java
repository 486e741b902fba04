package com.zaltatro.game.sdk.base;

import android.app.Activity;

/**
 * Base of the SDK's own screens.
 */
public class BaseSDKWorkerFragmentActivity extends Activity {
}
