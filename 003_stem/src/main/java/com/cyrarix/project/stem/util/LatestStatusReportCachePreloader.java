package com.cyrarix.project.stem.util;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.service.db2.FlexAttributeFetch;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.MilestonePreloader;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.model.export.Preloader;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Helper class to preload latest {@link StatusReport}s for list of {@link StatusBasedMSRange}s.
 * 
 * 
 */
public class LatestStatusReportCachePreloader  {

	public static final LatestStatusReportCachePreloader INSTANCE = new LatestStatusReportCachePreloader();

	/**
	 * Both types are looked up once at class load, so they must exist by the time this class is
	 * first used.
	 */
	private static final TLClass ME_PROJECT_ELT_ALL =
			ProjectRoot.getGlobalMetaElement("projElement.All");

	private static final TLClass ME_STATUSREPORT_ALL = MetaElementFactory.getInstance()
			.getGlobalMetaElement("StatusReports.all");

	/**
	 * Preloads the latest {@link StatusReport}s for the provided {@link StatusBasedMSRange}s and the meta
	 * attributes for the {@link StatusReport}s.
	 * 
     * @param preloadMetaAttrs
     *        whether the meta attributes of status report object should be preloaded.
     * @param preloadFlexAttrs
     *        Whether the Flexible attributes of status report object should be preloaded.
	 * @return never null but might be empty , if no {@link StatusReport} could be
	 *         found
	 */
    public Collection<StatusReport> preloadLatestReports(PreloadContext preloadContext, List<? extends Wrapper> msRanges,
			boolean preloadMetaAttrs, boolean preloadFlexAttrs) {
		// Association resolution must come first, because the attribute and flex preloads work on
		// the reports it returns.
		Collection<StatusReport> wrappers = resolveAssotiation(preloadContext, msRanges);

			if (preloadMetaAttrs) {
            MetaElementUtil.preloadAttributes(preloadContext, wrappers, getPreloadMetaAttributes());
			}
			if (preloadFlexAttrs) {
            FlexAttributeFetch.INSTANCE.prepare(preloadContext, wrappers);
		}
		return wrappers;
	}

	/**
	 * Resolves cached latest {@link StatusReport}s for the provided {@link StatusBasedMSRange}.
	 *
	 * @return never null but might be empty , if no {@link StatusReport}s could be
	 *         found
	 */
	private Collection<StatusReport> resolveAssotiation(PreloadContext preloadContext,
			List<? extends Wrapper> elements) {
		try {
			// Preloading the "latestReport" attribute of all elements in one pass lets
			// getStatusReportLast below read from the cache instead of querying each element.
			TLStructuredTypePart metaAttribute =
					MetaElementUtil.getMetaAttribute(ME_PROJECT_ELT_ALL, "latestReport");
			Preloader loader = new Preloader();
			AttributeOperations.getStorageImplementation(metaAttribute).getPreload().contribute(loader);
			loader.prepare(preloadContext, elements);
		} catch (NoSuchAttributeException ex) {
			// A missing attribute only skips the bulk preload; the loop below still resolves each
			// report individually.
			Logger.error("Failed to preload latest statusreports.", ex, MilestonePreloader.class);
		}
		// A set drops duplicates when several ranges share the same latest report.
		Collection<StatusReport> reports = new HashSet<>();
		for (Wrapper element : elements) {
			// Elements that are not StatusBasedMSRange and ranges without a latest report are
			// skipped, so the result may be empty but never null.
			if (element instanceof StatusBasedMSRange) {
				StatusReport latestReport = ((StatusBasedMSRange) element).getStatusReportLast();
				if (latestReport != null) {
					reports.add(latestReport);
				}
			}
		}

		return reports;
	}

	/**
	 * Returns the meta attributes of a {@link StatusReport} that should be preloaded.
	 */
	protected TLStructuredTypePart[] getPreloadMetaAttributes() {
		try {
			TLStructuredTypePart[] theResult =
					ArrayUtil.createArray(
							// Get meta attribute for milestone-range of status report.
							MetaElementUtil.getMetaAttribute(ME_STATUSREPORT_ALL, "msRange"),
							// Get meta attribute for date of status report.
							MetaElementUtil.getMetaAttribute(ME_STATUSREPORT_ALL, "date"),
							// Get meta attribute for tlTag of status report.
							MetaElementUtil.getMetaAttribute(ME_STATUSREPORT_ALL, "tlTag"));

			return theResult;
		} catch (NoSuchAttributeException ex) {
			Logger.error("Failed to get required meta attributes.", ex, LatestStatusReportCachePreloader.class);
			// If any one of the three attributes is missing, nothing is preloaded instead of a
			// partial set.
			return new TLStructuredTypePart[0];
		}
	}
}
