/* Adapter: b.b.k.a.a_2, a shrunk name of androidx ActionBar.LayoutParams. */
package b.b.k.a;

import androidx.appcompat.app.ActionBar;

public class a_2 extends ActionBar.LayoutParams {
    public a_2(int width, int height, int gravity) { super(width, height, gravity); }
}
