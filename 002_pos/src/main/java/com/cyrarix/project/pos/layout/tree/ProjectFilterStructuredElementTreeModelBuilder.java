/*
 * Builds the structured-element tree while restricting the root's children according to the
 * project filter stored in the personal configuration. The three filter fields are loaded in the
 * constructor and again whenever loadFilterSettingsFromPersConfig is called, so changed settings
 * take effect only after that call. getChildIterator applies them to the root alone and leaves
 * deeper levels unfiltered.
 */
package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.structured.DefaultStructuredElementTreeModelBuilder;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.project.Project;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * {@link DefaultStructuredElementTreeModelBuilder} extending with project filter exclusion data.
 * 
 */
public class ProjectFilterStructuredElementTreeModelBuilder extends DefaultStructuredElementTreeModelBuilder
		implements ProjectTreeFilterConstants {

	/**
	 * Only this single project should be displayed on the tree, instead of showing all projects and
	 * their contents.
	 */
	private Project _onlyShowSingleProject = null;

	/** Collection of {@link Project}s that are displayed in the tree. */
	private List<Project> _selectedElements = Collections.emptyList();

	/** Configuration constructor of this tree-model builder. */
	public ProjectFilterStructuredElementTreeModelBuilder(InstantiationContext context, Config config) {
		super(context, config);
		loadFilterSettingsFromPersConfig();
	}

	private boolean _invertFilter = false;

	@Override
	public Iterator<? extends StructuredElement> getChildIterator(StructuredElement node) {
		if (node.isRoot()) {
			// A single project overrides the selection; with no single project and an empty
			// selection, all root children are shown.
			if (_onlyShowSingleProject != null) {
				return Collections.singletonList(_onlyShowSingleProject).iterator();
			} else if (!_selectedElements.isEmpty()) {
				if (_invertFilter) {
					Iterator<? extends StructuredElement> baseIt = super.getChildIterator(node);
					List<? extends StructuredElement> baseList = CollectionUtil.toList(baseIt);
					// Inverted example: root children A, B, C with selection B show A and C;
					// removeAll works on the copied list, not on the base tree.
					baseList.removeAll(_selectedElements);
					return baseList.iterator();
				} else {
					// Not inverted, the selected projects are returned directly in their stored
					// order rather than taken from the base children.
					return _selectedElements.iterator();
				}
			}
		}
		return super.getChildIterator(node);
	}

	/** Loads stored filter settings from the personal configuration. */
	public void loadFilterSettingsFromPersConfig() {
		_invertFilter = ProjectTreeFilterStorage.getInvertFieldValueFromPersonalConfig();
		_selectedElements = ProjectTreeFilterStorage.getSelectedElementsFromPersonalConfig();
		_onlyShowSingleProject = ProjectTreeFilterStorage.getOnlyShowSingleProjectFromPersConfig();
	}

	/** Indicates whether any tree filtering is active. */
	public boolean filterActive() {
		// The invert flag is ignored here, so an inverted filter with a non-empty selection also
		// counts as active.
		return _onlyShowSingleProject != null || !_selectedElements.isEmpty();
	}
}
