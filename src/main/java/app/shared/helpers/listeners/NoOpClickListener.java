/*
 * An OnClickListener whose onClick ignores its view, so setting it makes a view clickable with no
 * effect.
 */
package app.shared.helpers.listeners;

import android.view.View;

/** A click listener that does nothing; callers subclass it where a click must be consumed. */
public class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
