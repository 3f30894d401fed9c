// Stand-in for the host framework: the filter of a meeting list (time range, depth, committees).
package com.cyrarix.committee.layout.meeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.reporting.view.component.AbstractProgressFilterComponent;
import com.cyrarix.reporting.view.component.property.FilterProperty;
import com.cyrarix.reporting.view.component.property.WrapperListProperty;
import com.cyrarix.tool.boundsec.BoundComponent;

public class MeetingFilterComponent extends AbstractProgressFilterComponent {

	public MeetingFilterComponent(InstantiationContext context, AbstractProgressFilterComponent.Config config) {
		super(context, config);
	}

	/**
	 * The settings of the filter configuration of the model (see {@link #createChartContext(Object)}).
	 */
	@Override
	protected List<FilterProperty> createNewProperties() {
		ChartContext theContext = createChartContext(getModel());
		if (theContext instanceof MeetingFilterConfiguration) {
			return new ArrayList<>(((MeetingFilterConfiguration) theContext).getProperties());
		}
		return super.createNewProperties();
	}

	/** The settings of a meeting filter for a model. */
	public static class MeetingFilterConfiguration extends FilterVO {

		private final Date _startDate;

		private final Date _endDate;

		private final int _depth;

		private final boolean _deactivated;

		private final List<WrapperListProperty> _properties = new ArrayList<>();

		/**
		 * @param aModel
		 *        The model the meetings are shown for.
		 * @param aComp
		 *        The component showing the filter.
		 * @param startDate
		 *        The start of the time range shown.
		 * @param endDate
		 *        The end of the time range shown.
		 * @param depth
		 *        How many levels below the model are taken into account.
		 * @param deactivate
		 *        Whether the filter is switched off.
		 * @param commList
		 *        The committees chosen at first.
		 */
		public MeetingFilterConfiguration(Object aModel, BoundComponent aComp, Date startDate, Date endDate, int depth,
				boolean deactivate, List<Committee> commList) {
			super(aModel);
			_startDate = startDate;
			_endDate = endDate;
			_depth = depth;
			_deactivated = deactivate;
			addCommitteeProperty(aComp, commList, aModel);
		}

		/** Adds the property to choose the committees from. */
		protected void addCommitteeProperty(BoundComponent aComp, List<Committee> commList, Object aModel) {
			addProperty(new WrapperListProperty("propertyCommittees", commList, false, aComp));
		}

		/** Adds the given property to the settings. */
		protected void addProperty(WrapperListProperty aProperty) {
			_properties.add(aProperty);
		}

		/** How many levels below the model are taken into account. */
		public int getDepth() {
			return _depth;
		}

		/** The settings added by {@link #addProperty(WrapperListProperty)}. */
		public List<WrapperListProperty> getProperties() {
			return new ArrayList<>(_properties);
		}
	}
}
