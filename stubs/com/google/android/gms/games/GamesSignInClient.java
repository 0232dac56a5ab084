/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms.games), which no registry serves here.
 * Nobody is signed in at start; signIn() signs the player in, and the app's data keeps it, so that later
 * isAuthenticated() says so.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

	private final SharedPreferences account;

	GamesSignInClient(Context context) {
		account = context.getSharedPreferences("play_games", Context.MODE_PRIVATE);
	}

	public Task<AuthenticationResult> isAuthenticated() {
		return Tasks.forResult(new AuthenticationResult(account.getBoolean("signed_in", false)));
	}

	public Task<AuthenticationResult> signIn() {
		account.edit().putBoolean("signed_in", true).commit();
		return isAuthenticated();
	}
}
