/*
 * Implements FixDataImgup with no members of its own.
 */
package com.hc360.rsf.imgup.impl;

import com.hc360.rsf.imgup.FixDataImgup;

public class FixDataImgupImpl implements FixDataImgup {

}
