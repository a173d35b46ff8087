/* Stand-in for Google sign-in's GoogleSignInOptions (play-services-auth is reached only through its internals): the options
 * under the field names the app reads; replaces the play-services-base class of the same name in the build. */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleSignInOptions {
    /** Scope "email" (requestEmail) */
    public static final Scope w = new Scope("email");
    /** Scope "openid" (requestId) */
    public static final Scope x = new Scope("openid");
    /** Scope games_lite */
    public static final Scope y = new Scope("https://www.googleapis.com/auth/games_lite");
    /** Scope games */
    public static final Scope z = new Scope("https://www.googleapis.com/auth/games");
    /** The user's id and basic profile */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(3,
            new ArrayList<>(Arrays.asList(x, new Scope("profile"))), null, false, false, false, null, null,
            new HashMap<>(), null);

    /** scopes */
    public final ArrayList<Scope> m;
    /** account */
    public final Account n;
    /** idTokenRequested */
    public final boolean o;
    /** serverAuthCodeRequested */
    public final boolean p;
    /** forceCodeForRefreshToken */
    public final boolean q;
    /** serverClientId */
    public final String r;
    /** hostedDomain */
    public final String s;
    /** extensions */
    public final ArrayList<d.f.a.b.b.a.e.c.a> t;
    /** logSessionId */
    public final String u;

    /**
     * The version argument is ignored here, while the real class keeps it as its version code.
     */
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
                               String hostedDomain, Map<Integer, d.f.a.b.b.a.e.c.a> extensions, String logSessionId) {
        m = scopes;
        n = account;
        o = idTokenRequested;
        p = serverAuthCodeRequested;
        q = forceCodeForRefreshToken;
        r = serverClientId;
        s = hostedDomain;
        t = new ArrayList<>(extensions.values());
        u = logSessionId;
    }

    /** The extensions list keyed by extension type. */
    public static Map<Integer, d.f.a.b.b.a.e.c.a> p(List<d.f.a.b.b.a.e.c.a> extensions) {
        Map<Integer, d.f.a.b.b.a.e.c.a> map = new HashMap<>();
        if (extensions != null) {
            for (d.f.a.b.b.a.e.c.a extension : extensions) {
                map.put(extension.type, extension);
            }
        }
        return map;
    }
}
