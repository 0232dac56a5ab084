/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms.games), which no registry serves here.
 * Unlocks are logged; the achievements screen is a plain Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
	}

	public void unlock(String id) {
		Log.i(PlayGames.TAG, "unlocked " + id);
	}
}
