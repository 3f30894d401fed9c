package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.layout.grid.TechnicalColumnRenderer;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.io.IOException;

/**
 * {@link TechnicalColumnRenderer} of the {@link StatusReportGridComponent}.
 * 
 * <p>
 * Only rows of status reports can be opened in the edit component of the grid (a status report
 * editor); their technical column is written by the renderer of the grid's superclass. Rows of
 * project elements keep the technical column empty.
 * </p>
 */
public class StatusReportGridTechnicalColRenderer extends TechnicalColumnRenderer {

	private final Renderer<Object> _reportRenderer;

	/**
	 * Creates a {@link StatusReportGridTechnicalColRenderer}.
	 * 
	 * @param aGrid
	 *        The grid to render the technical column for.
	 * @param aReportRenderer
	 *        The renderer writing the technical column of the status report rows.
	 */
	public StatusReportGridTechnicalColRenderer(StatusReportGridComponent aGrid, Renderer<Object> aReportRenderer) {
		super(aGrid);
		_reportRenderer = aReportRenderer;
	}

	@Override
	public void write(DisplayContext aContext, TagWriter anOut, Object aValue) throws IOException {
		if (aValue instanceof FormGroup
			&& ((FormGroup) aValue).get(GridComponent.PROP_ATTRIBUTED) instanceof StatusReport) {
			_reportRenderer.write(aContext, anOut, aValue);
		}
	}
}
