package com.hc360.imgup.modules.layouts;

import org.apache.turbine.modules.layouts.VelocityOnlyLayout;
import org.apache.turbine.util.RunData;

/**
 * Default layout (Velocity Only)
 */
public class Default extends VelocityOnlyLayout
{
    /**
     * @see org.apache.turbine.modules.layouts.VelocityOnlyLayout#doBuild(RunData)
     */
    @Override
    public void doBuild(RunData data) throws Exception
    {
        super.doBuild(data);
    }
}
