/*
 * Shows and edits KPI ratings for the goals assigned to a project element, where the component
 * model is a status report and the element is that report's owner. Table rows are the ratings
 * found by the superclass, kept only when they are marked as belonging to no risk item. A
 * placeholder rating is added for each qualitative or numeric goal KPI that has no such rating
 * yet. Rating keys are pinned to the report's revision once the report is no longer work in
 * progress. The nested command handler stores changed forms through the storage held in the form
 * context, and hidden "element" fields carry the goal holder of each row into the form. Concrete
 * subclasses only choose the storage.
 */
package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.model.FieldProvider;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.kpi.AssignedGoalKPIFilter;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.kpi.KPQualitative;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent;
import com.cyrarix.risk.layout.kpi.KPIRatingComponent;
import com.cyrarix.risk.layout.kpi.KPIRatingFieldProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link com.cyrarix.layout.form.component.Component} rating of
 * {@link com.cyrarix.risk.base.kpi.KPI}s to specified {@link #getRiskItemHolder() objects}.
 */
public abstract class AbstractProjectKPIRatingComponent extends KPIRatingComponent {

	/** Names of the columns of the rating table. */
	public static final String[] TABLE_COLUMN_NAMES = {"goal", "value", "comment"};

	/**
	 * Configuration interface for {@link AbstractProjectKPIRatingComponent}
	 * 
	 * @see com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent.Config
	 */
	public interface Config extends AbstractKPIRatingComponent.Config {

	/**
	 * Defaults the apply command to the project handler below, so configurations do not have to
	 * name it.
	 */
	@StringDefault(ApplyProjectKPIRatingCommandHandler.COMMAND_ID)
		@Override
	String getApplyCommand();

	}

	/**
	 * Command to apply changes to {@link com.cyrarix.risk.base.kpi.rating.AssignedKPIRating}.
	 * 
	 * @see com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler
	 */
	public static class ApplyProjectKPIRatingCommandHandler extends ApplyKPIRatingCommandHandler {

		/** Id of this {@link com.cyrarix.mig.html.layout.LayoutCommand} */
		public static final String COMMAND_ID = "applyProjectKPIRating";

		/**
		 * Create a new {@link ApplyProjectKPIRatingCommandHandler}.
		 */
		public ApplyProjectKPIRatingCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * @see com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler#storeChanges(com.cyrarix.mig.html.layout.LayoutComponent, com.cyrarix.layout.form.model.FormContext, java.lang.Object)
		 */
		@Override
		protected boolean storeChanges(LayoutComponent aMainLayout, FormContext aContext, Object aModel) {
			// An unchanged form, or a model that is not a status report, is reported as "nothing
			// stored" by returning false.
			if (!aContext.isChanged() || !(aModel instanceof StatusReport)) {
				return false;
			}
			StatusReport theReport = (StatusReport) aModel;
            // The storage is taken from the form context under PROP_STORAGE and cast without a
            // check, so whatever is stored there must be an AbstractRiskItemStorage.
            AbstractRiskItemStorage theStore = (AbstractRiskItemStorage) aContext.get(PROP_STORAGE);
			try {
                // The report's knowledge base is cast to CommitHandler and passed to the
                // superclass overload that does the actual storing.
                return storeChanges(aContext, null, theStore, (CommitHandler) theReport.getKnowledgeBase());
			} catch (DimensionalException ex) {
				// The checked exception is handed to reportProblem and its result is thrown, so
				// this path never returns a value.
				throw reportProblem(ex);
			}
		}

        @Override
        protected Set<Wrapper> getRelevantCacheObjects(Collection<? extends RiskItemRating> someRatings) {
            // Only goal holders that are Wrappers are collected; others are skipped, and the set
            // keeps one entry when several ratings share a holder.
            Set<Wrapper> theResult = new HashSet<>();
            for (RiskItemRating theRating : someRatings) {
                AssignedGoalHolder theItem = theRating.getAssignedGoalHolder();
                if (theItem instanceof Wrapper) {
                    theResult.add((Wrapper) theItem);
                }
            }
            return theResult;
        }

		@Override
		protected Map<String, FormField> getFormFields(FormTableModel aModel, int aRow, int aColumnSize) {
			Map<String, FormField> theResult = super.getFormFields(aModel, aRow, aColumnSize);

			// Adds a hidden "element" field with the row rating's goal holder, which
			// getAssignedGoalHolder later reads back; the cast throws if that holder is not a
			// RiskItemHolder.
			Object theRow = aModel.getRowObject(aRow);
			if (theRow instanceof RiskItemRating) {
                RiskItemHolder theElement = (RiskItemHolder) ((RiskItemRating) theRow).getAssignedGoalHolder();
				theResult.put("element", FormFactory.newHiddenField("element", theElement));
			}

			return theResult;
		}
		
		@Override
        protected RiskItemRating createRating(RiskItem anItem, AbstractRiskItemStorage aStore,
				Map<String, FormField> someFields, RiskItemRating aRating) {
            // A null result from the superclass is passed through unchanged; otherwise the rating
            // is flagged as belonging to no risk item, which is the flag findRatings filters on.
            DefaultRiskItemRating r = (DefaultRiskItemRating) super.createRating(anItem, aStore, someFields, aRating);
			if (r != null) {
                r.setNoRiskItem();
			}
			return r;
		}

		@Override
		protected AssignedGoalHolder getAssignedGoalHolder(FormField aField, RiskItemRating aRating,
				boolean aNewValue) {
			// With no element field the superclass decides; otherwise the hidden field's value,
			// written by getFormFields or createElementField, is the holder.
			if (aField == null) {
				return super.getAssignedGoalHolder(aField, aRating, aNewValue);
			}
            return (AssignedGoalHolder) aField.getValue();
        }

	}

	/**
	 * {@link FieldProvider} for {@link AbstractProjectKPIRatingComponent} to display and edit
	 * Actual {@link KPIRating}s for the represented {@link AssignedGoal}.
	 */
	public static class ProjectKPIActualRatingFieldProvider extends KPIRatingFieldProvider {

		@Override
		protected FormField createElementField(RiskItemRating aModel) {
			// Hidden, so each row carries its goal holder without displaying it.
			return FormFactory.newHiddenField("element", aModel.getAssignedGoalHolder());
		}

		@Override
		protected SelectField createKPIField(RiskItemRating aModel) {
			SelectField theField = super.createKPIField(aModel);
			// The KPI is shown so the user sees what a row rates, but it is immutable and cannot
			// be changed.
			theField.setVisible(true);
			theField.setImmutable(true);
			return theField;
		}
	}

	/**
	 * Create a {@link AbstractProjectKPIRatingComponent}.
	 * 
	 * @see com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent#AbstractKPIRatingComponent(InstantiationContext, Config)
	 */
	public AbstractProjectKPIRatingComponent(InstantiationContext aContext, Config aConfig)
			throws ConfigurationException {
		super(aContext, aConfig);
	}

	/**
	 * Access the {@link AbstractRiskItemStorage} to use by
	 * {@link com.cyrarix.risk.base.kpi.rating.AssignedKPIRating}s handled by this component.
	 * 
	 * @return The storage of the ratings handled by this component.
	 */
	@Override
	protected abstract AbstractRiskItemStorage getStorage();

	@Override
    protected boolean supportsInternalModel(Object anObject) {
        // Only a StatusReport is accepted, and only while the DBStorageRegistry module is active;
        // every other case returns false.
        if (DBStorageRegistry.Module.INSTANCE.isActive()) {
            if (anObject instanceof StatusReport) {
                return true;
            }
        }
		return false;
	}

	@Override
	protected String[] getColumnNames() {
		return TABLE_COLUMN_NAMES;
	}

	@Override
	public RiskItem getRiskItem() {
		// Ratings here are bound to a goal holder, not to a single risk item.
		return null;
	}
	
	@Override
	protected RiskItemRatingKey createRiskItemRatingKey(RiskItem anItem) {
        DefaultRiskItemRatingKey theKey = new DefaultRiskItemRatingKey();
        // The key is restricted to the one holder from getRiskItemHolder and then passed through
        // updateEntry for revision and flag.
        theKey.setAssignedGoalHolders(Collections.singleton((AssignedGoalHolder) getRiskItemHolder()));
		return updateEntry(theKey);
	}
	
	@Override
    protected List<RiskItemRating> getRowObjects(Object aModel) {
        // Stays empty when there is no model, so no placeholders are built either.
        List<RiskItemRating> theRatings = new ArrayList<>();
		Object currentModel = getModel();
		if (currentModel != null) {
			theRatings = super.getRowObjects(aModel);
			// getRatingKeys builds a new list on each call, so removing from it here changes
			// nothing else.
			List<RiskItemRatingKey> theTransient = this.getRatingKeys();
			RiskItemHolder theElement = getRiskItemHolder();
            for (RiskItemRating theEntry : theRatings) {
                // A key with only the KPI and Revision.CURRENT is built so that it matches the
                // keys from getRatingKeys, which set the same two values. For example, goal KPIs
                // A, B, C with stored ratings for A and C leave only B, giving one placeholder
                // row.
                DefaultRiskItemRatingKey ratingKey = new DefaultRiskItemRatingKey();
				ratingKey.setKPI(theEntry.getKPI());
				ratingKey.setRevision(Revision.CURRENT);
				theTransient.remove(ratingKey);
			}
			// Placeholders are built in memory only; they point to the current holder and are
			// flagged as belonging to no risk item.
			for (RiskItemRatingKey theGoal : theTransient) {
                DefaultRiskItemRating theEntry = new DefaultRiskItemRating();
				theEntry.setAssignedGoalHolder((AssignedGoalHolder) theElement);
				theEntry.setKPI(theGoal.getKPI());
				theEntry.setNoRiskItem();
				theRatings.add(theEntry);
			}
		}
		return theRatings;
	}

	/**
	 * Get the {@link RiskItemHolder} currently relevant to display {@link RiskItemRating}s for.
	 */
	protected RiskItemHolder getRiskItemHolder() {
		StatusReport theModel = getStatusReport();
		// Without a report the master component's model is used directly; in both cases the result
		// must be a RiskItemHolder or the cast throws.
		return (RiskItemHolder) ((theModel == null) ? getMaster().getModel() : theModel.getOwner());
	}
	
	/**
	 * Get the model of this {@link AbstractRatingComponent} as {@link StatusReport}
	 */
	protected StatusReport getStatusReport() {
		// Unchecked cast; supportsInternalModel only admits StatusReport models.
		return (StatusReport) getModel();
	}


	/**
	 * Restricts the given key to the revision of a finished status report and marks it as not
	 * belonging to a risk item.
	 */
	@Override
	protected RiskItemRatingKey updateEntry(DefaultRiskItemRatingKey anEntry) {
		StatusReport theReport = getStatusReport();
		// A finished report pins the key to the report's revision; a report in progress leaves the
		// revision already set on the key.
		if (theReport != null && !theReport.isWorkInProgress()) {
			anEntry.setRevision(theReport.getReportRevision());
		}
		anEntry.setNoRiskItem();
		return anEntry;
	}
	
    @Override
    protected RiskItemRating createEmptyRating(RiskItem anItem) {
        // Returns no empty rating, because rows for unrated goals come from the placeholders in
        // getRowObjects.
        return null;
    }

    /**
     * @see com.cyrarix.risk.layout.kpi.AbstractRatingComponent#findRatings(com.cyrarix.risk.base.RiskItem)
     */
    @Override
	protected List<RiskItemRating> findRatings(RiskItem anItem) {
        // Keeps only the superclass ratings flagged as belonging to no risk item, the same flag
        // createRating and updateEntry set.
        Collection<RiskItemRating> theRatings = super.findRatings(anItem);
        List<RiskItemRating> theResult = new ArrayList<>();
        for (RiskItemRating theEntry : theRatings) {
            if (theEntry.isNoRiskItem()) {
                theResult.add(theEntry);
            }
        }
        return theResult;
    }

    @Override
    protected FieldProvider createFieldProvider() {
		return new ProjectKPIActualRatingFieldProvider();
	}

    public List<RiskItemRatingKey> getRatingKeys() {
        // The holder must be an AbstractProjectElement; the cast throws otherwise.
        AbstractProjectElement theElement = (AbstractProjectElement) getRiskItemHolder();
		Collection<? extends AssignedGoal> theGoals = theElement.getAssignedGoals(false);
        // Keeps goals whose KPI is qualitative or numeric; goals with other KPI kinds get no key.
        AssignedGoalKPIFilter<AssignedGoal> kpiFilter = new AssignedGoalKPIFilter<>(
			FilterFactory.or(KPQualitative.FILTER, KPNumeric.FILTER));
        List<RiskItemRatingKey> theKeys = new ArrayList<>();
		for (AssignedGoal assignedGoal : theGoals) {
        	// The unbraced if guards only the add, so one key with Revision.CURRENT is built per
        	// accepted goal.
        	if(kpiFilter.accept(assignedGoal)) 
                theKeys.add(new DefaultRiskItemRatingKey(assignedGoal.getKPI(),
                        null, null, Revision.CURRENT));
		}
		return theKeys;
	}

}
