/* Adapter: b.m.d.a0, a shrunk name of androidx FragmentTransaction; each member hands on to the real transaction. */
package b.m.d;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class a0 {
    private final FragmentTransaction transaction;

    a0(FragmentTransaction transaction) { this.transaction = transaction; }

    /** replace */
    public a0 f(int containerViewId, Fragment fragment) { transaction.replace(containerViewId, fragment); return this; }
    /** commit */
    public int c() { return transaction.commit(); }
}
