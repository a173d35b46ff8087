package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 9; acts as PreviewClickListener0. */
public final class PreviewClickListener9 extends PreviewClickListener0 {

    public PreviewClickListener9(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
