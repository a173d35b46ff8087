package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 8; acts as PreviewClickListener0. */
public final class PreviewClickListener8 extends PreviewClickListener0 {

    public PreviewClickListener8(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
