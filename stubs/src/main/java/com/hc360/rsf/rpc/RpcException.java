/* Stand-in for the maker's RSF framework: the unchecked exception of a failed remote call. */
package com.hc360.rsf.rpc;

public class RpcException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RpcException(String message) {
		super(message);
	}

	public RpcException(String message, Throwable cause) {
		super(message, cause);
	}
}
