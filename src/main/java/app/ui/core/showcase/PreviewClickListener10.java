package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 10; acts as PreviewClickListener0. */
public final class PreviewClickListener10 extends PreviewClickListener0 {

    public PreviewClickListener10(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
