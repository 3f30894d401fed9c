package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.basic.col.filter.TrueFilter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.cyrarix.element.layout.structured.StructuredElementTreeModel;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.AbstractFormContainer;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.reporting.util.ReportingLayoutUtil;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.common.tree.TreeInfo;
import com.cyrarix.reporting.common.tree.TreeInfoNode;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.tree.icon.KeyProvider;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.ComponentDataContext;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Produces a {@link TreeInfo} from a {@link StructuredElement}.
 */
public class TreeInfoDataSource implements ChartDataSource<ComponentDataContext>, InteractiveBuilder<TreeInfoDataSource, ChartContextObserver> {

	/** {@link ResPrefix} */
	public static final ResPrefix RES_PREFIX = ResPrefix.legacyClassLocal(TreeInfoDataSource.class);

	/**
	 * Configuration contract to inject the {@link #getDataSource() wrapped data source} and
	 * additional parameters for tree generation.
	 * 
	 */
	public interface Config extends PolymorphicConfiguration<TreeInfoDataSource> {

		String TREE_DEPTH = "tree-depth";

		/**
		 * Configuration part for the data source, which produces a set of containing one single
		 * {@link StructuredElement}.
		 */
		@InstanceFormat
		ChartDataSource<DataContext> getDataSource();

		@Override
		@ClassDefault(TreeInfoDataSource.class)
		Class<TreeInfoDataSource> getImplementationClass();

		/**
		 * Maximal number of tree elements to show, <code>-1</code> for no limit.
		 */
		@IntDefault(400)
		int getMaxElementCount();

		/**
		 * If <code>true</code>, the names are not visible in the tree component.
		 */
		@BooleanDefault(false)
		boolean getSuppressName();

		/**
		 * The maximal number of available icons.
		 */
		@IntDefault(4)
		int getIconCount();

		/**
		 * Initial tree depth.
		 */
		@IntDefault(2)
		@Name(TREE_DEPTH)
		int getTreeDepth();
		
		/**
		 * Initial tree depth.
		 */
		void setTreeDepth(int treeDepth);

		/** As delivered by {@link StructuredElementTreeModel#getTreeFilter()}. */
		@InstanceFormat
		@InstanceDefault(TrueFilter.class)
		Filter<? super StructuredElement> getTreeFilter();

		/** Value given in {@link #getTreeFilter()}. */
		void setTreeFilter(Filter<? super StructuredElement> treeFilter);

		/**
		 * Maximal tree depth.
		 */
		@IntDefault(-1)
		int getMaxTreeDepth();

		/**
		 * @see #getMaxTreeDepth()
		 */
		void setMaxTreeDepth(int maxTreeDepth);

		/**
		 * Number of status reports (of the project) that should be visible in the chart.
		 */
		@IntDefault(10)
		int getVisibleNumberOfObjects();

	}

	/**
	 * Function that computes the color for a {@link StatusReport} using the related value of the
	 * related beacon.
	 */
	public static class BeaconValueKeyProvider extends KeyProvider {

		@Override
		public Object getKey(ChartNode node) {
			// Only the first object of the node is used; the node is expected to hold exactly one
			// status report, as the date partitions build them.
			StatusReport report = (StatusReport) CollectionUtil.getFirst(node.getObjects());

			return getBeaconState(report);
		}

		/**
		 * Computes the color index for the given {@link StatusReport}.
		 * 
		 * @param aReport
		 *        The {@link StatusReport} providing the value of the beacon defining the index.
		 * @return The color index for the given {@link StatusReport}.
		 */
		private int getBeaconState(StatusReport aReport) {
			FastListElement beacon = getBeaconElement(aReport);

			Double val = BeaconSupport.getInstance().getBeaconValueAsNumber(beacon, true);
			// A missing beacon value maps to state 0.
			int state = (val == null) ? 0 : val.intValue();

			if (aReport.isWorkInProgress()) {
				// Work-in-progress reports are shifted by 10 so they get separate keys, e.g.
				// beacon value 2 becomes 12.
				state = Integer.valueOf(state + 10);
			}

			return state;
		}

		/**
		 * Collects the {@link FastListElement} holding the value for the beacon.
		 * 
		 * @param aReport
		 *        The {@link StatusReport} in question.
		 * @return The {@link FastListElement} holding the value for the beacon.
		 */
		private FastListElement getBeaconElement(StatusReport aReport) {
			return (FastListElement) StatusReportAccessor.INSTANCE.getValue(aReport, "Overall");
		}

	}

	private final Config _config;

