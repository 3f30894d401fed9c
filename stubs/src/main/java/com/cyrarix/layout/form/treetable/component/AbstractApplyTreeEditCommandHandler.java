// Stand-in for the host framework: an apply command for a structure edit component; stores the changed fields of each tree node.
package com.cyrarix.layout.form.treetable.component;

import java.util.Iterator;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.mig.html.layout.LayoutComponent;

public abstract class AbstractApplyTreeEditCommandHandler extends AbstractApplyCommandHandler {

	/**
	 * Creates an {@link AbstractApplyTreeEditCommandHandler} from its configuration.
	 */
	public AbstractApplyTreeEditCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Stores each changed field of the group of each tree node whose business object is a
	 * {@link Wrapper} by {@link #storeValue(Wrapper, FormField)}.
	 */
	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		if (formContext == null) {
			return false;
		}
		FormMember treeMember = formContext.getMember(StructureEditComponent.FORM_TREE);
		if (!(treeMember instanceof FormTree)) {
			return false;
		}
		FormTree tree = (FormTree) treeMember;
		boolean changed = false;
		for (Map.Entry<Object, FormGroup> entry : tree.getNodeGroups().entrySet()) {
			Object node = entry.getKey();
			Object businessObject = node instanceof TLTreeNode ? ((TLTreeNode<?>) node).getBusinessObject() : node;
			if (!(businessObject instanceof Wrapper)) {
				continue;
			}
			for (Iterator<? extends FormField> it = entry.getValue().getDescendantFields(); it.hasNext();) {
				FormField field = it.next();
				if (field.isChanged()) {
					changed |= storeValue((Wrapper) businessObject, field);
				}
			}
		}
		return changed;
	}

	/**
	 * Stores the value of the given field into the given object.
	 *
	 * @return Whether the value was stored.
	 */
	protected abstract boolean storeValue(Wrapper wrapper, FormField field);
}
