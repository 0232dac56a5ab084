/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms.games), which no registry serves here.
 * What a sign-in answers.
 */
package com.google.android.gms.games;

public class AuthenticationResult {

	private final boolean authenticated;

	AuthenticationResult(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}
}
