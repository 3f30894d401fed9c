/*
 * Meeting filter for project structure elements whose committee choice is limited to committees
 * related to the current element. createChartContext builds a POSMeetingFilterConfiguration. That
 * configuration registers a POSCommitteeProperty, which gathers committees linked to the element
 * or to any of its descendants, and committees collected upwards from the project's org unit.
 */
package com.cyrarix.project.pos.layout.meeting;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.layout.meeting.MeetingFilterComponent;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.committee.CommitteeFactory;
import com.cyrarix.committee.model.committee.CommitteeManager;
import com.cyrarix.committee.util.CommitteeUtil;
import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.view.component.AbstractProgressFilterComponent;
import com.cyrarix.reporting.view.component.property.WrapperListProperty;
import com.cyrarix.tool.boundsec.BoundComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link MeetingFilterComponent} that supports Project Model Elements.
 */
public class POSMeetingFilterComponent extends MeetingFilterComponent {

	/**
	 * Creates a new {@link POSMeetingFilterComponent}.
	 */
	public POSMeetingFilterComponent(InstantiationContext context, AbstractProgressFilterComponent.Config config)
			throws ConfigurationException {
		super(context, config);
	}

	/**
	 * Configuration based upon Project-Structure.
	 */
	public static class POSMeetingFilterConfiguration extends MeetingFilterComponent.MeetingFilterConfiguration {

		/**
		 * Creates a new {@link POSMeetingFilterConfiguration}.
		 */
		public POSMeetingFilterConfiguration(Object aModel, BoundComponent aComp, Date startDate, Date endDate, int depth,
				boolean deactivate, List<Committee> commList) {
			super(aModel, aComp, startDate, endDate, depth, deactivate, commList);
		}

		/**
		 * Replaces the inherited committee property with the project-aware POSCommitteeProperty
		 * under the name propertyCommittees.
		 */
		protected void addCommitteeProperty(BoundComponent aComp, List<Committee> commList, Object aModel) {
			addProperty(new POSCommitteeProperty("propertyCommittees", commList, aComp, aModel));
		}

	}

	/**
	 * {@link WrapperListProperty} supporting {@link Project}s.
	 */
	public static class POSCommitteeProperty extends WrapperListProperty {

		/**
		 * Model whose project structure decides which committees can be chosen; it is kept for
		 * getAllElements.
		 */
		private Object _contextModel;

		/**
		 * Creates a new {@link POSCommitteeProperty}.
		 */
		public POSCommitteeProperty(String name, List<Committee> initialValue, BoundComponent aComponent,
				Object ctxModel) {
			super(name, initialValue, false, aComponent);
			_contextModel = ctxModel;
		}

		/**
		 * For a project element, committees linked to the element and its subtree are merged with
		 * the org unit committees. The set removes duplicates, so the order of the returned list
		 * is not fixed. Any other model offers every committee.
		 */
		protected List<Committee> getAllElements() {
			if (this._contextModel instanceof AbstractProjectElement) {
				Set<Committee> committees = new HashSet<>();
				getPSPEltCommittees(committees, (AbstractProjectElement) this._contextModel);
				getOrgUnitCommittees(committees, (AbstractProjectElement) _contextModel);
				return CollectionUtil.toList(committees);
			}
			return CommitteeFactory.getInstance().getAllCommittees();
		}

		private void getPSPEltCommittees(Set<Committee> committees, StructuredElement pspElt) {
			for (StructuredElement elt : getRelevantContextElements(pspElt)) {
				committees.addAll(CommitteeManager.getInstance().getLinkedObjects(elt));
			}
		}

		/**
		 * Descendants are added first and the element itself last.
		 */
		private List<StructuredElement> getRelevantContextElements(StructuredElement pspElt) {
			List<StructuredElement> relevantElts = new ArrayList<>();
			getAllChilds(relevantElts, pspElt);
			relevantElts.add(pspElt);
			return relevantElts;
		}

		/**
		 * Recurses depth-first through getChildren; each child is appended before its own
		 * descendants.
		 */
		private void getAllChilds(List<StructuredElement> childs, StructuredElement contextModel) {
			List<? extends StructuredElement> children = contextModel.getChildren();
			childs.addAll(children);
			for (StructuredElement child : children) {
				getAllChilds(childs, child);
			}
		}

		private void getOrgUnitCommittees(Set<Committee> committees, AbstractProjectElement pspElt) {
			Project project = pspElt.getProject();
			// Reads the project's "orgUnit" attribute and casts it to OrgUnitAll; the committees
			// are collected upwards from that unit.
			OrgUnitAll orgUnit = (OrgUnitAll) project.getValue("orgUnit");
			committees.addAll(CommitteeUtil.collectCommitteesUpwards(orgUnit, null));
		}

	}
	
	/**
	 * The default filter covers the seven days starting now, with depth 3, deactivate set to false
	 * and no preselected committees.
	 */
	protected ChartContext createChartContext(Object aModel) {
		Date startDate = new Date();
		Date endDate = DateUtil.addDays(startDate, 7);
		return new POSMeetingFilterConfiguration(aModel, this, startDate, endDate, 3, false, new ArrayList<>());
	}
}
