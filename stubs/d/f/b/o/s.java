/* Stand-in for Firebase Auth's GoogleAuthCredential (shrunk name d.f.b.o.s; firebase-auth is not served). */
package d.f.b.o;

public class s {
    private final String idToken;
    private final String accessToken;

    public s(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
