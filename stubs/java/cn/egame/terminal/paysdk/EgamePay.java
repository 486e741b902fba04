// Stand-in for China Telecom's Egame pay SDK: purchases answer unpaid unless a test sets paid;
// its more-games page and exit dialog are plain AlertDialogs.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class EgamePay {
	/** Whether a purchase is paid; only a test's own call sets it. */
	public static boolean paid = false;

	public static void init(Activity activity) {
		Log.i("EgamePay", "init");
	}

	public static void pay(Activity activity, HashMap<String, String> params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params + ", paid=" + paid);
		// Answers on the calling thread with no payment screen and never calls payCancel, whereas
		// China Telecom's Egame SDK shows its own pay UI and can report a cancel.
		if (paid)
			listener.paySuccess(params);
		else
			listener.payFailed(params, -1);
	}

	public static void moreGame(final Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle("More games")
						.setMessage("Egame more-games page").setPositiveButton("OK", null).show();
			}
		});
	}

	public static void exit(final Activity activity, final EgameExitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage("Exit the game?")
						.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.exit();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.cancel();
							}
						}).show();
			}
		});
	}
}
