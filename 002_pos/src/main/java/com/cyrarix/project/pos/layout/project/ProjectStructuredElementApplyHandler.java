/*
 * Extends the structured-element apply step for projects. The inherited store runs first. Then, if
 * the form's name field for a project was edited, the sort order is recomputed through an
 * overridable hook. Finally, an uploaded picture is stored when the form carries a picture field.
 * The returned flag combines the inherited result with the picture result, so a picture-only edit
 * still counts as a change.
 */
package com.cyrarix.project.pos.layout.project;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.structured.StructuredElementApplyHandler;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.Project;

/**
 * {@link CommandHandler} that handles POS specific stuff for applying an project form.
 * <p>
 * When the name of a project is changed, its sort order is updated.
 * </p>
 * 
 * @see POSUtil#setSortOrder
 */
public class ProjectStructuredElementApplyHandler extends StructuredElementApplyHandler {

	/** ID of the {@link ProjectStructuredElementApplyHandler}. */
	public final static String COMMAND = "projectApply";

	/**
	 * Create a new {@link ProjectStructuredElementApplyHandler}.
	 */
	public ProjectStructuredElementApplyHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Updates automatically all changeable properties of <code>model</code> from the values in
	 * <code>formContext</code> and their {@link FormField}s and updates also the picture.
	 * 
	 * @see #customizeSortOrder(Project)
	 * 
	 * @param component
	 *        Component that initiated storage.
	 * @param formContext
	 *        Source of the updated values.
	 * @param model
	 *        Object to store with its new values.
	 * 
	 * @return Whether any change has been performed.
	 */
	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		// The inherited store runs before the checks below, so the edited values are already
		// written to the model when the sort order is fixed.
		boolean result = super.storeChanges(component, formContext, model);

		if (model instanceof Project) {
			// Check if name was changed and update the sort order in this case.
			String fieldID = MetaAttributeGUIHelper.getAttributeID("name", (Project) model);

			// The hasMember check keeps getField from being asked for a field the form does not
			// contain; a form without the name field counts as unchanged, so the sort order is
			// left alone.
			boolean nameChanged = formContext.hasMember(fieldID) && formContext.getField(fieldID).isChanged();

			if (nameChanged) {
				// The sort order is fixed only after a name edit, so saves that touch other
				// attributes skip it.
				customizeSortOrder((Project) model);
			}

			// Save picture.
			if (formContext.hasMember("picture")) {
				// The limit passed to storePicture is 256 * 1024 = 262144. Using |= keeps result
				// true if the inherited store already changed something, even when no picture is
				// stored.
				result |= POSUtil.storePicture(formContext, (Wrapper) model, "picture", "pictureName", 256 * 1024L);
			}
		}
		return result;
	}

	/**
	 * Customization hook to fix the order of a project.
	 * 
	 * @param aModel
	 *        The model of the current edit component.
	 */
	protected void customizeSortOrder(Project aModel) {
		// fix order, if necessary
		POSUtil.setSortOrder(aModel);
	}
}
