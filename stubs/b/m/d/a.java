/* Adapter: b.m.d.a, a shrunk name of androidx BackStackRecord (a new transaction of a FragmentManager). */
package b.m.d;

import androidx.fragment.app.FragmentManager;

public class a extends a0 {
    public a(FragmentManager manager) { super(manager.beginTransaction()); }
}
