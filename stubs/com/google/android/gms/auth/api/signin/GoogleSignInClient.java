// Stand-in for the Google Sign-In client; sign-out does nothing here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {

    public void signOut() {
    }
}
