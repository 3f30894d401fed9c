/*
 * Plans the costs of a POSProject that is CostUnitAware, showing either the current state or a
 * version marked by a BudgetVersionTag. The tag is the component's shared state: getProjectElement
 * and getCostTypeRoot swap the model for its tagged wrapper. As a result the date range, the cost
 * units and the cost root all follow the selected version, and the Excel export receives the tag
 * too. Choosing a version in the select field calls setTag, which drops the form context and
 * invalidates the component so it is rebuilt with the new tag. Switching to another model resets
 * the tag to null. The nested command and rule open and guard the version history.
 */
package com.cyrarix.project.cost.layout.project.budget;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.layout.model.CostTypePlanningExporter;
import com.cyrarix.project.cost.layout.model.CostUnitAware;
import com.cyrarix.project.cost.model.BudgetVersionTag;
import com.cyrarix.project.cost.model.CostRoot;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jfree.data.time.DateRange;

/**
 * Tool to input Budget-Data.
 */
public class ProjectBudgetInputComponent extends CostTypePlanningComponent {

	/** Field for budget version of displayed cost plan. */
	protected static final String FIELD_BUDGET_VERSION = "_version";

	/** BudgetVersionTag marking the budget plan which should be taken into account. */
	private BudgetVersionTag tag;

	/** Creates {@link ProjectBudgetInputComponent}. */
	public ProjectBudgetInputComponent(InstantiationContext context, Config someAtts) throws ConfigurationException {
		super(context, someAtts);
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		// Resetting after the inherited handling means a new model always starts with the untagged
		// budget.
		super.afterModelSet(oldModel, newModel);

		/* Use master budget version when another element was chosen. */
		this.tag = null;
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Only projects that implement CostUnitAware are accepted, since cost units are read
		// through that interface.
		return anObject instanceof POSProject && (anObject instanceof CostUnitAware);
	}

	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();

		Object theModel = getModel();
		// The version selector is added only when the model is a project element; a null field
		// from createBudgetVersionField is skipped.
		if (theModel instanceof AbstractProjectElement) {
			SelectField budgetVersionField = createBudgetVersionField((AbstractProjectElement) theModel, this.tag);
			if (budgetVersionField != null) {
				theContext.addMember(budgetVersionField);
			}
		}

