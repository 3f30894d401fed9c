package com.cyrarix.project.pos.layout.project;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.form.component.DefaultApplyAttributedCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.resources.ResourceHelper;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;

import java.util.List;

/**
 * Applies the persons assigned to a project element (responsible, managers, staff) and then
 * recalculates its resources: a person who is no longer assigned loses the values planned for
 * the element.
 */
public class POSApplyResourceAssignmentCommandHandler extends DefaultApplyAttributedCommandHandler {

	/**
	 * ID of the {@link POSApplyResourceAssignmentCommandHandler}.
	 */
	public static final String COMMAND_ID = "applyResourceAssignment";

	/**
	 * Create a new {@link POSApplyResourceAssignmentCommandHandler} from configuration.
	 */
	public POSApplyResourceAssignmentCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		if (!(model instanceof AbstractProjectElement)) {
			return super.storeChanges(component, formContext, model);
		}
		ResourceResolver theResolver = ResourceResolver.getInstance();
		List<Resource> theResources = theResolver.getPersonsFor((AbstractProjectElement) model);
		boolean changed = super.storeChanges(component, formContext, model);
		recalculateResources((AbstractProjectElement) model, theResolver, theResources);
		return changed;
	}

	/**
	 * Clears the planned values of the element for each of the given former resources that is no
	 * longer assigned to it.
	 * 
	 * @param anElement
	 *        The element whose assignment changed.
	 * @param aResolver
	 *        Resolves the persons now assigned to the element.
	 * @param someFormerResources
	 *        The persons assigned before the change.
	 */
	public void recalculateResources(AbstractProjectElement anElement, ResourceResolver aResolver,
			List<Resource> someFormerResources) {
		List<Resource> theCurrent = aResolver.getPersonsFor(anElement);
		for (Resource theResource : someFormerResources) {
			if (!theCurrent.contains(theResource)) {
				ResourceHelper.INSTANCE.clearResourceValuesFor(anElement, theResource);
			}
		}
	}
}
