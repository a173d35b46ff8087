/* Stand-in for Play in-app update's AppUpdateOptions (shrunk name d.f.a.d.a.a.c_2). */
package d.f.a.d.a.a;

public class c_2 {
    /** appUpdateType: 0 = flexible, 1 = immediate */
    final int type;

    private c_2(int type) { this.type = type; }

    public static c_2 defaultOptions(int appUpdateType) { return new c_2(appUpdateType); }
}
