package com.cyrarix.project.pos.layout.milestone;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.layout.grid.TechnicalColumnRenderer;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;

/**
 * Grid whose row "open" command is disabled for any row the configured edit component is not
 * allowed to show, so rows a user cannot see cannot be edited either.
 */
public class POSSecurityCheckingGridComponent extends GridComponent {

	/**
	 * Image used for the open command whenever it is not executable.
	 */
	protected static final ThemeImage IMAGE_EDIT_DISABLED = Icons.EDIT_DISABLED;

    /**
	 * Creates a {@link POSSecurityCheckingGridComponent} from configuration.
	 * 
	 * @param context
	 *        The context to create in.
	 * @param someAttrs
	 *        The configuration.
	 * 
	 * @see GridComponent#GridComponent(InstantiationContext,
	 *      com.cyrarix.element.layout.grid.GridComponent.Config)
	 */
    public POSSecurityCheckingGridComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}
	
    /**
     * Special renderer that tests the executability of an actual milestone. If the milestone cannot
     * be displayed (due to security), it cannot be edited either.
     */
    public static class POSMilestoneTechnicalColumnRenderer extends TechnicalColumnRenderer {

        /**
         * Creates a {@link POSMilestoneTechnicalColumnRenderer}.
         * 
         * @param grid
         *        The outer grid.
         */
        public POSMilestoneTechnicalColumnRenderer(GridComponent grid) {
            super(grid);
        }

        @Override
        protected CommandModel createOpenCommand(DisplayContext context, FormGroup row) {
            // Start from the default open command and only narrow it; executability is never
            // granted here, only withdrawn.
            CommandModel commandModel = super.createOpenCommand(context, row);
            // Set the disabled image before the security check so a command switched off below
            // already carries it.
            commandModel.setNotExecutableImage(IMAGE_EDIT_DISABLED);
            checkExecutability(commandModel, getGrid(), row);
            return commandModel;
        }

        /**
         * Checks if the current milestone may be edited (and is therefore executable)
         */
        protected void checkExecutability(CommandModel commandModel, GridComponent grid, FormGroup row) {
            MainLayout theMain = grid.getMainLayout();
            // The edit component is looked up by name in the main layout on each row render; the
            // visibility check is made against that component, not against this grid.
            LayoutComponent layout = theMain.getComponentByName(grid.getEditComponentName());
            Object rowObject = row.get(GridComponent.PROP_ATTRIBUTED);
            // Only the show right on the edit component decides; a row object the user may not see
            // gets the command disabled with a reason key.
            boolean canShow = GotoHandler.canShow(rowObject, layout);
            if (!canShow) {
                commandModel.setNotExecutable(I18NConstants.DISABLED);
            }
        }
    }
    

    /**
     * returns an {@link POSMilestoneTechnicalColumnRenderer} that tests if the user is allowed to
     * edit a milestone (shown in this row)
     */
    @Override
    protected TechnicalColumnRenderer createTechnicalColumnRenderer() {
        return new POSMilestoneTechnicalColumnRenderer(this);
    }
    
    /**
     * @see com.cyrarix.element.layout.grid.GridComponent#getExportTitle()
     */
	@Override
	protected String getExportTitle() {
		return getResString("exportTitle");
	}

}
