/*
 * Produces random UUID strings, either in the 36-character hyphenated form or stripped to 32 hex
 * characters.
 */
package com.pritato.library.os;

import java.util.UUID;

public class UUIDHelper {
	public static String generateRandomUUID() {		
		return UUID.randomUUID().toString();
	}
	
	public static String generateRandomUUIDWithoutHypen() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
