/* Adapter: b.b.k.AppCompatActivity, a shrunk-package name of androidx AppCompatActivity; each member hands on to the real class. */
package b.b.k;

import androidx.appcompat.app.ActionBar;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    /** getSupportActionBar */
    public ActionBar D() { return getSupportActionBar(); }
}
