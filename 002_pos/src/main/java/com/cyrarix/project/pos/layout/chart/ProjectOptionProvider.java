/*
 * Offers the allowed POS projects in a multi-select field and turns the chosen ones into their
 * risk items. For each selected risk holder, collectRiskItems loads the holder's subtree into a
 * preload context. It then asks RiskUtil to preload the risk items of those nodes and adds them to
 * a set shared across the selection. ProgramOptionProvider reuses collectRiskItems for its
 * projects.
 */
package com.cyrarix.project.pos.layout.chart;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.SubtreeLoader;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.risk.base.risks.RiskHolder;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.util.RiskUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link SelectionListProducer.SelectionListOptionProvider} for projects.
 * 
 */
public class ProjectOptionProvider extends AbstractOptionProvider {

	/** Singleton instance. */
	public static final ProjectOptionProvider INSTANCE = new ProjectOptionProvider();
	
	private static final String PROJECTS = "projects";

	private List<Object> getRisksFromProjects(List<?> selection) {
		// The set removes risk items that more than one selected project would add. Selected
		// entries that are not RiskHolders are ignored.
		Set<Object> result = new HashSet<>();
		for (Object obj : selection) {
			if (obj instanceof RiskHolder) {
				collectRiskItems(result, (RiskHolder) obj);
			}
		}
		return new ArrayList<>(result);
	}
	
	/**
	 * Collect all risk items in the given {@link RiskHolder} and its children.
	 */
	public static void collectRiskItems(Set<Object> result, RiskHolder holder) {
		// Holders that are not RiskItemVersionHolders add nothing to the result.
		if (holder instanceof RiskItemVersionHolder) {
			PreloadContext theContext = new PreloadContext();
			try {
				List<? extends Wrapper> theHolders = getHolderStructure(theContext, holder);
				result.addAll(RiskUtil.preloadRiskItems(theContext, theHolders, "Risk", true, false, true, true, true));
			}
			finally {
				// Closing in finally releases the context even when subtree loading or preloading
				// throws.
				theContext.close();
			}
		}
	}
	
	/**
	 * Load all nodes in the subtree under holder.
	 */
	private static List<RiskHolder> getHolderStructure(PreloadContext aContext, RiskHolder aHolder) {
		// A holder that is not a StructuredElement has no subtree to load, so the holder alone is
		// used.
		if (aHolder instanceof StructuredElement) {
			StructuredElement theHolder = (StructuredElement) aHolder;
			
			SubtreeLoader theLoader = new SubtreeLoader(aContext);
			theLoader.loadTree(theHolder);
			// The subtree loader fills the shared preload context, so the later preload call in
			// collectRiskItems works on the nodes loaded here.
			return CollectionUtil.dynamicCastView(RiskHolder.class, theLoader.getLoadedNodes());
		}
		return Collections.singletonList(aHolder);
	}
	
	@SuppressWarnings("javadoc")
	@Override
	protected String getFieldName() {
		return PROJECTS;
	}

	@SuppressWarnings("javadoc")
	@Override
	protected List<?> getOptions() {
		return POSProject.getAllAllowedPOSProjects();
	}

	@SuppressWarnings("javadoc")
	@Override
	protected List<Object> getResultFromSelection(List<?> selection) {
		return getRisksFromProjects(selection);
	}
	
}
