package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 4; acts as PreviewClickListener0. */
public final class PreviewClickListener4 extends PreviewClickListener0 {

    public PreviewClickListener4(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
