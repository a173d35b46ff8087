package app.ui.core.showcase;

import it.allatra.mywall.showcase.ShowcaseHandler;

/** The sheet's "preview" button of card 2; acts as PreviewClickListener0. */
public final class PreviewClickListener2 extends PreviewClickListener0 {

    public PreviewClickListener2(ShowcaseHandler.LoadWallpapersTask task) {
        super(task);
    }
}