	/**
	 * Counts nodes added in the current conversion; reset to 1 for each new root, so this instance
	 * is not meant for concurrent conversions.
	 */
	private int _nodeCount;

	/**
	 * Create a {@link TreeInfoDataSource}.
	 * 
	 * @param aContext
	 *        not used.
	 * @param aConfig
	 *        injects (only) the {@link Config#getDataSource()} that delivers a single
	 *        {@link StructuredElement} as wrapped input for this data source.
	 */
	public TreeInfoDataSource(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * Computes the index for the given {@link StructuredElement} icon within the tree info.
	 * 
	 * @param aCurrent
	 *        the {@link StructuredElement} to compute the icon for.
	 * @param aDepth
	 *        the depth of the icon.
	 * @return the icon index: 0 for project root, 1 for project, 2 for sub project, 3 for work
	 *         package, 4 for order, and 2 for all other elements.
	 */
	protected int getIconIndex(StructuredElement aCurrent, int aDepth) {
		// The key combines structure name and element type, e.g. "projElement.Project"; the depth
		// argument does not influence the result.
		String type = aCurrent.getStructureName() + "." + aCurrent.getElementType();

		if ("projElement.ProjectRoot".equals(type)) {
			return 0;
		}
		if ("projElement.Project".equals(type)) {
			return 1;
		}
		if ("projElement.Subproject".equals(type)) {
			return 2;
		}
		if ("projElement.Workpackage".equals(type)) {
			return 3;
		}
		if ("projElement.Order".equals(type)) {
			return 4;
		}
		// Unknown types share the sub project icon index.
		return 2;
	}

	@Override
	public Collection<? extends Object> getRawData(ComponentDataContext context) {
		Collection<? extends Object> rawData = getConfig().getDataSource().getRawData(context);
		// An empty source gives an empty result; otherwise exactly one structured element is
		// expected.
		if (rawData.isEmpty()) {
			return Collections.emptyList();
		}
		assert rawData.size() == 1;
		LayoutComponent tree = context.getComponent().getMaster();
		StructuredElementTreeModel treeModel = ReportingLayoutUtil.getTreeModelFromMaster(tree);
		// Takes over the master tree's filter so the chart shows the same children as the tree;
		// without a tree model the configured filter stays.
		if (treeModel != null) {
			Filter<? super StructuredElement> treeFilter = treeModel.getTreeFilter();
			if (treeFilter == null) {
				treeFilter = FilterFactory.trueFilter();
			}
			getConfig().setTreeFilter(treeFilter);
		}
		StructuredElement model = (StructuredElement) CollectionUtil.getFirst(rawData);
		return Arrays.asList(getTreeInfos(model));
	}

	/**
	 * Converts the sub-tree starting from the given model according to the
	 * {@link #getConfig() configuration}.
	 * 
	 * @param anElement
	 *        the model to convert.
	 * @return the {@link TreeInfo} array with elements in reverse order, can contain an additional
	 *         SUPRESSED node if the visible items have to restricted.
	 */
	private TreeInfo[] getTreeInfos(StructuredElement anElement) {
		TreeInfoNode info = getTreeInfoNode(anElement);
		if (info == null) {
			return new TreeInfo[0];
		}
		// The reversed array puts the root last, so cutting from the front drops the
		// deepest-listed entries and keeps the root.
		TreeInfo[] infos = info.getReverseArray();
		int maxCount = getConfig().getMaxElementCount();
		// A limit of -1 disables truncation.
		if (maxCount > -1 && infos.length > maxCount) {
			TreeInfo[] result = new TreeInfo[maxCount + 1];
			int diff = infos.length - maxCount;
			// Keeps the last maxCount entries and shifts them to start at index 1, freeing index 0
			// for the placeholder.
			System.arraycopy(infos, diff, result, 1, maxCount);

			// adjust the parent indexes of the copied infos
			for (int pos = 1; pos <= maxCount; pos++) {
				// Parent indexes move by the same offset: an entry whose parent was at old index p
				// now points at p - diff + 1.
				result[pos].setParent(1 + result[pos].getParent() - diff);
			}
			// placeholder node for the suppressed elements
			result[0] = new TreeInfo("...", 3);
			result[0].setDepth(1);
			// the root node is the last in the reversed array -> maxCount
			result[0].setParent(maxCount);
			return result;
		}
		return infos;
	}

	/**
	 * Convertes the {@link StructuredElement} with the given parameters to a {@link TreeInfoNode}.
	 * If the number of nodes will be bigger than 500 then only the first 500 nodes are added to the
	 * tree.
	 * 
	 * @param anElement
	 *        The {@link StructuredElement} which should be converted.
	 * @return The converted {@link TreeInfoNode}.
	 */
	private TreeInfoNode getTreeInfoNode(StructuredElement anElement) {
		TreeInfoNode root = null;
		int treeDepth = getConfig().getTreeDepth();
		Filter<? super StructuredElement> filter = getConfig().getTreeFilter();
		if (anElement != null) {
			// Do not link elements in this data.
			String url = "";
			String tooltip = "";
			String name = anElement.getName();
			StructuredElement current = anElement;
			int depth = 0;
			/* Compute current depth, because the models depth is always 0, but it is required to
			 * show icons for the actual level */
			while (depth < 4 && !(current instanceof ProjectRoot)) {
				current = current.getParent();
				depth++;
			}

			if (getConfig().getSuppressName()) {
				name = "";
			}
			root = new TreeInfoNode(new TreeInfo(name, getIconIndex(anElement, depth), tooltip, url, tooltip, url, anElement));
			_nodeCount = 1;
			// The root is always at depth 0, whatever its position in the full hierarchy.
			root.getInfo().setDepth(0);	// first element is the root

			convertTree(root, anElement, treeDepth, filter);
		}
		return root;
	}

	/**
	 * Recursivly converts the children of the given {@link StructuredElement} and attaches them to
	 * the given {@link TreeInfoNode}, until the desired depth is reached or the whole element
	 * hierarchy has been converted.
	 * 
	 * @param aNode
	 *        The {@link TreeInfoNode} to attach the children to.
	 * @param aElement
	 *        The parent {@link StructuredElement} of the current level.
	 * @param treeDepth
	 *        The desired depth of the tree.
	 * @param filter
	 *        The {@link Filter} for the children.
	 */
	public void convertTree(TreeInfoNode aNode, StructuredElement aElement, int treeDepth, Filter<? super StructuredElement> filter) {
		// Stops descending once the node depth reaches the configured tree depth; depth 0
		// therefore yields just the root.
		if (aNode.getDepth() < treeDepth) {
			int maxIcons = getConfig().getIconCount();
			for (Object child : aElement.getChildren(filter)) {
				StructuredElement current = (StructuredElement) child;
				// Do not link elements in this data.
				String url = "";
				String tooltip = "";
				TreeInfoNode node =
					new TreeInfoNode(new TreeInfo(current.getName(), getIconIndex(current, Math.min(treeDepth + 1,
							maxIcons)), tooltip, url, tooltip, url, current));
				node.getInfo().setDepth(aNode.getDepth() + 1);

				// Avoid out of memory exceptions/very long results.
				if (_nodeCount < 500) {
					aNode.addChild(node);
					_nodeCount++;
				}

				convertTree(node, current, treeDepth, filter);

			}
		}
	}

	@Override
	public void createUI(FormContainer container, ChartContextObserver arg) {
		((AbstractFormContainer) container).setResources(RES_PREFIX);

		// Options start empty; they are filled when the model listener fires for the current
		// model.
		SelectField treeDepthField = FormFactory.newSelectField(Config.TREE_DEPTH, Collections.emptyList(), false, true, false, null);
		container.addMember(treeDepthField);

		Resources resources = Resources.getInstance();
		treeDepthField.setOptionLabelProvider(new LabelProvider() {

			@Override
			public String getLabel(Object object) {
				int treeDepth = ((Integer) object).intValue();
				ResPrefix resPrefix = ResPrefix.legacyString("pos.reporting.statusreport.overview.form.");
				if (treeDepth == 0) {
					return resources.getString(resPrefix.key("current"));
				} else {
					return (resources.getString(resPrefix.key("depth")) + " ") + (treeDepth);
				}
			}
			
		});
		treeDepthField.addValueListener(new ValueListener() {

			@Override
			public void valueChanged(FormField field, Object oldValue, Object newValue) {
				// Assumes a non-empty selection; clearing the field would fail on the null depth.
				Integer depth = (Integer) CollectionUtil.getFirst(newValue);
				getConfig().setTreeDepth(depth.intValue());
			}

		});

		ChartContextObserver.ModelListener listener = new ChartContextObserver.ModelListener() {

			@Override
			public void onModelChange(Object oldModel, Object newModel) {
				updateTreeDepth(treeDepthField, (StructuredElement) newModel);
			}
		};

		arg.addModelListener(listener);
		// Fires once for the current model so the options are set up before the first change
		// arrives.
		listener.onModelChange(null, arg.getModel());
	}

	void updateTreeDepth(SelectField depthField, StructuredElement element) {
		Object oldValue = depthField.getSingleSelection();
		List<Integer> options = getOptions(element);
		depthField.setOptions(options);
		// Keeps the user's previous depth when it is still valid for the new element.
		if (options.contains(oldValue)) {
			depthField.setAsSingleSelection(oldValue);
		} else if (!options.isEmpty()) {
			depthField.setAsSingleSelection(getDefaultValue(element, options));
		}
	}

	private Integer getDefaultValue(StructuredElement element, List<Integer> options) {
		// Clamps the preferred index to the last option; with empty options, such as a null
		// element, this fails with an index error.
		return options.get(Math.min(getInitTreeDepthIndex(element), options.size() - 1));
	}

	/**
	 * Collects possible values of tree depth.
	 * 
	 * @param anElement
	 *        The current {@link StructuredElement}
	 * @return List of {@link Integer}s of possible values of tree depth.
	 */
	private List<Integer> getOptions(StructuredElement anElement) {
		if (anElement == null) {
			return Collections.emptyList();
		}

		if (getConfig().getMaxTreeDepth() > -1) {
			// Manually set maximum tree depth.
			List<Integer> result = new ArrayList<>();
			// A fixed maximum gives the options 1 to max, e.g. 3 yields 1, 2, 3.
			for (int pos = 0; pos < getConfig().getMaxTreeDepth(); pos++) {
				result.add(Integer.valueOf(pos + 1));
			}
			return result;
		} else if (anElement.isRoot()) {
			// Only one possibility for root elements as the data will change, too.
			return Collections.singletonList(1);
		} else {
			return getTreeDepthOptions(anElement);
		}
	}

	/**
	 * Collects options for possible values of tree depth for the given {@link StructuredElement}.
	 * 
	 * @param anElement
	 *        The current {@link StructuredElement}
	 * 
	 * @return {@link List} of possible values of tree depth.
	 */
	private List<Integer> getTreeDepthOptions(StructuredElement anElement) {
		// Options run from 0 to depth - 1; a leaf element gives depth 1 and thus only option 0.
		int depth = getMaxDepth(anElement, 1);
		ArrayList<Integer> options = new ArrayList<>(depth);
		// We provide all possible values to make sure that initial tree depth will also be contained.
		for (int i = 0; i < depth; i++) {
			options.add(i);
		}
		return options;
	}

	/**
	 * Returns max children level of the current StructuredElement.
	 * 
	 * @param anElement
	 *        The current {@link StructuredElement}
	 * @param aDepth
	 *        The current depth.
	 * @return Max depth of the current {@link StructuredElement}
	 */
	private int getMaxDepth(StructuredElement anElement, int aDepth) {
		int maxDepth = aDepth;
		for (StructuredElement child : getChildren(anElement)) {
			maxDepth = Math.max(maxDepth, getMaxDepth(child, aDepth + 1));
		}
		return maxDepth;
	}

	/**
	 * Count number of {@link StructuredElement}s from current level (depth = 1) to the levels above
	 * till the maximal visible number of objects is reached (given in the {@link Config}). The
	 * resulting depth + 1 represents prefered initial tree depth.
	 * 
	 */
	private int getInitTreeDepthIndex(StructuredElement anElement) {
		List<StructuredElement> elements = getChildren(anElement);
		int index = 0;
		// Counts the element itself plus its children, then adds whole levels while the total
		// stays below the visible limit; e.g. limit 10 with 3 children and 5 grandchildren gives
		// index 1.
		int count = elements.size() + 1;
		List<? extends StructuredElement> previous = elements;
		while (count < getConfig().getVisibleNumberOfObjects() && previous.size() > 0) {
			List<StructuredElement> children = new ArrayList<>();
			for (StructuredElement child : previous) {
				children.addAll(getChildren(child));
			}
			// Appends to the list from getChildren, which is a fresh copy, so no cached list is
			// altered.
			elements.addAll(children);
			previous = children;
			count = elements.size();
			if (count < getConfig().getVisibleNumberOfObjects()) {
				index++;
			}
		}
		return index;
	}

	/**
	 * @param anElement
	 *        the element that should be searched for children
	 * @return List of new child elements
	 */
	private List<StructuredElement> getChildren(StructuredElement anElement) {
		// Copies the filtered children so callers may modify the returned list.
		return new ArrayList<>(CollectionUtil.dynamicCastView(StructuredElement.class, anElement.getChildren(
			getConfig().getTreeFilter())));
	}

	@Override
	public TreeInfoDataSource build(FormContainer container) {
		return this;
	}

}
