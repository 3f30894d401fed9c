/*
 * Lets the user pick a status report's top issues from a tree rooted at the report's owning
 * project element, with issues and sub-elements as child nodes. Only POSIssue nodes can be
 * selected, because the options filter marks every other node as fixed. addFields builds the
 * field, seeds its selection from the report, and sets the table configurations for the inline
 * table and the selection dialog. saveFields writes the value back only when the field was
 * changed. Both tables start from the generic "me:riskItem.all" configuration plus the component's
 * configuration named after the field, and the dialog may also use a configuration named with the
 * "Popup" suffix.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.LabelComparator;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.selection.SelectDialogProvider;
import com.cyrarix.layout.form.util.FormFieldConstants;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.NoDefaultColumnAdaption;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.layout.table.provider.GenericTableConfigurationProvider;
import com.cyrarix.layout.tree.model.AbstractTreeModel;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.util.RiskUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds the tables for the top issues of a {@link StatusReport}.
 * 
 */
public class StatusReportDetailManagerTopIssues extends StatusReportDetailManager.AbstractStatusReportDetailManager implements
		FormFieldConstants {

	/**
	 * Appended to the field name, so the dialog configuration is looked up under "topIssuesPopup".
	 */
	private static final String POPUP_CONFIG_SUFFIX = "Popup";

	/** Default constructor, called for configuration. */
	public StatusReportDetailManagerTopIssues(InstantiationContext aContext, StatusReportDetailManager.DetailManagerConfig aConfig) {
		// default constructor for config
	}

	@Override
	public boolean saveFields(StatusReportComponent comp, StatusReport report, FormContext context) {
		// Delegates to saveTopIssues, which always returns true.
		return saveTopIssues(context, report);
	}

	private boolean saveTopIssues(FormContext context, StatusReport report) {
		// When the form has no topIssues member, nothing is written and saving still succeeds.
		if (context.hasMember("topIssues")) {
			FormField field = context.getField("topIssues");
			// An unchanged field is not written, so the report keeps its stored top issues
			// untouched.
			if (field.isChanged()) {
				report.setValue("topIssues", field.getValue());
			}
		}
		return true;
	}

	@Override
	public void addFields(StatusReportComponent comp, StatusReport report, FormContext context) {
		AbstractTreeModel<Object> options = createOptionTreeForTopIssues(report);
		SelectField field = FormFactory.newSelectField("topIssues", options, true, false);
		// The filter returns true for non-issues, which makes project and sub-element nodes fixed,
		// that is, shown but not selectable.
		field.setFixedOptions(TopIssuesTreeOptionsFilter.INSTANCE);

		// The initial selection comes from the report's current top issues, so the changed check
		// in saveTopIssues compares against them.
		field.initSelection(report.getTopIssues());
		field.setCustomOrder(true);
		// Options are ordered by their labels, using a comparator that caches labels.
		field.setOptionComparator(LabelComparator.newCachingInstance());
		// Sets the inline table configuration first, then the separate dialog configuration; the
		// two are independent.
		setTableConfigurationBuilder(comp, field);
		createPopUpSelectionTable(comp, field);
		context.addMember(field);
	}

	private AbstractTreeModel<Object> createOptionTreeForTopIssues(StatusReport report) {
		// The owner is cast without a check and becomes the tree root.
		AbstractProjectElement owningPSPElt = (AbstractProjectElement) report.getOwner();
		return new TopIssueSelectionTreeModel(owningPSPElt);
	}

	/**
	 * The table configuration builder sets the columns and disables filters and sorting of the
	 * table of the field.
	 * 
	 * @param comp
	 *        The component this table belongs to.
	 * @param field
	 *        The field for the selection.
	 */
	private void setTableConfigurationBuilder(StatusReportComponent comp, SelectField field) {
		// The component configuration is looked up by the field name, here "topIssues".
		TableConfigurationProvider xmlConfig = comp.lookupTableConfigurationBuilder(field.getName());
		TableConfigurationProvider genericTableConfigurationProvider = GenericTableConfigurationProvider
			.getTableConfigurationProvider("me:riskItem.all");
		// This adaption is combined last, and for every declared column it turns off sorting and
		// removes the filter provider.
		NoDefaultColumnAdaption suppressFilterAndSortingProvider = new NoDefaultColumnAdaption() {
			@Override
			public void adaptConfigurationTo(TableConfiguration table) {
				for (ColumnConfiguration col : table.getDeclaredColumns()) {
					col.setSortable(false);
					col.setFilterProvider(null);
				}
			}
		};

		// Combined in this order: generic riskItem configuration, component configuration, then
		// the sorting and filter suppression.
		TableConfigurationProvider configProvider = TableConfigurationFactory.combine(
			genericTableConfigurationProvider,
			xmlConfig,
			suppressFilterAndSortingProvider);
		field.setTableConfigurationProvider(configProvider);
	}

	/**
	 * Installs a table selection dialog on the given field. Here exists an additional
	 * configuration for pop-up display behaviour apart from field configuration.
	 * 
	 * @param comp
	 *        The component this field belongs to.
	 * @param field
	 *        The SelectorField getting the Dialog.
	 */
	private void createPopUpSelectionTable(StatusReportComponent comp, SelectField field) {
		// Replaces the default chooser with a table dialog whose configuration is set just below.
		field.setSelectDialogProvider(SelectDialogProvider.newTableInstance());
		TableConfigurationProvider tableConfigurationProvider =
			GenericTableConfigurationProvider.getTableConfigurationProvider("me:riskItem.all");
		TableConfigurationProvider xmlConfig = comp.lookupTableConfigurationBuilder(field.getName());
		// Same lookup as for the field, with the suffix added, for example "topIssues" plus
		// "Popup".
		TableConfigurationProvider popupConfig = comp.lookupTableConfigurationBuilder(field.getName()
			+ POPUP_CONFIG_SUFFIX);

		// Without a popup configuration, the dialog uses only the generic and field configurations
		// and keeps their sorting and filters, unlike the inline table.
		if (popupConfig == null) {
			field.setDialogTableConfigurationProvider(TableConfigurationFactory.combine(
				tableConfigurationProvider,
				xmlConfig));
		} else {
			field.setDialogTableConfigurationProvider(TableConfigurationFactory.combine(
				tableConfigurationProvider,
				xmlConfig,
				popupConfig));
		}
	}

	/**
	 * Marks all nodes in the tree which are not Issues as fixed, so they cannot be selected.
	 */
	public static class TopIssuesTreeOptionsFilter implements Filter<Object> {
		/** Singleton. */
		public static final TopIssuesTreeOptionsFilter INSTANCE = new TopIssuesTreeOptionsFilter();

		@Override
		public boolean accept(Object anObject) {
			// Returns true, meaning fixed, for every node that is not a POSIssue, including the
			// root project element.
			return !(anObject instanceof POSIssue);
		}

	}

	/**
	 * TreeModel for showing issues for selection
	 */
	public static class TopIssueSelectionTreeModel extends AbstractTreeModel<Object> {
		/** Root denotes the current project **/
		protected final Object _contextElt;

		/**
		 * 
		 * @param contextElt
		 *        a StructuredElement must be set as context
		 */
		public TopIssueSelectionTreeModel(Object contextElt) {
			// The root is stored as given; getParent compares nodes to it with equals.
			_contextElt = contextElt;
		}

		/**
		 * Always returns the given node.
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#getBusinessObject(java.lang.Object)
		 */
		@Override
		public Object getBusinessObject(Object node) {
			return node;
		}

		/**
		 * The root of the tree is the current context defined in the constructor.
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#getRoot()
		 */
		@Override
		public Object getRoot() {
			return _contextElt;
		}

		/**
		 * Returns all children of the given element. <br>
		 * 1.) All Issues of this element. <br>
		 * 2.) All subItems of this element. <br>
		 * A filter on the selection field makes all nodes which are not POSIssue unselectable.
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#getChildren(java.lang.Object)
		 */
		@Override
		@SuppressWarnings("unchecked")
		public List getChildren(Object parent) {
			// A new list is built on each call, so children are recomputed and re-sorted every
			// time, including from isLeaf.
			List<Object> children = new ArrayList<>();
			// Issues of a project are sorted with the POSIssue comparator before being added.
			if (parent instanceof POSProject) {
				// Issues for a POSProject
				List<Issue> issues = CollectionUtil.toList(((POSProject) parent).getIssues());
				Collections.sort(issues, POSIssue.getIssueComparator());
				children.addAll(issues);
			}
			// The type checks are independent ifs, not else-ifs, so a node's issues are added
			// before its structural children.
			if (parent instanceof POSSubElement) {
				// Issues for a POSSubElement
				List<Issue> issues = CollectionUtil.toList(((POSSubElement) parent).getIssues());
				Collections.sort(issues, POSIssue.getIssueComparator());
				children.addAll(issues);

			}
			// Structural children follow the issues and are added in the order getChildren returns
			// them, without sorting.
			if (parent instanceof AbstractProjectElement) {
				// Children for POSElements
				children.addAll(((AbstractProjectElement) parent).getChildren());
			}
			// Nodes of any other type, such as issues, get an empty list and are leaves.
			return children;
		}

		/**
		 * is always true here
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#childrenInitialized(java.lang.Object)
		 */
		@Override
		public boolean childrenInitialized(Object parent) {
			return true;
		}

		/**
		 * A Node is a leaf if it has not any children
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#isLeaf(java.lang.Object)
		 */
		@Override
		public boolean isLeaf(Object node) {
			// Computes the whole child list, including sorting, just to test for emptiness.
			return getChildren(node).isEmpty();
		}

		/**
		 * This model is always finite
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#isFinite()
		 */
		@Override
		public boolean isFinite() {
			return true;
		}

		/**
		 * If the given node is the same as the root the parent is null, else the version holder
		 * parent of an issue or the parent of a structured element.
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#getParent(java.lang.Object)
		 */
		@Override
		public Object getParent(Object node) {
			// The node must not be null, since equals is called on it; the root has no parent.
			if (node.equals(getRoot())) {
				return null;
			}
			Object theParent = null;
			// An issue's parent comes from its version holder; a structured element uses its own
			// parent, and any other node gets null.
			if (node instanceof POSIssue) {
				theParent = RiskUtil.getVersionHolderParent((POSIssue) node);
			} else if (node instanceof StructuredElement) {
				theParent = ((StructuredElement) node).getParent();
			}
			return theParent;
		}

		/**
		 * nothing needs reset here
		 * 
		 * @see com.cyrarix.layout.tree.model.TreeModel#resetChildren(java.lang.Object)
		 */
		@Override
		public void resetChildren(Object parent) {
			// nothing to reset
		}

	}
}
