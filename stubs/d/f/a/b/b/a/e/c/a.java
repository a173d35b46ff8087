/* Stand-in for Google sign-in's options extension record (shrunk name d.f.a.b.b.a.e.c.a; play-services-auth internals). */
package d.f.a.b.b.a.e.c;

public class a {
    /** extension type, the key of GoogleSignInOptions.p */
    public final int type;

    public a(int type) { this.type = type; }
}
