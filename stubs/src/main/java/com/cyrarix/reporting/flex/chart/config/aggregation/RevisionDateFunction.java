// Stand-in for the host framework: the value of objects is the date (in milliseconds) of the revision they are seen in.
package com.cyrarix.reporting.flex.chart.config.aggregation;

import java.util.List;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.model.TLObject;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.util.Resources;

public class RevisionDateFunction implements AggregationFunction {

	private static final RevisionDateFunction INSTANCE = new RevisionDateFunction();

	/**
	 * The function instance.
	 */
	public static RevisionDateFunction instance() {
		return INSTANCE;
	}

	/**
	 * The latest revision date of the given objects; now for objects seen in their current state.
	 */
	@Override
	public Number calculate(Partition aParent, List<?> someObjects) {
		Long theResult = null;
		for (Object theObject : someObjects) {
			if (theObject instanceof TLObject) {
				Revision theRevision = WrapperHistoryUtils.getRevision((TLObject) theObject);
				long theDate = theRevision.isCurrent() ? System.currentTimeMillis() : theRevision.getDate();
				theResult = theResult == null ? theDate : Math.max(theResult, theDate);
			}
		}
		return theResult;
	}

	@Override
	public String getLabel() {
		return Resources.getInstance().getString(ResKey.legacy("reporting.chart.aggregation.revisionDate"));
	}

}
