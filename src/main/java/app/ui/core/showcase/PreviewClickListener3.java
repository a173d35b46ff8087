package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 3; acts as PreviewClickListener0. */
public final class PreviewClickListener3 extends PreviewClickListener0 {

    public PreviewClickListener3(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
