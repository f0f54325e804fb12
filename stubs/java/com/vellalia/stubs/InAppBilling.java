package com.vellalia.stubs;

/**
 * Stand-in for the app store's in-app billing, which can't be had here. Every purchase
 * answers unpaid; only a test's own call to setPaidForTest(true) makes it answer paid.
 */
public class InAppBilling {
	
	private static boolean paid = false;
	
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
	
	/**
	 * @return whether the store took the payment for the product
	 */
	public static boolean purchase(String productId) {
		return paid;
	}
}
