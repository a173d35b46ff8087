/* Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served). No auth backend is reachable from here:
 * nobody is signed in (no current user), a sign-in with a credential fails with a network error, sign-out works. */
package com.google.firebase.auth;

import com.google.firebase.FirebaseNetworkException;

import d.f.a.b.l.f0;
import d.f.a.b.l.i_2;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** null = signed out */
    private FirebaseUser currentUser;

    public FirebaseUser getCurrentUser() { return currentUser; }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The credential cannot be verified without the backend, so the task fails. */
    public i_2<Object> signInWithCredential(GoogleAuthCredential credential) {
        f0<Object> task = new f0<>();
        task.setException(new FirebaseNetworkException("A network error has occurred: the auth backend is not reachable."));
        return task;
    }

    public void signOut() { currentUser = null; }
}
