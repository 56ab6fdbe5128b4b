/* Stand-in for the maker's configuration centre client: the listener told when a config file changes. */
package com.hc360.config;

public abstract class ConfigureCentreNotify {

	public abstract void notifyUpdate(String projectName, String fileName);
}
