/*
 * Empty abstract base that gives imgup screens BaseScreen's behavior unchanged.
 */
package com.hc360.imgup.common.j2ee.secure;

import com.hc360.mmt.j2ee.turbine.base.BaseScreen;

public abstract class ImgupScreen extends BaseScreen {
}
