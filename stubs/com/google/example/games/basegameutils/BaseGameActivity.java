// Stand-in for the game services sign-in base activity (not served here): sign-in signs a local
// player in at once.
package com.google.example.games.basegameutils;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseGameActivity extends AppCompatActivity {
    /** Tests set this false to make sign-in fail. */
    public static boolean signInAvailable = true;

    private final Client client = new Client();
    private boolean signedIn;

    /** The client handed to the leaderboard calls. */
    public static class Client {
    }

    public Client getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /** Begins sign-in; ends in onSignInSucceeded() or onSignInFailed(). */
    public void beginUserInitiatedSignIn() {
        signedIn = signInAvailable;
        if (signedIn)
            onSignInSucceeded();
        else
            onSignInFailed();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
