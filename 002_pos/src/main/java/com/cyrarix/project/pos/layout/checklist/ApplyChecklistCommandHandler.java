/*
 * Writes checkbox edits from the checklist form back to a project element. The changed form
 * members are grouped by the attribute that holds each item's list, each group starts from the
 * attribute's current set of checked items, and every touched attribute is then written back once.
 */
package com.cyrarix.project.pos.layout.checklist;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Save {@link ChecklistViewerComponent} as content of {@link AbstractProjectElement}s
 * {@link FastList}-Attributes.
 */
public class ApplyChecklistCommandHandler extends AbstractApplyCommandHandler {

	/** This commands id. */
	public static final String COMMAND_ID = "applyChecklistHandler";

	/**
	 * Creates a new {@link ApplyChecklistCommandHandler} from the given parameters.
	 * 
	 * @param context
	 *        The instantiation context for the new handler.
	 * @param config
	 *        The config of the new handler.
	 */
	public ApplyChecklistCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		Collection<FormMember> changes = formContext.getChangedMembers();
		// Nothing changed, so nothing is stored and false is returned.
		if (changes.isEmpty()) {
			return false;
		} else {
			AbstractProjectElement element = (AbstractProjectElement) model;
			Map<String, Set<FastListElement>> lists = new HashMap<>();
			for (FormMember member : changes) {
				// Only checkbox fields carry a check state; other changed members are skipped.
				if (member instanceof BooleanField) {
					BooleanField field = (BooleanField) member;
					FastListElement item = field.get(ChecklistViewerComponent.PROPERTY_MODEL);
					boolean isChecked = field.getAsBoolean();
					String attributeName = AbstractProjectElementChecklistProvider
						.getAttributeName(item.getList(), element);
					if (attributeName == null) {
						Logger.warn("Failed to get attribute name for list '" + item.getList().getName() + "'.",
							ApplyChecklistCommandHandler.class);
					}
					// Each attribute's set is seeded once from its current value so that earlier
					// checks survive: if an attribute holds {A, B} and only C is ticked, {A, B, C}
					// is written.
					Set<FastListElement> items = lists.get(attributeName);
					if (items == null) {
						items = getCheckedItems(attributeName, element);
						lists.put(attributeName, items);
					}
					if (isChecked) {
						items.add(item);
					} else {
						items.remove(item);
					}
				}

			}

			// Writes happen only after every change is gathered, one setValue per touched
			// attribute.
			for (Map.Entry<String, Set<FastListElement>> entry : lists.entrySet()) {
				element.setValue(entry.getKey(), entry.getValue());
			}

			return true;
		}
	}

	/**
	 * An unset attribute is treated as an empty set so adds and removes still work.
	 */
	private Set<FastListElement> getCheckedItems(String attributeName, AbstractProjectElement model) {
		Set<FastListElement> items = ((Set<FastListElement>) model.getValue(attributeName));
		return items != null ? items : new HashSet<FastListElement>();
	}

}
