/*
 * Shows a draggable overlay window from a foreground service, with buttons that lead back to
 * CustomizeWallpaperActivity. Android calls onCreate first, which inflates the floating layout,
 * adds it to the window manager and wires the click and touch listeners. onStartCommand then posts
 * the notification that keeps the service in the foreground. The overlay switches between a
 * collapsed icon and an expanded panel, and onDestroy removes it once either button has called
 * stopSelf.
 */
package it.allatra.mywall.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import it.allatra.mywall.R;
import it.allatra.mywall.core.CustomizeWallpaperActivity;

import java.io.IOException;

/**
 * The fields are public and shared with the anonymous touch listener in onCreate, which reads and
 * writes layoutParams and windowManager directly.
 */
public class PreviewCustomizeService extends Service implements View.OnClickListener
{
    // Window manager
    public WindowManager windowManager;

    // Floating content view
    public WindowManager.LayoutParams layoutParams;
    /**
     * collapsedLayout and expandedLayout are children of floatingView, found in onCreate. The
     * touch listener and createFloatingIcon switch them by setting one VISIBLE and the other GONE.
     */
    public View floatingView;
    public View collapsedLayout;
    public View expandedLayout;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Creating a notification channel for Android 8.0 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel ID must match the one given to NotificationCompat.Builder below.
            // Creating a channel that already exists on a later start does not add a second
            // channel.
            NotificationChannel serviceChannel = new NotificationChannel
                (
                    "ForegroundServiceChannel",
                    getString(R.string.preview_title),
                    NotificationManager.IMPORTANCE_DEFAULT
                );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        // Create new notification for service
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
        notificationBuilder.setContentTitle(getString(R.string.launcher_preview_running));
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_preview);
        notificationBuilder.setNotificationSilent();
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(getString(R.string.launcher_preview_running_description));
        notificationBuilder.setStyle(bigTextStyle);

        // Start the service in foreground
        startForeground(1, notificationBuilder.build());

        // START_NOT_STICKY: if the system kills the process, the service is not recreated, so the
        // overlay does not come back on its own.
        return START_NOT_STICKY;
    }

    /**
     * The lint warning is suppressed because an overlay window has no parent to inflate into. Root
     * layout attributes are therefore dropped, and the LayoutParams below set the window's size.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate()
    {
        super.onCreate();

        // Inflate a floating widget
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        this.floatingView = layoutInflater.inflate(R.layout.content_floating, null);

        // Create layout parameters for displaying the window correctly at the top
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // WRAP_CONTENT sizes the window to the floating layout. FLAG_NOT_FOCUSABLE sends key
            // input to whatever is behind the overlay. API 26 and later need
            // TYPE_APPLICATION_OVERLAY for such windows, and adding one requires the
            // draw-over-other-apps permission.
            this.layoutParams = new WindowManager.LayoutParams
                    (
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT
                    );
        } else {
            this.layoutParams = new WindowManager.LayoutParams
                    (
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT
                    );
        }

        // Add the view to the window.
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The view must be attached here before the touch listener can call updateViewLayout on
        // it. layoutParams.x and y start at 0 and are then moved by dragging.
        this.windowManager.addView(this.floatingView, this.layoutParams);

        // Find the collapsed and expanded layouts
        this.collapsedLayout = this.floatingView.findViewById(R.id.layoutCollapsed);
        this.expandedLayout = this.floatingView.findViewById(R.id.layoutExpanded);

        // Setting buttons onClick listeners
        View buttonClose = this.floatingView.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(this);
        // A click on the expanded panel reaches onClick, which collapses it back to the icon.
        this.expandedLayout.setOnClickListener(this);
        View buttonSetWallpaper = this.floatingView.findViewById(R.id.buttonSetWallpaper);
        buttonSetWallpaper.setOnClickListener(this);

        View parentLayout = this.floatingView.findViewById(R.id.relativeLayoutParent);
        parentLayout.setOnTouchListener(new View.OnTouchListener()
        {
            // For view motion
            public int initialWindowX, initialWindowY;
            // Set on ACTION_DOWN and used as the fixed origin for every later MOVE and UP of the
            // same gesture.
            public float initialTouchX, initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        this.initialWindowX = layoutParams.x;
                        this.initialWindowY = layoutParams.y;
                        this.initialTouchX = event.getRawX();
                        this.initialTouchY = event.getRawY();
                        // Returning true from DOWN is what makes the view receive the following
                        // MOVE and UP events.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release within 10 pixels of the press on both axes counts as a tap.
                        // For example, a press at (100, 200) and a release at (105, 203) give
                        // diffs of 5 and 3, so the panel expands. A release at (130, 200) gives
                        // Xdiff 30, which ends a drag without toggling.
                        int Xdiff = (int) (event.getRawX() - this.initialTouchX);
                        int Ydiff = (int) (event.getRawY() - this.initialTouchY);

                        if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                            // Reads the collapsed layout's current visibility, so a tap only
                            // expands the panel while the icon is showing.
                            boolean isFloatingIconVisible = floatingView == null || floatingView.findViewById(R.id.layoutCollapsed).getVisibility() == View.VISIBLE;

                            if (isFloatingIconVisible)
                            {
                                // Disable collapsed content
                                collapsedLayout.setVisibility(View.GONE);
                                // Enable expanded content
                                expandedLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Each move uses the finger's total offset from the DOWN point, not the
                        // offset since the last event. For example, a window at x=50 pressed at
                        // rawX 300 and moved to rawX 340 goes to x=90.
                        layoutParams.x = this.initialWindowX + (int) (event.getRawX() - this.initialTouchX);
                        layoutParams.y = this.initialWindowY + (int) (event.getRawY() - this.initialTouchY);

                        windowManager.updateViewLayout(floatingView, layoutParams);
                        return true;
                }
                // Any other action, such as a cancel, is left unhandled.
                return false;
            }
        });

    }

    @Override
    public void onDestroy()
    {
        // windowManager is set in onCreate right after floatingView, so removing the view here
        // uses the same manager that added it.
        super.onDestroy();
        if (floatingView != null)
            windowManager.removeView(floatingView);
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons stop the service and open the activity in a new task, which a start from a
        // service context requires.
        switch (v.getId()) {
            case R.id.buttonClose:

                // Stop service if required
                stopSelf();

                // Go to custom wallpaper activity
                Intent buttonCloseIntent = new Intent(this, CustomizeWallpaperActivity.class);
                buttonCloseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(buttonCloseIntent);

                // Only the close button applies a wallpaper here. stopSelf above just requests the
                // stop; onDestroy runs later, so this code still runs.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                try {
                    // If setBitmap throws IOException, the trace is printed and the wallpaper
                    // stays as it was.
                    wallpaperManager.setBitmap(CustomizeWallpaperActivity.initialBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.buttonSetWallpaper:

                // Stop service if required
                stopSelf();

                // Go to custom wallpaper activity
                Intent buttonSetWallpaperIntent = new Intent(this, CustomizeWallpaperActivity.class);
                buttonSetWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(buttonSetWallpaperIntent);

                break;

            // Collapsing happens only from a click on the expanded panel; expanding is handled by
            // the touch listener.
            case R.id.layoutExpanded:

                // Collapse the expanded content back to the floating icon
                createFloatingIcon(v);
                break;
        }
    }

    // Show the collapsed floating icon and hide the expanded content
    public void createFloatingIcon(View view)
    {
        // The view parameter is unused; the method always acts on the two fields.
        this.collapsedLayout.setVisibility(View.VISIBLE);
        this.expandedLayout.setVisibility(View.GONE);
    }

}
