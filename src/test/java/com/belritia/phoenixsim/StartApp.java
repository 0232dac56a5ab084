package com.belritia.phoenixsim;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start run, not a test (`mvn test -Dtest=StartApp`): Android launches PhoenixSim under Robolectric,
 * then the engine stand-in makes the normal start call; the log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(PhoenixSim.class).setup();
		Bridge.NormalSDK_CallJAVA();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
