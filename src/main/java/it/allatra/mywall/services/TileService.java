package it.allatra.mywall.services;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.core.CustomizeWallpaperActivity;

/* If a tap on TileService is performed, this class opens
 * the main activity, either the MainActivity class or CustomizeWallpaperActivity class,
 * depending on the READ_EXTERNAL_STORAGE permission.
 * Moreover, this class has the final keyword, so it is not extendable.
 */
public final class TileService extends android.service.quicksettings.TileService
{

	@Override
	public void onClick()
	{
		super.onClick();

		// Create a new intent
		Intent intent;

		// A tile tap opens CustomizeWallpaperActivity only when READ_EXTERNAL_STORAGE is granted,
		// and MainActivity otherwise.
		if (checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			intent = new Intent(this, CustomizeWallpaperActivity.class);
		else
			intent = new Intent(this, MainActivity.class);

		// Start the activity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK is required because a tile service is not an activity context.
		startActivity(intent);
	}

}
