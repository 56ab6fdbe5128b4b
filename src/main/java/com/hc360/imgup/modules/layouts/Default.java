package com.hc360.imgup.modules.layouts;

import org.apache.ecs.ConcreteElement;
import org.apache.turbine.modules.ScreenLoader;
import org.apache.turbine.modules.layouts.VelocityOnlyLayout;
import org.apache.turbine.services.velocity.TurbineVelocity;
import org.apache.turbine.util.RunData;
import org.apache.turbine.util.template.TemplateNavigation;
import org.apache.velocity.context.Context;

/**
 * Default layout (Velocity Only)
 */
public class Default extends VelocityOnlyLayout
{
    /**
     * As VelocityOnlyLayout, except that a screen that wrote the whole response itself (a file to the
     * output stream, as screens.imgup.download_file does) ends the request without the layout taking the writer.
     *
     * @see org.apache.turbine.modules.layouts.VelocityOnlyLayout#doBuild(RunData)
     */
    @Override
    public void doBuild(RunData data) throws Exception
    {
        Context context = TurbineVelocity.getContext(data);
        ConcreteElement screen = ScreenLoader.getInstance().eval(data, data.getScreen());
        if (data.getResponse().isCommitted())
        {
            data.declareDirectResponse();
            return;
        }
        context.put("screen_placeholder", screen == null ? "" : screen.toString());
        context.put("navigation", new TemplateNavigation(data));
        data.getResponse().setLocale(data.getLocale());
        data.getResponse().setContentType(data.getContentType());
        data.getOut().print(TurbineVelocity.handleRequest(context, "layouts/" + data.getTemplateInfo().getLayoutTemplate()));
    }
}
