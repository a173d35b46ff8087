package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 7; acts as PreviewClickListener0. */
public final class PreviewClickListener7 extends PreviewClickListener0 {

    public PreviewClickListener7(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
