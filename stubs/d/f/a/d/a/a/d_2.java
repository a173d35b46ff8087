/* Stand-in for Play in-app update's component holder (shrunk name d.f.a.d.a.a.d_2). */
package d.f.a.d.a.a;

public class d_2 {
    /** the process-wide component, made once */
    public static e_2 a;
}
