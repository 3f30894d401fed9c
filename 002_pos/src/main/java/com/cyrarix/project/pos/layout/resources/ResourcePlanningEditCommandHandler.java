package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.SwitchEditCommandHandler;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.HistoricDataDisableHistoricRule;
import com.cyrarix.tool.execution.InViewModeExecutable;
import com.cyrarix.tool.execution.NullModelDisabled;

import java.util.Map;

/**
 * Edit command for the {@link ResourcePlanningComponent}.
 */
public class ResourcePlanningEditCommandHandler extends SwitchEditCommandHandler {

    /**
     * {@link ExecutabilityRule} to check whether the user is allowed to perform this command.
     */
    public static final ExecutabilityRule EXEC_RESOURCE_EDIT_RULE =
        CombinedExecutabilityRule.combine(
            InViewModeExecutable.INSTANCE, NullModelDisabled.INSTANCE,
            HistoricDataDisableHistoricRule.INSTANCE,
            new ExecutabilityRule() {
                @Override
                public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
                    // Any other component is left to the three combined rules; the
                    // planning-specific checks below apply only to a ResourcePlanningComponent.
                    if (!(aComponent instanceof ResourcePlanningComponent)) {
                        return ExecutableState.EXECUTABLE;
                    }
                    // A single project element as model can always be edited here, whatever the
                    // filter settings are.
                    if (model instanceof AbstractProjectElement) {
                        return ExecutableState.EXECUTABLE;
                    }
                    ResourcePlanningFilterState filterState = ((ResourcePlanningComponent) aComponent).getFilterState();
                    // Editing is refused in ELEMENT mode, on the DURATION level, or when a person
                    // sum row is selected; in these views the shown values are not single editable
                    // entries.
                    if ((filterState.mode == ResourcePlanningConstants.Mode.ELEMENT)
                        || (filterState.level == ResourcePlanningConstants.Level.DURATION)
                        || (filterState.isPersonSumRow)) {
                        return ExecutableState.createDisabledState(
                            aComponent.getResPrefix().key("notEditable"));
                    }
                    return ExecutableState.EXECUTABLE;
                }
            }
        );

    /**
     * Command name of this handler.
     */
    public static final String COMMAND_ID = "editResourcePlanning";

    /**
     * Creates a new {@link ResourcePlanningEditCommandHandler} instance.
     */
    public ResourcePlanningEditCommandHandler(InstantiationContext context, Config config) {
        super(context, config);
    }

    /**
     * Returns the shared static rule, so every instance of this handler uses the same combined
     * checks.
     */
    public ExecutabilityRule createExecutabilityRule() {
        return EXEC_RESOURCE_EDIT_RULE;
    }

    /**
     * Handles the switch to the edit mode within the ResourcePlanningComponent.
     * @param aContext the current display context
     * @param aComponent the current layout component
     * @param model the model
     * @param someArguments the command arguments
     * @return a HandlerResult created by the superclass
     */
    @Override
    public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent,
            Object model, Map<String, Object> someArguments) {
        // The superclass switches to edit mode first; the selectors are locked only after that
        // switch.
        HandlerResult result = super.handleCommand(aContext, aComponent, model, someArguments);
        // Mirrors the executability rule: for a single project element the selectors stay usable.
        if (!(model instanceof AbstractProjectElement) && aComponent instanceof ResourcePlanningComponent) {
            disableResourceAndModeSelector(aComponent);
        }
        return result;
    }

    /**
     * Disables the resource and mode selector.
     */
    private void disableResourceAndModeSelector(LayoutComponent aComponent) {
        // disable the resource selector
        FormGroup filterGroup = (FormGroup) ((ResourcePlanningComponent) aComponent).getFormContext().getMember("filterGroup");                 
        // The resource and mode selectors are locked so the filter cannot change while editing.
        // The field names must match the ones used in the filter state.
        SelectField resourceSelector = (SelectField) filterGroup.getField("resourceSelector"); 
        resourceSelector.setDisabled(true);
	    // disable the mode selector
        SelectField modeSelector = (SelectField) filterGroup.getField("modeSelector");
        modeSelector.setDisabled(true);   
    }
  
}
