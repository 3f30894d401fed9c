package com.cyrarix.project.pos.layout.checklist;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;

import java.util.Collection;
import java.util.Set;

/**
 * Interface for defining a centralized accessing of {@link FastListElement} of {@link FastList}s.
 */
public interface IChecklistProvider {

	/**
	 * Return the {@link FastList}s for which the checked items should be returned provided a concrete
	 * model instance of this edit component.
	 * 
	 * @param model
	 *        A Model of this component.
	 * @return A {@link Collection} containing the {@link FastList}s of the given model.
	 */
	Collection<FastList> getCheckLists(Object model);

	/**
	 * Return the checked {@link FastListElement} of the given {@link FastList}.
	 * 
	 * @param model
	 *        The model in whose the type should be searched.
	 * @param type
	 *        The {@link FastList} from which the checked items should be collected.
	 * @return A {@link Set} containing {@link FastListElement}s.
	 */
	Set<FastListElement> getCheckedItems(Object model, FastList type);

	/**
	 * Checks whether the given {@link FastListElement} is checked or (not).
	 * 
	 * @param model
	 *        A Model of this component.
	 * @param item
	 *        The {@link FastListElement} to check.
	 * @return <code>true</code> when the given {@link FastListElement} is checked, otherwise
	 *         <code>false</code>.
	 */
	boolean isChecked(Object model, FastListElement item);
}
