// Stand-in for the game services sign-in base activity (not served here): sign-in signs a local
// player in at once.
package com.google.a.a.a;

import android.support.v7.app.AppCompatActivity;

public abstract class a_2 extends AppCompatActivity {
    /** Tests set this false to make sign-in fail. */
    public static boolean signInAvailable = true;

    private final Client client = new Client();
    private boolean signedIn;

    /** The client handed to the leaderboard calls. */
    public static class Client {
    }

    public Client i() {
        return client;
    }

    public boolean j() {
        return signedIn;
    }

    /** Begins sign-in; ends in g() on success or f() on failure. */
    public void k() {
        signedIn = signInAvailable;
        if (signedIn)
            g();
        else
            f();
    }

    public abstract void f();

    public abstract void g();
}
