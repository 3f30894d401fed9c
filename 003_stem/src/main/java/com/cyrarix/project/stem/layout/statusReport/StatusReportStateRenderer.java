package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.layout.table.renderer.AlignmentRenderer;
import com.cyrarix.risk.base.kpi.BeaconSupport;

/**
 * {@link TableRenderer} for values of the state column.
 * 
 */
public class StatusReportStateRenderer extends AlignmentRenderer<Object> {

    public StatusReportStateRenderer() {
        // Centers the beacon rendering in the state column.
        super(BeaconSupport.BeaconRenderer.INSTANCE, "center");
    }
}
