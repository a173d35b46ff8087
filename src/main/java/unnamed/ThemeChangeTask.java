/*
 * Runnable that carries a dialog choice index and, when run, passes the matching mode string to
 * ThemeHelper.applyThemeMode. Its "default" string is also App's fallback for an unset themePref.
 */
package unnamed;

import it.allatra.mywall.themeEngine.ThemeHelper;

/**
 * Applies the theme picked in the settings theme dialog, posted after a short delay. The index
 * picks the mode: 0 light, 1 dark, 2 default (follow the system).
 */
public final class ThemeChangeTask implements Runnable {

    public final int index;
    public final Object owner;

    public ThemeChangeTask(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (index == 0) {
            ThemeHelper.applyThemeMode("light");
        } else if (index == 1) {
            ThemeHelper.applyThemeMode("dark");
        } else if (index == 2) {
            ThemeHelper.applyThemeMode("default");
        } else {
            throw null;
        }
    }
}
