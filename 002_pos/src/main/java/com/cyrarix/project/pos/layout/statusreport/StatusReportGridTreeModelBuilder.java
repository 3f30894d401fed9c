package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.statusreport.StatusReportGridFilterComponent.StatusReportGridFilterModel;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.TLContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Tree of the {@link StatusReportGridComponent}, built from a {@link StatusReportGridFilterModel}.
 * 
 * <p>
 * The root is the {@link StatusReportGridFilterModel#getFilterModel() element of the filter}.
 * Below each project element are its report in progress and its latest finished report (the
 * reference report), followed by its child elements. When
 * {@link StatusReportGridFilterModel#getShowOpenReportsOnly() only the open reports} are shown,
 * the root has the reports in progress of all elements of its structure (itself included) as
 * children, and there are no further levels.
 * </p>
 * 
 * <p>
 * The filter settings the tree was last built with are kept for the current user, see
 * {@link #getFilterSettings()}.
 * </p>
 */
public class StatusReportGridTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

	/**
	 * Property of the current user context holding the filter settings the grid was built with.
	 */
	private static final TypedAnnotatable.Property<StatusReportGridFilterModel> FILTER_SETTINGS =
		TypedAnnotatable.property(StatusReportGridFilterModel.class, "statusReportGridFilterSettings");

	/**
	 * Settings used when no grid has been built yet: no element, the whole tree.
	 */
	private static final StatusReportGridFilterModel DEFAULT_SETTINGS = new StatusReportGridFilterModel(null, false);

	/**
	 * The configuration of this builder.
	 */
	public interface Config extends PolymorphicConfiguration<StatusReportGridTreeModelBuilder> {
		// No further properties.
	}

	/**
	 * Creates a {@link StatusReportGridTreeModelBuilder} from configuration.
	 */
	public StatusReportGridTreeModelBuilder(InstantiationContext context, Config config) {
		// Nothing to configure.
	}

	/**
	 * The filter settings the status report grid was last built with for the current user.
	 * 
	 * @return The settings, never <code>null</code>: before the first build, settings without
	 *         element that show the whole tree.
	 */
	public static StatusReportGridFilterModel getFilterSettings() {
		StatusReportGridFilterModel theSettings = TLContext.getContext().get(FILTER_SETTINGS);
		return (theSettings == null) ? DEFAULT_SETTINGS : theSettings;
	}

	/**
	 * Root of the tree: the element of the given filter settings, which are kept for
	 * {@link #getFilterSettings()}.
	 */
	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		StatusReportGridFilterModel theSettings = (StatusReportGridFilterModel) businessModel;
		TLContext.getContext().set(FILTER_SETTINGS, theSettings);
		return theSettings.getFilterModel();
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		return aModel instanceof StatusReportGridFilterModel
			&& ((StatusReportGridFilterModel) aModel).getFilterModel() != null;
	}

	@Override
	public boolean supportsNode(LayoutComponent contextComponent, Object node) {
		return node instanceof AbstractProjectElement || node instanceof StatusReport;
	}

	@Override
	public Iterator<? extends Object> getChildIterator(Object node) {
		return getChildren(node).iterator();
	}

	/**
	 * The child rows of the given row, see the class comment.
	 */
	protected Collection<? extends Object> getChildren(Object node) {
		if (!(node instanceof AbstractProjectElement)) {
			return Collections.emptyList();
		}
		AbstractProjectElement theElement = (AbstractProjectElement) node;
		if (getFilterSettings().getShowOpenReportsOnly()) {
			if (theElement != getFilterSettings().getFilterModel()) {
				return Collections.emptyList();
			}
			List<StatusReport> theReports = new ArrayList<>();
			addOpenReports(theElement, theReports);
			return theReports;
		}
		List<Object> theChildren = new ArrayList<>();
		addIfNotNull(theChildren, theElement.getStatusReportInProgress());
		addIfNotNull(theChildren, theElement.getStatusReportLastClosed());
		theChildren.addAll(getChildElements(theElement));
		return theChildren;
	}

	@Override
	public Collection<? extends Object> getParents(LayoutComponent contextComponent, Object node) {
		AbstractProjectElement theRoot = getFilterSettings().getFilterModel();
		if (node instanceof StatusReport) {
			if (getFilterSettings().getShowOpenReportsOnly()) {
				return CollectionUtil.intoListNotNull(theRoot);
			}
			return CollectionUtil.intoListNotNull(((StatusReport) node).getOwner());
		}
		if (node instanceof AbstractProjectElement && node != theRoot) {
			return CollectionUtil.intoListNotNull(((AbstractProjectElement) node).getParent());
		}
		return Collections.emptyList();
	}

	/**
	 * The grid always keeps the filter settings as its model.
	 */
	@Override
	public Object retrieveModelFromNode(LayoutComponent contextComponent, Object node) {
		return contextComponent.getModel();
	}

	/**
	 * Adds the reports in progress of the given element and all elements below it, depth first.
	 */
	private void addOpenReports(AbstractProjectElement anElement, List<StatusReport> someReports) {
		addIfNotNull(someReports, anElement.getStatusReportInProgress());
		for (AbstractProjectElement theChild : getChildElements(anElement)) {
			addOpenReports(theChild, someReports);
		}
	}

	private List<AbstractProjectElement> getChildElements(AbstractProjectElement anElement) {
		List<AbstractProjectElement> theElements = new ArrayList<>();
		for (StructuredElement theChild : anElement.getChildren()) {
			if (theChild instanceof AbstractProjectElement) {
				theElements.add((AbstractProjectElement) theChild);
			}
		}
		return theElements;
	}

	private static <T> void addIfNotNull(List<? super T> someObjects, T anObject) {
		if (anObject != null) {
			someObjects.add(anObject);
		}
	}
}
