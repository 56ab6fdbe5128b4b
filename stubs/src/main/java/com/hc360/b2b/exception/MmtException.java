/* Stand-in for the maker's b2b library: the checked exception of its data and business layers. */
package com.hc360.b2b.exception;

public class MmtException extends Exception {
	private static final long serialVersionUID = 1L;

	public MmtException(String message) {
		super(message);
	}

	public MmtException(String message, Throwable cause) {
		super(message, cause);
	}
}
