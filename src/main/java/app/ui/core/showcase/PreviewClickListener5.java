package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 5; acts as PreviewClickListener0. */
public final class PreviewClickListener5 extends PreviewClickListener0 {

    public PreviewClickListener5(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
