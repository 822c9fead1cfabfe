/*
 * Wraps one private SharedPreferences file. A single editor is created at construction and reused
 * by every put and remove, and each of these commits asynchronously with apply. The one-argument
 * constructor gets its Context from ContextHolder, so that must be set first.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrerix.sdk.oversea.core.utils.ContextHolder;

import java.util.Map;
import java.util.Set;

public class SharedPrefsHelper {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public SharedPrefsHelper(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Applying the fresh editor writes nothing, since it holds no changes; each setter below
		// applies after its own change.
		editor.apply();
	}

	public SharedPrefsHelper(String name) {
		prefs = ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.apply();
	}
	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	/**
	 * Reads see values stored with apply at once, because apply updates the in-memory map before
	 * the disk write finishes.
	 */
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public Map<String, ?> getAll() {
		return prefs.getAll();
	}

	public Set<String> getStringSet(String key, Set<String> defaultValue) {
		return prefs.getStringSet(key, defaultValue);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	/**
	 * Unlike getString with a "" default, this returns null for a missing key.
	 */
	public String getStringOrNull(String key) {
		return getString(key, null);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value).apply();
	}

	public void putString(String key, String value) {
		editor.putString(key, value).apply();
	}

	public void putStringSet(String key, Set<String> value) {
		editor.putStringSet(key, value).apply();
	}

	public void remove(String key){
		editor.remove(key).apply();
	}

}
