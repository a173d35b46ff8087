package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 11; acts as PreviewClickListener0. */
public final class PreviewClickListener11 extends PreviewClickListener0 {

    public PreviewClickListener11(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
