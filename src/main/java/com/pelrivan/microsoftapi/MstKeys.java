/*
 * Picks a random client id and secret pair from three built-in pairs, leaving out any pair marked
 * expired for the current month. Expiry lives in shared preferences through PrefUtil: setExpired
 * stores a true flag under KEY_EXPIRY and the current year-month under the client id. isExpired
 * compares that stored value with the current month. init keeps one shared instance, and getKey
 * rebuilds the list on every call.
 */
package com.pelrivan.microsoftapi;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class MstKeys {

	ArrayList<Key> keys;
	public static final String KEY_EXPIRY = "key_expiry";
	public static final String DATE_FORMAT = "yyyy-MM";

	/**
	 * Creates the shared instance on the first call only. Later calls return that instance and
	 * ignore the context passed in.
	 */
	public static MstKeys init(Context context) {
		if (instance == null) {
			instance = new MstKeys(context);
		}
		return instance;
	}

	private static MstKeys instance = null;
	private Context context = null;

	public MstKeys(Context context) {
		keys = new ArrayList<Key>();
		this.context = context;

	}

	/**
	 * Builds the three keys fresh and keeps only the ones that isExpired reports as usable.
	 */
	public MstKeys refreshKeys() {
		Key k1, k2, k3;
		k1 = new Key(context,
				"YOUR_CLIENT_ID_1",
				"YOUR_CLIENT_SECRET_1");
		k2 = new Key(context,
				"YOUR_CLIENT_ID_2",
				"YOUR_CLIENT_SECRET_2");
		k3 = new Key(
				context,
				"YOUR_CLIENT_ID_3",
				"YOUR_CLIENT_SECRET_3");

		keys.clear();

		if (!k1.isExpired()) {
			keys.add(k1);
		}
		if (!k2.isExpired()) {
			keys.add(k2);
		}
		if (!k3.isExpired()) {
			keys.add(k3);
		}
		return this;
	}

	/**
	 * Returns a random usable key, or null when all three are expired.
	 */
	public Key getKey() {
		refreshKeys();
		Key k = null;
		Random rnd = new Random();
		int s = keys.size();

		if (s > 0) {
			int index = rnd.nextInt(s);
			k = keys.get(index);
		}
		return k;
	}

	public class Key {
		public String clientId, clientSecret;
		public Context context;

		public Key(Context context, String clientId, String clientSecret) {
			this.context = context;
			this.clientId = clientId;
			this.clientSecret = clientSecret;
		}

		/**
		 * Writes the month in "yyyy-MM" form, so the key counts as expired until the month
		 * changes.
		 */
		public void setExpired() {
			if (context != null) {
				PrefUtil.get(context).addBoolean(KEY_EXPIRY, true);

				SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
				java.util.Date currentDate = new java.util.Date();
				String date = formatter.format(currentDate);

				PrefUtil.get(context).addString(clientId, date);
			}
		}

		/**
		 * A key counts as expired only if the KEY_EXPIRY flag is set and the month stored for its
		 * client id equals the current month. If a stored month differs from the current one, the
		 * flag is cleared.
		 */
		public boolean isExpired() {
			boolean isExpired = false;

			if (context != null) {
				boolean expiry = PrefUtil.get(context).getBoolean(KEY_EXPIRY,
						false);
				if (expiry) {
					String lastExpiredDate = PrefUtil.get(context).getString(
							clientId, "");
					if (!TextUtils.isEmpty(lastExpiredDate)) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								DATE_FORMAT);
						java.util.Date currentDate = new java.util.Date();
						String date = formatter.format(currentDate);
						if (lastExpiredDate.equals(date)) {
							isExpired = true;
						} else {
							PrefUtil.get(context).addBoolean(KEY_EXPIRY, false);
						}
					}
				}
			}
			return isExpired;
		}
	}
}
