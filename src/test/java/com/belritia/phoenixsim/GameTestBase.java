package com.belritia.phoenixsim;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belritia.extra.ads.AdWaterfall;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches PhoenixSim as Android does, after clearing what one run of the app leaves in static fields. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	PhoenixSim game;

	@Before
	public void launch() throws Exception {
		Bridge.bGoogleConnected = false;
		Bridge.gamesSignInClient = null;
		Bridge.mBillingClient = null;
		Bridge.ArrayProducts = null;
		Bridge.ArrayTypes = null;
		Bridge.purchases_done.clear();
		Bridge.purchases_map.clear();
		PhoenixSim.bChild = false;
		PhoenixSim.bGdpr = false;
		Field gdpr = AdWaterfall.class.getDeclaredField("bGDPR");
		gdpr.setAccessible(true);
		gdpr.setBoolean(null, false);
		game = Robolectric.buildActivity(PhoenixSim.class).setup().get();
	}

	/** What was logged under a tag, once the main thread has run what was posted to it. */
	static List<String> logs(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	static List<String> engine() {
		return logs("Engine");
	}
}
