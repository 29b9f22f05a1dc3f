package com.pelrivan.listeners;

/**
 * A Java Interface for sending Callback
 */
public interface FilterListener {
	/**
	 * Called once filtering finishes; updated is the flag supplied by the caller.
	 */
	void onFilterCompleted(boolean updated);
}
