/*
 * Status report resource provider whose links all target one goto component fixed at construction.
 * getLink hands each object to a WrapperResourceProvider bound to that component; labels and other
 * resources come unchanged from StatusReportResourceProvider.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.statusReport.StatusReportResourceProvider;

/**
 * StatusReportResourceProvider that creates links to a given goto component.
 * 
 */
public class GotoStatusReportResourceProvider extends StatusReportResourceProvider {

    public GotoStatusReportResourceProvider(LayoutComponent gotoComponent) {
        // The field is declared after the constructor but assigned here; it is never reassigned.
        _gotoComponent = gotoComponent;
    }

    /** {@link LayoutComponent} for which this LinkProvider provides links. */
    private LayoutComponent _gotoComponent;


    @Override
	public String getLink(DisplayContext context, Object anObject) {
        // A new WrapperResourceProvider is created for each link request.
        WrapperResourceProvider wrapperResourceProvider = new WrapperResourceProvider(_gotoComponent);
        return wrapperResourceProvider.getLink(context, anObject);
    }

}
