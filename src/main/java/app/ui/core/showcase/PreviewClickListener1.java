package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 1; acts as PreviewClickListener0. */
public final class PreviewClickListener1 extends PreviewClickListener0 {

    public PreviewClickListener1(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
