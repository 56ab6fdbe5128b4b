/*
 * Declares a no-argument build returning a boolean and an id-keyed build returning a String.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;

public interface BuildImageManager {
	public boolean buildImage() throws MmtException;
	public String buildImageById(String id) throws MmtException;
}
