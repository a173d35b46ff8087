/* Adapter: d.f.a.b.e.m.b_2, a shrunk name of Play services' ApiException. */
package d.f.a.b.e.m;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class b_2 extends ApiException {
    public b_2(Status status) { super(status); }
}
