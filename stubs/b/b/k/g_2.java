/* Adapter: the shrunk name b.b.k.g_2 of androidx AppCompatActivity (the other shrinker build); each member hands on to the real class. */
package b.b.k;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class g_2 extends AppCompatActivity {
    /** setSupportActionBar */
    public void G(Toolbar toolbar) { setSupportActionBar(toolbar); }
    /** getSupportActionBar */
    public ActionBar D() { return getSupportActionBar(); }
}
