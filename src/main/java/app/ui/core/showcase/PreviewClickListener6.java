package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 6; acts as PreviewClickListener0. */
public final class PreviewClickListener6 extends PreviewClickListener0 {

    public PreviewClickListener6(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
