/* Adapter: b.d.b.b_2, the shrunk name of androidx.browser's CustomTabsIntent, whose constructor is not public:
 * it holds what the real one holds (a = intent, b = startAnimationBundle) for ContextCompat.startActivity. */
package b.d.b;

import android.content.Intent;
import android.os.Bundle;

public class b_2 {
    public final Intent a;
    public final Bundle b;

    public b_2(Intent intent, Bundle startAnimationBundle) {
        a = intent;
        b = startAnimationBundle;
    }
}
