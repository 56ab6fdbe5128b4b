/* Stand-in for the maker's constants interface: the project's AppConstants extends it and uses none of its members. */
package com.hc360.mmt;

public interface MmtConstants {

}
