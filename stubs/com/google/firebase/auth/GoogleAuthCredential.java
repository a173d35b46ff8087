/* Stand-in for Firebase Auth's GoogleAuthCredential (firebase-auth is not served). */
package com.google.firebase.auth;

public class GoogleAuthCredential {
    private final String idToken;
    private final String accessToken;

    public GoogleAuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
