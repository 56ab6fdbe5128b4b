/* Stand-in for the maker's base class of business managers: gives subclasses a log4j logger. */
package com.hc360.mmt.business;

import org.apache.log4j.Logger;

public class MmtBaseBusiness {

	protected Logger logger = Logger.getLogger(this.getClass());

}
