/* Adapter: d.f.a.c.p.d_2, a shrunk name of Material's BottomSheetDialog. */
package d.f.a.c.p;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class d_2 extends BottomSheetDialog {
    public d_2(Context context, int theme) { super(context, theme); }
}
