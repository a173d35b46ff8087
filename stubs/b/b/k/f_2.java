/* Adapter: the shrunk name b.b.k.f_2 of androidx AppCompatActivity (one shrinker build); each member hands on to the real class. */
package b.b.k;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class f_2 extends AppCompatActivity {
    /** setSupportActionBar */
    public void F(Toolbar toolbar) { setSupportActionBar(toolbar); }
    /** getSupportActionBar */
    public ActionBar C() { return getSupportActionBar(); }
    /** getSupportFragmentManager */
    public FragmentManager x() { return getSupportFragmentManager(); }
}
