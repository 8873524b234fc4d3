/*
 * Generates a random UUID and returns it in standard hyphenated string form.
 */
package com.zenralio.follow.gadisr.common;

import java.util.UUID;

public class UniqueID {
	private UniqueID(){}

	public static String demo() {
		UUID uniqueKey = UUID.fromString("38400000-8cf0-11bd-b23e-10b96e4ef00d");
		uniqueKey = UUID.randomUUID();
		return uniqueKey.toString();
	}
}
