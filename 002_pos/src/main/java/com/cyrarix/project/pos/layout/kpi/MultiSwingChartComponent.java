/*
 * Multiple-chart component that answers detail requests on any chart itself. displayObjects opens
 * the dialog component named in the configuration as a modal dialog, finds the table inside it,
 * and makes the clicked chart node's objects that table's model.
 */
package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.ResourceText;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.component.MultipleChartComponent;
import com.cyrarix.reporting.flex.chart.component.handler.OpenChartDetailsCommand;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.OpenModalDialogCommandHandler;

/**
 * {@link MultipleChartComponent} displaying multiple charts.
 *
 */
public class MultiSwingChartComponent extends MultipleChartComponent implements ChartConfigImageProvider.DetailDialogAware {
	
	/**
	 * Configuration for MultiSwingChartComponent.
	 *
	 */
    public interface Config extends MultipleChartComponent.Config {

    	/**
    	 * Name of the config property that describes the dialog component.
    	 */
    	String DIALOG_COMPONENT = "dialogComponent";
    	     
        /** The dialog to create. */
        @Name(DIALOG_COMPONENT)
        ComponentName getDialogComponent();
        
    }
	
	/**
	 * Create a {@link MultiSwingChartComponent} from the given configuration.
	 */ 
	public MultiSwingChartComponent(InstantiationContext context, Config config) throws ConfigurationException {
		super(context, config);
	}
	
	@Override
	public HandlerResult displayObjects(ImageField field, ChartNode node, DisplayContext commandContext) {
		// The dialog is looked up by the name configured under "dialogComponent".
		LayoutComponent dialog = getDialog(((Config) getConfig()).getDialogComponent());
		// The dialog title is the dialog's default resource key with ".title" appended.
		OpenModalDialogCommandHandler.openDialog(dialog.getDialogTopLayout(),
				new ResourceText(dialog.getDialogInfo().getDefaultI18N().suffix(".title")));
		// The table is searched for only after the dialog has been opened, by visiting the
		// dialog's whole component tree.
		OpenChartDetailsCommand.FindTableVisitor visitor = new OpenChartDetailsCommand.FindTableVisitor();
		dialog.acceptVisitorRecursively(visitor);
		visitor.getTable().setModel(node.getObjects());
		return HandlerResult.DEFAULT_RESULT;
	}
	
	@Override
	public boolean isResponsibleFor(ImageField field, ChartNode node) {
		// Claims every field and node, so this component handles all detail requests for its
		// charts.
		return true;
	}
	
}
