/* Stand-in for the maker's Turbine screen base: Turbine's VelocityScreen. */
package com.hc360.mmt.j2ee.turbine.base;

import org.apache.turbine.modules.screens.VelocityScreen;

public abstract class BaseScreen extends VelocityScreen {
}
