/* Adapter: b.b.k.j_2.e_2, a shrunk static holder into which the shrinker folded small library helpers; each member hands
 * on to the real library. */
package b.b.k;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

public class j_2 {
    public static class e_2 {
        /** Preconditions.checkNotNull */
        public static <T> T w(T reference) { return Preconditions.checkNotNull(reference); }

        /** Preconditions.checkNotEmpty */
        public static String p(String string) { return Preconditions.checkNotEmpty(string); }

        /** Preconditions.checkArgument */
        public static void k(boolean expression, Object errorMessage) { Preconditions.checkArgument(expression, errorMessage); }

        /** ApiExceptionUtil.fromStatus: the failure a status stands for, as the app's ApiException. */
        public static d.f.a.b.e.m.b_2 e0(Status status) { return new d.f.a.b.e.m.b_2(status); }

        /** material-dialogs getListAdapter */
        public static androidx.recyclerview.widget.RecyclerView.Adapter<?> k0(com.afollestad.materialdialogs.MaterialDialog dialog) { return com.afollestad.materialdialogs.list.DialogListExtKt.getListAdapter(dialog); }

        /** material-dialogs setActionButtonEnabled */
        public static void s1(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.WhichButton which, boolean enabled) { com.afollestad.materialdialogs.actions.DialogActionExtKt.setActionButtonEnabled(dialog, which, enabled); }

        /** material-dialogs getActionButton */
        public static com.afollestad.materialdialogs.internal.button.DialogActionButton f0(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.WhichButton which) { return com.afollestad.materialdialogs.actions.DialogActionExtKt.getActionButton(dialog, which); }

        /** material-dialogs View.isVisible */
        public static boolean S0(android.view.View view) { return com.afollestad.materialdialogs.utils.ViewsKt.isVisible(view); }
    }
}
