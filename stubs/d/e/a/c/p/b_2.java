/* Adapter: d.e.a.c.p.b_2, a shrunk name of Material's BottomSheetDialog. */
package d.e.a.c.p;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class b_2 extends BottomSheetDialog {
    public b_2(Context context, int theme) { super(context, theme); }
}
