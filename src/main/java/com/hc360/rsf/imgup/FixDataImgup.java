/*
 * Empty interface with no methods or constants.
 */
package com.hc360.rsf.imgup;

public interface FixDataImgup {

}
