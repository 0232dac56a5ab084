/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms.games), which no registry serves here.
 * Scores are logged; the leaderboards screen is a plain Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {

	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
	}

	public void submitScore(String leaderboardId, long score) {
		Log.i(PlayGames.TAG, "score " + score + " on " + leaderboardId);
	}
}
