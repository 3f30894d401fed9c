package com.cyrarix.project.stem.layout.stakeholder.relation;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.constraints.SelectionSizeConstraint;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.ExpandableStringField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.table.SortConfigFactory;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * EditComponent to edit Stakeholder relations of a project.
 */
public class StakeholderRelationEditComponent extends EditComponent
		implements ValueListener {

	/**
	 * Constant for the multiple select field, which represents all available stakeholders.
	 */
    public static final String RELATION_TABLE  = "relationTable";

	/**
	 * Map of the actual StakeholderRelations of the project, stakeholders are keys.
	 */
	private Map stakeholderRelationsMap;

	/**
	 * columns of the Tables.
	 */
    public static final String[] TABLE_COLUMNS = new String[] {
		"name",
		"description",
		"stakeType",
		"weighting"
	};

	/**
	 * Stays 0 when no text attribute "description" is found, which disables the length constraint
	 * on description fields.
	 */
	protected int maxDescriptionLength =0;

	/**
	 * Creates a new {@link StakeholderRelationEditComponent}.
	 * 
	 * @param someAttrs
	 *        controltag attributes.
	 * @throws ConfigurationException
	 *         if the configuration is inconsistent.
	 */
	public StakeholderRelationEditComponent(InstantiationContext context, Config someAttrs)
			throws ConfigurationException {
		super(context, someAttrs);
		// A missing meta element yields a null attribute, which isTextAttribute is expected to
		// reject, so the length stays 0.
		TLClass metaElement = MetaElementUtil.getMetaElement("StakeholderRelationMeta");
		try{
			TLStructuredTypePart metaAttribute = metaElement == null ? null :
				MetaElementUtil.getLocalMetaAttribute(metaElement,"description");
	        if (AttributeOperations.isTextAttribute(metaAttribute)) {
	        	maxDescriptionLength = AttributeOperations.getLength(metaAttribute);
	        }
		}catch (NoSuchAttributeException e) {
			Logger.error("",e,StakeholderRelationEditComponent.class);
		}
	}

	@Override
	protected String getMetaElementName() {
		return "projElement.Project";
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject instanceof Project;
	}

	@Override
	public FormContext createFormContext() {
		FormContext theFc = new FormContext("stakeholderRelationTable", getResPrefix());
		// Without a model the context holds no members at all, not even the relation table.
		if (getModel() != null) {
			// This map is also read by valueChanged and createStakeholderTableField, so it must be
			// set before the table field is created.
			this.stakeholderRelationsMap =
				StakeholderRelationManager.getStakeholderRelationsForProjectAsMap((Project)getModel());

			{
				// The table field must exist before the per-stakeholder fields, since its initial
				// selection is the key set of the relation map.
				theFc.addMember(createStakeholderTableField(theFc, RELATION_TABLE));

				// add fields for each stakeholder.
				Iterator it = this.stakeholderRelationsMap.keySet().iterator();
				while (it.hasNext()) {
					Stakeholder theStakeholder = (Stakeholder) it.next();
					addDynamicFieldsForStakeholder(theFc, theStakeholder,
						(StakeholderRelation) stakeholderRelationsMap.get(theStakeholder));
				}
			}
		}
		return theFc;
	}

	/**
	 * Creates the field which actually holds information about the assigned
	 * stakeholders.
	 * 
	 * @param aContext
	 *        the {@link FormContext} which to create the field in.
	 * @param aName
	 *        the name of the field in form context.
	 * @return the actual created field.
	 */
	protected SelectField createStakeholderTableField(FormContext aContext, String aName) {
		// Options are all contacts of type "Stakeholder"; the initial selection is the
		// stakeholders that already have a relation.
		SelectField theField = FormFactory.newSelectField(aName, ContactFactory.getInstance().
				getAllContacts("Stakeholder"), true,
				new ArrayList(this.stakeholderRelationsMap.keySet()), false);
		theField.addValueListener(this);
		theField.setTableConfigurationProvider(new TableConfigurationProvider() {

			@Override
			public void adaptConfigurationTo(TableConfiguration table) {
				// While editing, cells render without links so clicking a row does not navigate
				// away.
				if (isInEditMode()) {
					for (ColumnConfiguration config : table.getDeclaredColumns()) {
						config.setRenderer(ResourceRenderer.NO_LINK_INSTANCE);
					}
				}

				// Disable default filter provider.
				table.setDefaultFilterProvider(null);

				// Sort by name
				table.setDefaultSortOrder(
					Collections.singleton(SortConfigFactory.ascending("name")));

				table.
					setResPrefix(StakeholderRelationEditComponent.this.getResPrefix().append(
						"relationTable"));
			}

			@Override
			public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
				if (isInEditMode()) {
					// No links in the default column while editing.
					defaultColumn.setRenderer(ResourceRenderer.NO_LINK_INSTANCE);
				}

				// Disable default column filter provider.
				defaultColumn.setFilterProvider(null);
			}
		});
		return theField;
	}

	/**
	 * Callback method if the stakeholder selection changed. Removes the dynamic fields of
	 * deselected stakeholders and adds dynamic fields for newly selected stakeholders.
	 * 
	 * @param aField
	 *        the changed field
	 * @param oldValue
	 *        the old value.
	 * @param newValue
	 *        the new value.
	 */
	@Override
	public void valueChanged(FormField aField, Object oldValue, Object newValue) {
		FormContext theContext = getFormContext();
		// Both values are copied so the matching below can shrink them without altering the
		// field's own selection lists.
		List theRemoverList = new ArrayList((List) oldValue);
		List theAdderList = new ArrayList((List) newValue);

		// determine lists with changes and go through them.
		for (int i = 0; i < theRemoverList.size(); i++) {
			for (int j = 0; j < theAdderList.size(); j++) {
				if (theRemoverList.get(i) == theAdderList.get(j)) {
					theAdderList.remove(j--);
					theRemoverList.remove(i--);
					break; // inner structure changed, so break out
				}
			}
		}

		// clean up removed dynamic form fields and controls.
		Iterator theRemoverIterator = theRemoverList.iterator();
		while (theRemoverIterator.hasNext()) {
			Stakeholder theStakeholder = (Stakeholder) theRemoverIterator.next();
			removeDynamicFieldsForStakeholder(theContext, theStakeholder);
		}

		// add added stakeholders with dynamic fields and controls.
		Iterator theAdderIterator = theAdderList.iterator();
		while (theAdderIterator.hasNext()) {
			Stakeholder theStakeholder = (Stakeholder) theAdderIterator.next();
			// A newly selected stakeholder without an existing relation gets a null relation here,
			// so its fields start empty.
			addDynamicFieldsForStakeholder(theContext, theStakeholder,
				(StakeholderRelation) stakeholderRelationsMap.get(theStakeholder));
		}

	}

	/**
	 * Adds the dynamic FormFields and Controls for a given stakeholder.
	 * 
	 * @param aContext
	 *        the parent FormContext
	 * @param aStakeholder
	 *        the own stakeholder
	 * @param aRelation
	 *        the stakeholderRelation of this stakeholder
	 */
	protected void addDynamicFieldsForStakeholder(FormContext aContext,
			Stakeholder aStakeholder, StakeholderRelation aRelation) {
        // predefined String Values.
		List theStakes = FastList.getFastList("stakeholderRelation.types").elements();
		List theWeightings = FastList.getFastList("stakeholderRelation.weighting").elements();

		// create and add dynamic FormFields with specific names (aKey_name)
		// (i.e. getAttributeID("description", aStakeholder))
		//
		// the stable ID marker of each field is set to its attribute and stakeholder.

		ExpandableStringField theDescriptionField =
			FormFactory.newExpandableStringField(getAttributeID(
				"description", aStakeholder));
		// The marker ties the field's stable ID to attribute and stakeholder rather than to the
		// generated name.
		theDescriptionField.
			setStableIdSpecialCaseMarker(CollectionUtil.createList(new Object[] {"description",
				aStakeholder}));
		if(maxDescriptionLength>0)
			theDescriptionField.addConstraint(new StringLengthConstraint(0,maxDescriptionLength));
		aContext.addMember(theDescriptionField);

		// Single selection, mandatory, with exactly one chosen entry required by the size
		// constraint.
		SelectField theStakeField =
			FormFactory.newSelectField(getAttributeID("stakeType", aStakeholder),
				theStakes, false, true, false, new SelectionSizeConstraint(1));
		theStakeField.setStableIdSpecialCaseMarker(CollectionUtil.createList(new Object[] {"stakeType",
			aStakeholder}));
		theStakeField.setLabel(Resources.getInstance().getString(
			getResPrefix().key("relationTable.stakeType")));
		aContext.addMember(theStakeField);

		SelectField theWeightingField =
			FormFactory.newSelectField(getAttributeID("weighting", aStakeholder),
				theWeightings, false, true, false, new SelectionSizeConstraint(1));
		theWeightingField.setStableIdSpecialCaseMarker(CollectionUtil.createList(new Object[] {"weighting",
			aStakeholder}));
		theWeightingField.setLabel(Resources.getInstance().getString(
			getResPrefix().key("relationTable.weighting")));
		aContext.addMember(theWeightingField);

		// fill the fields with values if there exists a relation.
		if (aRelation != null) {
			String theDescription = aRelation.getDescription();
			if (!(StringServices.isEmpty(theDescription))) {
				theDescriptionField.setValue(theDescription);
			}
			Object theStaketype = CollectionUtil.getFirst(aRelation.getStaketype());
			theStakeField.setAsSingleSelection(theStaketype);
			Object theWeighting = CollectionUtil.getFirst(aRelation.getWeighting());
			theWeightingField.setAsSingleSelection(theWeighting);
		}
	}

	/**
	 * Removes the dynamic FormField's and Control's for a given stakeholder and its relation.
	 * 
	 * @param aContext
	 *        the parent FormContect
	 * @param aStakeholder
	 *        the stakeholder.
	 */
	protected void removeDynamicFieldsForStakeholder(FormContext aContext, Stakeholder aStakeholder) {
		FormMember theDescriptionField =
			aContext.getMember(getAttributeID("description", aStakeholder));
		FormMember theStakeField =
			aContext.getMember(getAttributeID("stakeType", aStakeholder));
		FormMember theWeightingField =
			aContext.getMember(getAttributeID("weighting", aStakeholder));

		Control theControl;
		// Controls are removed before their members, using the same relative name that the
		// accessor used as control key.
		if ((theControl = getControl(theDescriptionField.getRelativeName(aContext))) != null) {
			removeControl(theDescriptionField.getRelativeName(aContext));
		}

		if ((theControl = getControl(theStakeField.getRelativeName(aContext))) != null) {
			removeControl(theStakeField.getRelativeName(aContext));
		}

		if ((theControl = getControl(theWeightingField.getRelativeName(aContext))) != null) {
			removeControl(theWeightingField.getRelativeName(aContext));
		}

		// Expects all three fields to exist; a stakeholder removed without prior
		// addDynamicFieldsForStakeholder would fail on the null members above.
		aContext.removeMember(theDescriptionField);
		aContext.removeMember(theStakeField);
		aContext.removeMember(theWeightingField);
	}


	/**
	 * Creates an attribute name depending on the Wrapper and the attribute prefix given. The
	 * WrapperName is determined by {@link KBUtils#getWrappedObjectName(Wrapper)}.
	 * 
	 * @param attrPrefix
	 *        prefix of the attribute.
	 * @param aWrapper
	 *        the associated, distinguishing Wrapper.
	 * @return the attribute name.
	 */
	public static String getAttributeID(String attrPrefix, Wrapper aWrapper) {
		// Distinct stakeholders must have distinct wrapped object names, or their fields would
		// collide in the form context.
		return attrPrefix + "_" + KBUtils.getWrappedObjectName(aWrapper);
	}

	/**
	 * Returns the Id of a Control. For StakeholderRelationEditComponent this is the relative name
	 * of the member.
	 * 
	 * @param aObj
	 *        the FormMember to determine the control id for.
	 * @param aContext
	 *        the parent context of the elent.
	 * @return the control id as String
	 */
	public static String getControlID(FormMember aObj, FormContext aContext) {
		return aObj.getRelativeName(aContext);
	}

	private static String getString(FormMember aMember) {
		StringField theField = (StringField) aMember;
		return theField.getAsString();
	}

	private static List getSelection(FormMember aMember) {
		SelectField theField = (SelectField) aMember;
		return theField.getSelection();
	}

	private static Object getSingleSelection(FormMember aMember) {
		SelectField theField = (SelectField) aMember;
		return theField.getSingleSelection();
	}

	public interface Config extends EditComponent.Config {

		/**
		 * Ties the component's apply button to RelationsApplyCommandHandler by default.
		 */
		@StringDefault(RelationsApplyCommandHandler.COMMAND)
		String getApplyCommand();
	}

	/**
	 * Apply command handler for {@link StakeholderRelationEditComponent}.
	 */
	public static class RelationsApplyCommandHandler extends AbstractApplyCommandHandler {

		public static final String COMMAND = "stakeholderRelationsApply";

		/**
		 * Creates a {@link RelationsApplyCommandHandler} from configuration.
		 */
		public RelationsApplyCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
			Project theProject = (Project) model;
			// An unchanged form stores nothing and reports no change.
			if (formContext.isChanged()) {
				Map theStakeholderMap = StakeholderRelationManager
						.getStakeholderRelationsForProjectAsMap(theProject);
				SelectField theField = (SelectField) formContext.getMember(RELATION_TABLE);
				List theSelectedStakeholders = theField.getSelection();
				Iterator theIt = theSelectedStakeholders.iterator();
				while (theIt.hasNext()) {
					Stakeholder theStakeholder = (Stakeholder) theIt.next();
					// Removing from the freshly loaded map leaves only relations whose stakeholder
					// is no longer selected; those are deleted afterwards.
					StakeholderRelation theRelation =
						(StakeholderRelation) theStakeholderMap.remove(theStakeholder);
					// Newly selected stakeholders get a relation created before its values are
					// written.
					if (theRelation == null) {
						theRelation =
							StakeholderRelationManager.assignStakeholderToProject(theProject, theStakeholder);
					}
					String theDescription = getString(formContext.getMember(getAttributeID("description",
							theStakeholder)));
					FastListElement theStake =
						(FastListElement) getSingleSelection(formContext.getMember(getAttributeID(
							"stakeType", theStakeholder)));
					FastListElement theWeighting =
						(FastListElement) getSingleSelection(formContext.getMember(getAttributeID(
							"weighting", theStakeholder)));

					theRelation.setDescription(theDescription);
					theRelation.setStakeType(theStake);
					theRelation.setWeighting(theWeighting);
				}
				// relations of stakeholders that are no longer selected are deleted.
				theIt = theStakeholderMap.keySet().iterator();
				while (theIt.hasNext()) {
					Stakeholder theStakeholder = (Stakeholder) theIt.next();
					StakeholderRelation theRelation = (StakeholderRelation) theStakeholderMap.get(theStakeholder);
					theRelation.tDelete();
				}
				// Marks the project as modified even though only its relations changed.
				theProject.touch();
				return true;
			}
			return false;
		}
	}
	

	@Override
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(Map aArguments) {
		return null;
	}
}
