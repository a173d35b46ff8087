/*
 * Click handler that finds the hosting ShowcaseHandler through the clicked view's context and asks
 * it to apply the wallpaper with the overlay.
 */
package app.ui.core.showcase;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import it.allatra.mywall.showcase.ShowcaseHandler;

/**
 * The sheet's "preview" button of each card: applies the sheet's wallpaper with the launcher-preview
 * overlay (ShowcaseHandler.applyWallpaperWithOverlay). The sheet already holds its card's url in
 * sheetUrl, so one listener serves all twelve cards.
 */
public class PreviewClickListener implements View.OnClickListener {

    /** Created by the task that filled the cards; the task's screen is reached through the view. */
    public PreviewClickListener(ShowcaseHandler.LoadWallpapersTask task) {
    }

    @Override
    public void onClick(View v) {
        // The sheet's views are inflated with the screen's own inflater, so the button's context
        // is the ShowcaseHandler that runs the task (a Material widget may wrap it in a theme).
        Context context = v.getContext();
        // Unwraps ContextWrapper layers until a ShowcaseHandler appears. If none does, the loop
        // stops at the first non-wrapper context and the cast below throws ClassCastException.
        while (!(context instanceof ShowcaseHandler) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((ShowcaseHandler) context).applyWallpaperWithOverlay();
    }
}
