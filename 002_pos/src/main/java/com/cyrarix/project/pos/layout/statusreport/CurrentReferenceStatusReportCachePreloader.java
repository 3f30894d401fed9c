/*
 * Collects the status reports that project elements reference through their "latestReport"
 * attribute and warms caches for them. preloadCurrentReferenceReports first bulk-loads
 * "latestReport" on all given elements, then reads the referenced reports. Optionally it preloads
 * the report attributes named by getPreloadMetaAttributes, which subclasses override, and the
 * reports' flex attributes into the same PreloadContext. A shared INSTANCE serves callers without
 * state.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.service.db2.FlexAttributeFetch;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.MilestonePreloader;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class CurrentReferenceStatusReportCachePreloader {

	public static final CurrentReferenceStatusReportCachePreloader INSTANCE =
		new CurrentReferenceStatusReportCachePreloader();

	public Collection<StatusReport> preloadCurrentReferenceReports(PreloadContext preloadContext,
			List<? extends Wrapper> elements, boolean preloadMetaAttrs, boolean preloadFlexAttrs) {
		Collection<StatusReport> wrappers;
		// Yields a set, so a report referenced by several elements is preloaded once.
		wrappers = resolveAssotiation(preloadContext, elements);
		if (preloadMetaAttrs) {
			// The attribute list may be empty when its lookup failed, in which case nothing extra
			// is loaded.
			MetaElementUtil.preloadAttributes(preloadContext, wrappers, getPreloadMetaAttributes());
		}
		if (preloadFlexAttrs) {
			FlexAttributeFetch.INSTANCE.prepare(preloadContext, wrappers);
		}
		return wrappers;
	}
	
	private TLClass getProjAllME() {
		return MetaElementFactory.getInstance().getGlobalMetaElement("projElement.All");
	}
	
	private TLClass getStatusReportAllME() {
		return MetaElementFactory.getInstance().getGlobalMetaElement("StatusReports.all");
	}

	/**
	 * Get the {@link StatusReport reports} references via "latestReport".
	 * <p>
	 * The "latestReport" attribute of the given elements is preloaded before it is read.
	 * </p>
	 * 
	 * @param elements
	 *        {@link AbstractProjectElement Project elements} which should be checked for their
	 *        {@link StatusReport}
	 */
	private Collection<StatusReport> resolveAssotiation(PreloadContext preloadContext,
			List<? extends Wrapper> elements) {
		try {
			TLStructuredTypePart metaAttribute = MetaElementUtil.getMetaAttribute(getProjAllME(), "latestReport");

			// Preload the "latestReport" attribute of all elements.
			MetaElementUtil.preloadAttributes(preloadContext, elements, new TLStructuredTypePart[] { metaAttribute });
		} catch (NoSuchAttributeException ex) {
			// A missing attribute is only logged; the loop below still reads each value, just
			// without the bulk preload.
			Logger.error("Failed to preload latest statusreports.", ex, MilestonePreloader.class);
		}

		Collection<StatusReport> reports = new HashSet<>();
		for (Object element : elements) {
			// Only StatusBasedMSRange elements are read, through a cast to AbstractProjectElement;
			// other elements and those without a latest report add nothing.
			if (element instanceof StatusBasedMSRange) {
				StatusReport latestReport = (StatusReport) ((AbstractProjectElement) element).getValue("latestReport");
				if (latestReport != null) {
					reports.add(latestReport);
				}
			}
		}
		return reports;
	}

	/**
	 * The attributes of the {@link StatusReport}s to preload.
	 */
	protected TLStructuredTypePart[] getPreloadMetaAttributes() {
		try {
			return ArrayUtil.createArray(
					MetaElementUtil.getMetaAttribute(getStatusReportAllME(), "msRange"));
		} catch (NoSuchAttributeException ex) {
			Logger.error("Failed to get required meta attributes.", ex,
				CurrentReferenceStatusReportCachePreloader.class);
			// An empty array lets the caller go on without preloading instead of failing the whole
			// preload.
			return new TLStructuredTypePart[0];
		}
	}

}
