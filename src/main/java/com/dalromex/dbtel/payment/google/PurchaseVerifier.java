/*
 * addNonce registers a nonce when it is requested. parseSignedPurchases first requires the signed
 * data, then a passing verify() with publicKey, then a known nonce, and only then reads the
 * orders. The nonce is removed only after every order was read, so the same signed data is refused
 * the second time. The nonce set is static and every access goes through a synchronized method, so
 * callers on different threads share it.
 */
package com.dalromex.dbtel.payment.google;

import android.content.Context;
import android.util.Base64;

import com.dalromex.dbtel.payment.PurchaseState;
import com.jalvatra.util.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the signed purchase data sent by the billing service: the signature must verify with the
 * store's public key and the nonce must be one this app asked for. Only then are the orders read.
 */
class PurchaseVerifier {

	/**
	 * Nonces of GET_PURCHASE_INFORMATION requests still waiting for their signed data.
	 */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	/**
	 * The store's base64 X.509 RSA public key. It is not part of the source, so while it is null
	 * no signed data verifies and no purchase is accepted.
	 */
	static String publicKey;

	/**
	 * HashSet ignores a duplicate add, so a nonce registered twice is gone after one removal.
	 */
	static synchronized void addNonce(long nonce) {
		knownNonces.add(nonce);
	}

	static synchronized void removeNonce(long nonce) {
		knownNonces.remove(nonce);
	}

	static synchronized boolean isNonceKnown(long nonce) {
		return knownNonces.contains(nonce);
	}

	/**
	 * Returns the orders of verified signed data, or null when the data is missing, the signature
	 * does not verify, the nonce is unknown or the JSON cannot be read.
	 */
	static ArrayList<PurchaseRecord> parseSignedPurchases(Context context, String signedData, String signature) {
		if (signedData == null) {
			Logger.error("PurchaseVerifier: no signed data");
			return null;
		}
		if (!verify(publicKey, signedData, signature)) {
			Logger.warn("PurchaseVerifier: signature does not verify");
			return null;
		}
		ArrayList<PurchaseRecord> purchases = new ArrayList<PurchaseRecord>();
		try {
			JSONObject json = new JSONObject(signedData);
			// A missing "nonce" reads as 0, which fails the check unless 0 was registered.
			long nonce = json.optLong("nonce");
			if (!isNonceKnown(nonce)) {
				Logger.warn("PurchaseVerifier: unknown nonce " + nonce);
				return null;
			}
			JSONArray orders = json.optJSONArray("orders");
			// A missing "orders" array gives zero orders: the result is an empty list and the
			// nonce is still used up.
			int count = orders == null ? 0 : orders.length();
			for (int i = 0; i < count; i++) {
				JSONObject order = orders.getJSONObject(i);
				// getInt, getString and getLong throw when purchaseState, productId or
				// purchaseTime is missing, and one bad order makes the whole result null;
				// notificationId and developerPayload become null when absent.
				purchases.add(new PurchaseRecord(
						PurchaseState.fromIndex(order.getInt("purchaseState")),
						order.has("notificationId") ? order.getString("notificationId") : null,
						order.getString("productId"),
						order.optString("orderId", ""),
						order.getLong("purchaseTime"),
						order.has("developerPayload") ? order.getString("developerPayload") : null));
			}
			// Reached only when all orders parsed; after a JSONException the nonce stays
			// registered and the same data can be tried again.
			removeNonce(nonce);
		} catch (JSONException e) {
			Logger.warn("PurchaseVerifier: cannot read signed data", e);
			return null;
		}
		return purchases;
	}

	/**
	 * SHA1withRSA check of the signed data against the key; false for a missing key or
	 * signature, or any failure.
	 */
	static boolean verify(String base64PublicKey, String signedData, String signature) {
		// A null or empty key or signature fails at once, without touching the crypto classes.
		if (base64PublicKey == null || base64PublicKey.length() == 0 || signature == null
				|| signature.length() == 0) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the signed string, which is why it is
			// checked before any parsing.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Logger.warn("PurchaseVerifier: verification failed", e);
			return false;
		}
	}
}
