/*
 * Stand-in for the exception of the same name in the maker's EzBigData library, which is served
 * nowhere. It carries only what this library calls: a checked exception with a message.
 */
package com.zaltetia.ezBigData.exceptions;

/**
 * Thrown for query conditions or a table mapping that cannot be built into a query.
 */
public class QueryConditionsConstructException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueryConditionsConstructException(String message) {
		super(message);
	}

}
