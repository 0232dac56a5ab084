/*
 * Checks Bridge's Play Games calls: sign-in through the normal start, the leaderboards and
 * achievements screens started for a result, and scores and unlocks, read from the "PlayGames"
 * log. Signed-in state is kept in the app's shared preferences, so it outlives the calls within a
 * test.
 */
package com.belritia.phoenixsim;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PlayGamesTest extends GameTestBase {

	/**
	 * Logged first once Play Games is set up.
	 */
	static final String INITIALIZED = "Play Games initialized for com.belritia.phoenixsim";

	/**
	 * engine() idles the main looper, so the sign-in work posted there has finished before the
	 * test goes on.
	 */
	void signIn() {
		Bridge.NormalSDK_CallJAVA();
		engine();
	}

	@Test
	public void gameScreensStartForResultWhenSignedIn() {
		signIn();
		Bridge.onNativeGameCenter("leaderboard", "");
		engine();
		IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", screen.intent.getAction());
		// The test expects request code 9004 for leaderboards and 9003 for achievements.
		assertEquals(9004, screen.requestCode);

		Bridge.onNativeGameCenter("achievements", "");
		engine();
		screen = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen.intent.getAction());
		assertEquals(9003, screen.requestCode);
	}

	@Test
	public void gameScreenBeforeAnySignInSetsGameServicesUpExceptForAChild() {
		PhoenixSim.bChild = true;
		Bridge.onNativeGameCenter("leaderboard", "");
		// A child gets no sign-in at all.
		assertEquals(asList(), engine());

		PhoenixSim.bChild = false;
		Bridge.onNativeGameCenter("leaderboard", "");
		// A failed silent check, then a successful sign-in.
		assertEquals(asList("callBackGameCenterLogin[false]", "callBackGameCenterLogin[true]"), engine());
	}

	@Test
	public void scoresReachPlayGamesOnlyWhenSignedIn() {
		Bridge.onNativeGameCenterSubmitScore("lb_distance", 5);
		// Before sign-in a score reaches nothing.
		assertEquals(asList(), logs("PlayGames"));

		signIn();
		Bridge.onNativeGameCenterSubmitScore("lb_distance", 1200);
		Bridge.onNativeGameCenterSubmitScore("lb_time", 95);
		assertEquals(asList(INITIALIZED, "score 1200 on lb_distance", "score 95 on lb_time"), logs("PlayGames"));
	}

	@Test
	public void eachNonEmptyAchievementIsUnlocked() {
		signIn();
		// The empty id between the commas is skipped.
		Bridge.onNativeGameCenterUnlockAchievement("ach_a,,ach_b");
		assertEquals(asList(INITIALIZED, "unlocked ach_a", "unlocked ach_b"), logs("PlayGames"));
	}
}
