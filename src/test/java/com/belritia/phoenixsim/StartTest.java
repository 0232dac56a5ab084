/*
 * Checks that Android launches PhoenixSim from the manifest and what each start call does, as seen
 * in the "Engine" callbacks, Bridge.bGoogleConnected and the ad log.
 */
package com.belritia.phoenixsim;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void androidStartsPhoenixSimFromTheManifest() {
		assertEquals("com.belritia.phoenixsim", game.getPackageName());
		assertEquals(6, game.getRequestedOrientation());
		assertSame(game, PhoenixSim.oThis);
		assertSame(game, PhoenixSim.activity);
		// The SDK logs the registration under "Kiwi", naming the activity.
		assertTrue(logs("Kiwi").contains("Appstore SDK - Production Mode: d: PurchasingListener registered: " + game));
	}

	@Test
	public void normalStartSignsInAfterTheSilentSignInFailsAndSetsUpAds() {
		Bridge.NormalSDK_CallJAVA();
		// The silent check fails, so a sign-in follows and succeeds.
		assertEquals(asList("callBackGameCenterLogin[false]", "callBackGameCenterLogin[true]"), engine());
		assertTrue(Bridge.bGoogleConnected);
		assertEquals(asList("ads set up, GDPR false"), logs("AdWaterfall"));
	}

	@Test
	public void childStartSetsUpAdsOnly() {
		Bridge.ChildSDK_CallJAVA();
		assertTrue(PhoenixSim.bChild);
		assertEquals(asList(), engine());
		assertEquals(asList("ads set up, GDPR false"), logs("AdWaterfall"));
	}

	@Test
	public void privacyStartSetsGdprBeforeTheAdsAndSignsIn() {
		Bridge.PrivacyModeSDK_CallJAVA();
		assertTrue(PhoenixSim.bGdpr);
		// GDPR is set before ads are set up, so setup reports it as true.
		assertEquals(asList("GDPR: non-personalised ads", "ads set up, GDPR true"), logs("AdWaterfall"));
		assertEquals(asList("callBackGameCenterLogin[false]", "callBackGameCenterLogin[true]"), engine());
	}
}
