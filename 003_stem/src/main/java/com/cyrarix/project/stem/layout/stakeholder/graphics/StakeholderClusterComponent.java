/*
 * Shows the stakeholders behind one clicked cell of the stakeholder matrix chart. The component
 * accepts a chart click model only when its dialog parent sends it. createFormContext then maps
 * the click coordinates to a stakeholder type and a weighting, filters the project's relations by
 * both, and builds a form with a title, a count message and a table of the matching stakeholders.
 * Any existing form is removed whenever such a model is set or deleted, so the form is rebuilt for
 * each new click.
 */
package com.cyrarix.project.stem.layout.stakeholder.graphics;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.reporting.report.view.producer.MatrixChartClickVO;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * Component for the stakeholder cluster.
 * <p>
 * This component is used to show, which relations, this means which stakeholders, are corresponding
 * to the cluster.
 * </p>
 */
public class StakeholderClusterComponent extends FormComponent {
	/**
	 * Field names; the title and message texts are looked up under these names as keys below the
	 * component's resource prefix.
	 */
	public static final String TITLE_FIELD = "titleField";
	
	public static final String MESSAGE_FIELD = "messageField";
	
	public static final String STAKEHOLDER_TABLE = "stakeholderTable";

	/**
	 * Create a new {@link StakeholderClusterComponent} taking the creation context and the
	 * configuration.
	 * 
	 * @param context
	 *        Creation context
	 * @param atts
	 *        Configuration
	 * @throws ConfigurationException
	 *         If the configuration is faulty.
	 */
	public StakeholderClusterComponent(InstantiationContext context, Config atts)
			throws ConfigurationException {
		super(context, atts);
	}

	/**
	 * Creates the {@link FormContext} containing the table.
	 */
	@Override
	public FormContext createFormContext() {

		MatrixChartClickVO model = (MatrixChartClickVO) getModel();

		// No form context is produced when there is no click model or when the chart was not
		// showing a project.
		if (model == null) {
			return null;
		} else {
			// The horizontal click index selects the stakeholder type and the vertical index
			// selects the weighting, each as a position in the elements of its named fast list.
			// For example, a click at x 2, y 0 picks the third type and the first weighting.
			int theStakeIndex = model.getClickX();
			int theWeightingIndex = model.getClickY();
			Object theChartContextObject = model.getChartContext().getModel();
			if (theChartContextObject instanceof Project) {
				Project theProject = (Project) theChartContextObject;
				FastList theStaketypeList = FastList.getFastList("stakeholderRelation.types");
				FastList theWeightingList = FastList.getFastList("stakeholderRelation.weighting");
				Object theStaketype = theStaketypeList.elements().get(theStakeIndex);
				Object theWeighting = theWeightingList.elements().get(theWeightingIndex);
				return createFormContextFromClick(theProject, theStaketype, theWeighting);
			} else {
				return null;
			}
		}
	}

	private FormContext createFormContextFromClick(Project aProject, Object aStaketype, Object aWeighting) {
		FormContext theContext = new FormContext("stakeholderClusterContext", this.getResPrefix());
		String theStakeName = FastListElementLabelProvider.INSTANCE.getLabel(aStaketype);
		String theWeightingName = FastListElementLabelProvider.INSTANCE.getLabel(aWeighting);
		Iterator<StakeholderRelation> theIterator = StakeholderRelationManager.getStakeholderRelationsForProjectAsList(aProject).iterator();
		// The table shows the name and stakeholderType of each stakeholder, read through
		// WrapperAccessor, and offers a single page-size option of 0.
		TableConfiguration config = TableConfiguration.table();
		config.getDefaultColumn().setAccessor(WrapperAccessor.INSTANCE);
		config.setPageSizeOptions(new int[] {0});
		ObjectTableModel theTableModel = new ObjectTableModel(new String[] {
			"name", "stakeholderType"
		}, config, new ArrayList());
		while (theIterator.hasNext()) {
			StakeholderRelation theCurrent = theIterator.next();
			// A relation is kept only when both its type and its weighting equal the clicked
			// elements; Objects.equals lets a relation with no type or no weighting simply fail to
			// match.
			if (Objects.equals(theCurrent.getStaketype(), aStaketype)
				&& Objects.equals(theCurrent.getWeighting(), aWeighting)) {
				theTableModel.addRowObject(theCurrent.getStakeholder());
			}
		}
		StringField theTitleField = FormFactory.newStringField(TITLE_FIELD, true);
		theTitleField.setAsString(Resources.getInstance().getMessage(this.getResPrefix().key(TITLE_FIELD),
			new Object[] {theStakeName, theWeightingName}));
		StringField theMessageField = FormFactory.newStringField(MESSAGE_FIELD, true);
		// The count is taken after filtering, so the message states how many stakeholders the
		// table lists.
		theMessageField.setAsString(Resources.getInstance().getMessage(this.getResPrefix().key(MESSAGE_FIELD),
			new Object[] {String.valueOf(theTableModel.getRowCount())}));
		TableField theTable = FormFactory.newTableField(STAKEHOLDER_TABLE, theTableModel);
	
		theContext.addMember(theTitleField);
		theContext.addMember(theMessageField);
		theContext.addMember(theTable);
		return theContext;
	}
	
	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Only chart click models count as a model for this component.
		return anObject != null && anObject instanceof MatrixChartClickVO;
	}

	@Override
	protected boolean receiveModelCreatedEvent(Object aModel, Object aChangedBy) {
		// A click model counts only when the dialog parent sends it. The existing form is dropped
		// first so that createFormContext runs again for the new click; all other events get the
		// default handling.
		if (supportsInternalModel(aModel) && getDialogParent().equals(aChangedBy)) {
			if (hasFormContext()) {
				removeFormContext();
			}
			setModel(aModel);
			return true;
		}
		return super.receiveModelCreatedEvent(aModel, aChangedBy);
	}

	@Override
	protected boolean receiveModelDeletedEvent(Set<TLObject> models, Object aChangedBy) {
		// When a click model sent by the dialog parent is deleted, the form is dropped before the
		// default handling runs, and true is returned whatever that handling reports.
		if (models.stream().anyMatch(this::supportsInternalModel)
			&& getDialogParent().equals(aChangedBy)) {
			if (hasFormContext()) {
				removeFormContext();
			}
			super.receiveModelDeletedEvent(models, aChangedBy);
			return true;
		}
		return super.receiveModelDeletedEvent(models, aChangedBy);
	}
}
