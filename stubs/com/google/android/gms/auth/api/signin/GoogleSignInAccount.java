/* Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth is reached only through its internals): the signed-in
 * Google account, under the field names the app reads; replaces the play-services-base class of the same name in the build. */
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    /** id */
    public final String m;
    /** idToken */
    public final String n;

    public GoogleSignInAccount(String id, String idToken) {
        m = id;
        n = idToken;
    }
}
