/*
 * Reacts to screen on, screen off and boot broadcasts by starting LockScreenActivity, provided the
 * app may draw overlays and the "lock" preference is on. On boot it also starts sr before the
 * activity. The preferences are fetched fresh on each broadcast.
 */
package com.quanodex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class rb extends BroadcastReceiver {


	private SharedPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {


		pref = PreferenceManager.getDefaultSharedPreferences(context);

		// Settings.canDrawOverlays exists only from API 23, so the version test runs first and
		// short-circuits on older devices, where no runtime overlay check applies.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1 || Settings.canDrawOverlays(context))
		{
			// A missing "lock" key counts as enabled.
			if(pref.getBoolean("lock",true)){

				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					Intent lockIntent = new Intent(context, LockScreenActivity.class);
					// NEW_TASK is required because a receiver's context is not an activity;
					// CLEAR_TOP clears any activities above an existing LockScreenActivity in its
					// task.
					lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(lockIntent);
				}
				else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
				{

					Intent lockIntent = new Intent(context, LockScreenActivity.class);
					lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(lockIntent);


				}
				else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
				{
					Intent serviceIntent = new Intent(context, sr.class);
					context.startService(serviceIntent);
					Intent lockIntent = new Intent(context, LockScreenActivity.class);
					lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(lockIntent);
				}
			}

		}



	}
}
