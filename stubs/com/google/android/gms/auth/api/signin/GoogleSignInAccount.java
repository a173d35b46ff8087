/* Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth is reached only through its internals): the signed-in
 * Google account; replaces the play-services-base class of the same name in the build. */
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Serializable here, while the real GoogleSignInAccount is Parcelable; m.b reads it back with
 * getSerializableExtra.
 */
public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() { return id; }

    public String getIdToken() { return idToken; }
}
