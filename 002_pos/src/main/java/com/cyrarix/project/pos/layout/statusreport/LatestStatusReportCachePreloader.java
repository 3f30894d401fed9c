/*
 * Reads the same latest reports as its parent but preloads more of their attributes: range, date,
 * percent complete and tag, all looked up on "StatusReports.all". A shared INSTANCE is provided.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;

public class LatestStatusReportCachePreloader extends CurrentReferenceStatusReportCachePreloader {

	public static final LatestStatusReportCachePreloader INSTANCE = new LatestStatusReportCachePreloader();

	@Override
	protected TLStructuredTypePart[] getPreloadMetaAttributes() {
		try {
			TLClass me = MetaElementFactory.getInstance().getGlobalMetaElement("StatusReports.all");
			return ArrayUtil.createArray(MetaElementUtil.getMetaAttribute(me, "msRange"),
				MetaElementUtil.getMetaAttribute(me, "date"),
				MetaElementUtil.getMetaAttribute(me, "percentcomplete"),
				MetaElementUtil.getMetaAttribute(me, "tlTag"));
		}
		catch (NoSuchAttributeException ex) {
			// If any of the four lookups fails, the whole array is abandoned, so nothing is
			// preloaded rather than a partial set.
			Logger.error("Failed to get required meta attributes.", ex, LatestStatusReportCachePreloader.class);
			return new TLStructuredTypePart[0];
		}
	}

}