		return theContext;
	}

	public AbstractProjectElement getProjectElement() {
		// With a tag set this returns the tag's wrapper for the project; otherwise it returns the
		// model itself.
		AbstractProjectElement project = (AbstractProjectElement) getModel();
		return getTaggedVersion(project);
	}

	@Override
	protected DateRange getDataRange() {
		return CostTypePlanningComponent.getDateRange(getProjectElement());
	}

	@Override
	protected List<CostUnitInternal> getCostUnits() {
		AbstractProjectElement projectElement = getProjectElement();
		// A tagged wrapper that is not CostUnitAware yields no cost units instead of failing.
		if (projectElement instanceof CostUnitAware) {
			return CostTypePlanningComponent.getCostUnits((CostUnitAware) projectElement);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	protected SelectField createCostUnitField() {
		CostUnitInternal theCostUnit = getCostUnit();
        Object theModel = getProjectElement();
        if (theModel instanceof CostUnitAware) {
			List<CostUnitInternal> theCostUnits = CostTypePlanningComponent.getCostUnits((CostUnitAware) theModel);
			return createCostUnitField(theCostUnits, theCostUnit);
        }
        return null;
    }

	@Override
	protected CostRoot getCostTypeRoot() {
		// The inherited root is replaced by its tagged version, in the same way as the project
		// element.
		CostRoot root = getTaggedVersion(super.getCostTypeRoot());
		
		return root;
	}

	/**
	 * BudgetVersionTag marking the budget plan which should be taken into account.
	 */
	public BudgetVersionTag getTag() {
		return this.tag;
	}

	/**
	 * Budget plan to display.
	 * 
	 * @param aTag
	 *        Set this to <code>null</code> to view the master budget.
	 */
	public void setTag(BudgetVersionTag aTag) {
		// Identity comparison: setting the same tag again does nothing, while a different tag
		// throws away the form context and invalidates the component.
		if (aTag != this.tag) {
			this.tag = aTag;
			removeFormContext();
			invalidate();
		}
	}

	/**
	 * Get the object without tagging if the tag field is <code>null</code>.
	 */
	protected <T> T getTaggedVersion(T anObject) {
		// Unchecked cast: the caller must expect the type that the tag's wrapper returns for the
		// object, and the object must be a Wrapper whenever a tag is set.
		return this.tag != null ? (T) this.tag.getWrapper((Wrapper) anObject) : anObject;
	}

	protected SelectField createBudgetVersionField(AbstractProjectElement anElement, BudgetVersionTag aBudgetVersion) {
		// Budget tags without security check.
		List<BudgetVersionTag> theBudgetTags = getBudgetTags(anElement, false);
		// With getBudgetTags as shown returning null, no version field is created; subclasses that
		// supply tags get the selector.
		if (theBudgetTags == null) {
			return null;
		}

		// A null version starts the field with nothing selected.
		List<BudgetVersionTag> theInitial =
			aBudgetVersion == null ? Collections.emptyList() : Collections.singletonList(aBudgetVersion);

		SelectField theField = FormFactory.newSelectField(FIELD_BUDGET_VERSION, theBudgetTags, false, theInitial, false);
		// The field is transient, stays active when its container is deactivated, and is disabled
		// while the component is in edit mode.
		theField.setInheritDeactivation(false);
		theField.setTransient(true);
		theField.setDisabled(isInEditMode());
        theField.addValueListener(new ValueListener() {
            
            @Override
            public void valueChanged(FormField aField, Object anOldValue, Object aNewValue) {
                // Selecting a version switches the displayed plan through setTag.
                Object theValue = CollectionUtil.getSingleValueFrom(aNewValue);
				ProjectBudgetInputComponent.this.setTag((BudgetVersionTag) theValue);
            }
        });

        theField.setOptionLabelProvider(new LabelProvider() {
			@Override
			public String getLabel(Object anObject) {
				BudgetVersionTag theTag = (BudgetVersionTag) anObject;
				// Options read as the version string, a colon, then the tag name.
				return theTag.getVersionString() + ": " + theTag.getName();
			}
		});
		return theField;
	}

	/**
	 * All budget version tags related to the given project element.
	 * 
	 * @param anElement
	 *        The project element for which all related version tag should be returned
	 * @param withSec
	 *        whether a security check should be applied
	 * 
	 * @return Currently always <code>null</code>, as no budget version tags are provided.
	 */
	protected List<BudgetVersionTag> getBudgetTags(AbstractProjectElement anElement, boolean withSec) {
		// Callers treat null as having no tags: the version field is not created, and the
		// executability rule disables the history command.
		return null;
	}

	@Override
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map arguments) {
		// The model is passed untagged; the selected tag is handed to the exporter along with the
		// chosen cost unit.
		POSProject project = (POSProject) getModel();
		CostUnitInternal costUnit = getCostUnit();
		CostTypePlanningExporter exporter = new CostTypePlanningExporter();
		BudgetVersionTag theTag = getTag();
		return exporter.getExcelExportData(project, costUnit, theTag);
	}

	/**
	 * Command to open the history of budget version tags
	 */
	public static class OpenBudgetTagVersionsCommandHandler extends AbstractCommandHandler {

		/**
		 * Runs only in view mode, and only when the component has budget version tags to show.
		 */
		private static final ExecutabilityRule EXEC_RULE = CombinedExecutabilityRule
			.combine(InViewModeExecutable.INSTANCE, HasBudgetVersionExecutabilityRule.INSTANCE);

		/**
		 * Creates {@link OpenBudgetTagVersionsCommandHandler} from configuration.
		 */
		public OpenBudgetTagVersionsCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
				Map<String, Object> someArguments) {
			if (aComponent instanceof ProjectBudgetInputComponent) {
				ProjectBudgetInputComponent theComp = (ProjectBudgetInputComponent) aComponent;
				// Navigates to the first tag, as fetched without a security check; a failed
				// navigation is only logged, and the command still returns the default result.
				List<BudgetVersionTag> theTags = theComp.getBudgetTags(theComp.getProjectElement(), false);
				BudgetVersionTag theTag = (BudgetVersionTag) CollectionUtil.getFirst(theTags);

				if (theTag != null && !aComponent.gotoTarget(theTag)) {
					Logger.error("Failed to display budget tag " + theTag, OpenBudgetTagVersionsCommandHandler.class);
				}
			}
			return HandlerResult.DEFAULT_RESULT;
		}

		@Override
		public ExecutabilityRule createExecutabilityRule() {
			return EXEC_RULE;
		}
	}

	/**
	 * {@link ExecutabilityRule} that checks whether a Budget tag version exists.
	 */
	public static class HasBudgetVersionExecutabilityRule implements ExecutabilityRule {

		/**
		 * Singleton instance.
		 */
		public static final HasBudgetVersionExecutabilityRule INSTANCE = new HasBudgetVersionExecutabilityRule();

		private HasBudgetVersionExecutabilityRule() {
			// Singleton constructor.
		}

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map someValues) {
			// A component outside view mode hides the command entirely rather than showing it
			// disabled.
			ExecutableState theState = InViewModeExecutable.INSTANCE.isExecutable(aComponent, model, someValues);
			if (theState.isExecutable()) {
				// When the component has a dialog parent, the check looks at its master instead.
				LayoutComponent theComp = aComponent.getDialogParent() == null ? aComponent : aComponent.getMaster();
				if (theComp instanceof ProjectBudgetInputComponent) {
					AbstractProjectElement theElement = ((ProjectBudgetInputComponent) theComp).getProjectElement();
					// Two checks in order: having no tags at all disables the command with the
					// "tags.empty" key, and having none left after the security check disables it
					// with "tags.security".
					if (CollectionUtil.isEmptyOrNull(((ProjectBudgetInputComponent) theComp).getBudgetTags(theElement, false))) {
						theState =
							ExecutableState.createDisabledState(aComponent.getResPrefix().key("tags.empty"));
						return theState;
					}
					if (CollectionUtil.isEmptyOrNull(((ProjectBudgetInputComponent) theComp).getBudgetTags(theElement, true))) {
						theState =
							ExecutableState.createDisabledState(aComponent.getResPrefix().key("tags.security"));
						return theState;
					}
				}
				// Components of other types, and ones passing both checks, keep the view-mode
				// state.
				return theState;
			} else {
				return ExecutableState.NOT_EXEC_HIDDEN;
			}
		}

	}
}
