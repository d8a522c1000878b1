/*
 * Holds one contact's name, number, sort key and optional id and photo, along with a copy of the
 * number with dashes and whitespace removed for matching.
 */
package com.zendarel.launcher.search;

import android.graphics.Bitmap;

public class Contact {
	public String name;
	public String number;
	public String sortKey;
	public String contactId;
	public String simpleNumber;
	public Bitmap bitmap;

	public Contact() {
	}

	public Contact(String name, String number, String sortKey) {
		this.name = name;
		this.number = number;
		this.sortKey = sortKey;
		if (number != null)
			this.simpleNumber = number.replaceAll("\\-|\\s", "");
	}

	/**
	 * Hashes only name, number and sortKey; equals is not overridden, so contacts are still
	 * compared by identity.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((number == null) ? 0 : number.hashCode());
		result = prime * result + ((sortKey == null) ? 0 : sortKey.hashCode());
		return result;
	}
}
