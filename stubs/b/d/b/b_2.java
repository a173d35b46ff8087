/* Adapter: b.d.b.b_2, the shrunk name of androidx.browser's CustomTabsIntent (a = intent, b = startAnimationBundle). */
package b.d.b;

import android.content.Intent;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import java.lang.reflect.Constructor;

public class b_2 {
    public final Intent a;
    public final Bundle b;

    /** CustomTabsIntent(Intent, Bundle); the real constructor is package-private, so it is reached reflectively. */
    public b_2(Intent intent, Bundle startAnimationBundle) {
        CustomTabsIntent real;
        try {
            Constructor<CustomTabsIntent> c = CustomTabsIntent.class.getDeclaredConstructor(Intent.class, Bundle.class);
            c.setAccessible(true);
            real = c.newInstance(intent, startAnimationBundle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        a = real.intent;
        b = real.startAnimationBundle;
    }
}
