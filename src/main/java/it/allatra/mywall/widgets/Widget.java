/*
 * Builds the home-screen widget's views on each update request and logs lifecycle events. onUpdate
 * makes fresh RemoteViews for every widget id, binds one button to open CustomizeWallpaperActivity
 * and another to open ShowcaseHandler with a randomly drawn category, then pushes the views to the
 * AppWidgetManager. The other callbacks only log.
 */
package it.allatra.mywall.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import it.allatra.mywall.R;
import it.allatra.mywall.core.CustomizeWallpaperActivity;
import it.allatra.mywall.showcase.ShowcaseHandler;

import java.util.Random;

public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // An empty id array makes no updates.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget);

            // Request code 0 and an identical intent for every widget, so all widgets share one
            // PendingIntent for this button.
            remoteViews.setOnClickPendingIntent(R.id.button_edit, PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(context, CustomizeWallpaperActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            // A new category is drawn on each update, uniformly from the 13 names: nextInt(13)
            // yields an index from 0 to 12.
            String[] categories = new String[]{"Nature", "City", "Aerial", "Vehicles", "Plants", "Textures", "Life", "Space", "Geometry", "Mix", "Sea", "Amoled", "Animals"};
            Random randomGenerator = new Random();
            int index = randomGenerator.nextInt(categories.length);
            String category = categories[index];

            Intent randomIntent = new Intent(context, ShowcaseHandler.class);
            randomIntent.putExtra("Category", category);

            // Extras are not part of a PendingIntent's identity, so the widget id is the request
            // code: each widget keeps its own PendingIntent and the category drawn for it.
            remoteViews.setOnClickPendingIntent(R.id.button_random, PendingIntent.getActivity(context, appWidgetId, randomIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("tag1", "Widget Enabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("tag1", "Widget Disabled");
    }

    /**
     * Resizing only logs; the views are not rebuilt for the new size.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.i("tag1", "Widget Resized");
    }
}
