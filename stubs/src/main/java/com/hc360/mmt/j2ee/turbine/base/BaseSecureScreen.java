/* Stand-in for the maker's Turbine secure screen base: Turbine's VelocitySecureScreen, subclasses decide isAuthorized. */
package com.hc360.mmt.j2ee.turbine.base;

import org.apache.turbine.modules.screens.VelocitySecureScreen;

public abstract class BaseSecureScreen extends VelocitySecureScreen {
}
