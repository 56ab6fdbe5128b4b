/* Stand-in for the maker's Turbine secure action base: Turbine's VelocitySecureAction, subclasses decide isAuthorized. */
package com.hc360.mmt.j2ee.turbine.base;

import org.apache.turbine.modules.actions.VelocitySecureAction;

public abstract class BaseSecureAction extends VelocitySecureAction {
}
