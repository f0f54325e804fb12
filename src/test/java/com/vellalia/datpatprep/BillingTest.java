/*
 * Checks both outcomes of the billing screen, reached from Settings' Buy Pro button. An unpaid
 * purchase shows the toast, leaves the screen open, records no pro flag and keeps the button
 * visible. A paid one closes the screen, sets the flag and hides the button.
 */
package com.vellalia.datpatprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.vellalia.stubs.InAppBilling;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends AppTest {

	BillingActivity buyFromSettings() {
		Settings settings = launch(new Intent(context, Settings.class));
		BillingActivity billing = open(settings, settings.findViewById(R.id.bBuyPro));
		billing.findViewById(R.id.bBuy).performClick();
		return billing;
	}

	/**
	 * Reads the same file and key that BillingActivity writes; 0 is MODE_PRIVATE.
	 */
	boolean isPro() {
		return context.getSharedPreferences("answered", 0).getBoolean("answered", false);
	}

	int buyProVisibility() {
		// A new Settings is launched each time, so the visibility reflects the flag as it stands
		// when that screen is created.
		return launch(new Intent(context, Settings.class)).findViewById(R.id.bBuyPro).getVisibility();
	}

	@Test
	public void anUnpaidPurchaseLeavesTheAppFree() {
		BillingActivity billing = buyFromSettings();
		assertEquals("The purchase did not go through. The app stays free.", ShadowToast.getTextOfLatestToast());
		assertFalse(billing.isFinishing());
		assertFalse(isPro());
		assertEquals(View.VISIBLE, buyProVisibility());
	}

	@Test
	public void aPaidPurchaseRecordsProAndSettingsNoLongerOffersIt() {
		// The paid setting lasts only for this test, since AppTest resets it to false after each
		// one.
		InAppBilling.setPaidForTest(true);
		BillingActivity billing = buyFromSettings();
		assertTrue(billing.isFinishing());
		assertTrue(isPro());
		assertEquals(View.GONE, buyProVisibility());
	}
}
