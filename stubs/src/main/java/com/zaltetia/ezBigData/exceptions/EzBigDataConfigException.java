/*
 * Stand-in for the exception of the same name in the maker's EzBigData library, which is served
 * nowhere. It carries only what this library calls: a checked exception with a message.
 */
package com.zaltetia.ezBigData.exceptions;

/**
 * Thrown for a missing or wrong entry in the EzBigData configuration.
 */
public class EzBigDataConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public EzBigDataConfigException(String message) {
		super(message);
	}

}
