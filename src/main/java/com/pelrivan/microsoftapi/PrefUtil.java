/*
 * Wraps SharedPreferences in a single shared instance for reading and writing boolean, string and
 * int values. Each get overload picks the preference file into static fields, and every later call
 * on the returned instance uses that file. Calls therefore act on whichever file the most recent
 * get selected, and get must run before any read or write.
 */
package com.pelrivan.microsoftapi;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

	private static final PrefUtil instance = new PrefUtil();
	private static SharedPreferences sp = null;
	private static Context context = null;
	private static final String DEFAULT_PREF_NAME = "MstPref";
	private SharedPreferences.Editor editor;

	private PrefUtil() {

	}

	/**
	 * Replaces the static context and preferences on every call. The single shared instance then
	 * reads from and writes to this file.
	 */
	public static PrefUtil get(Context context, String name, int mode) {
		PrefUtil.context = context;
		sp = PrefUtil.context.getSharedPreferences(name, mode);
		return instance;
	}

	/**
	 * Uses private mode for the named file.
	 */
	public static PrefUtil get(Context context, String name) {
		return get(context, name, Context.MODE_PRIVATE);
	}

	/**
	 * Uses the "MstPref" file.
	 */
	public static PrefUtil get(Context context) {
		return get(context, DEFAULT_PREF_NAME);
	}

	/**
	 * Each write opens a new editor and commits it at once, so the change is saved before the
	 * method returns.
	 */
	public PrefUtil remove(String key) {
		editor = sp.edit();
		editor.remove(key);
		editor.commit();
		return instance;
	}

	public PrefUtil addBoolean(String key, Boolean value) {
		editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
		return instance;
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public PrefUtil addString(String key, String value) {
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
		return instance;
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public PrefUtil addInt(String key, int value) {
		editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
		return instance;
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}
}
