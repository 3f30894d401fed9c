// Stand-in for the host framework: finds a form member by the path of member names leading to it.
package com.cyrarix.layout.scripting.recorder.ref;

import java.util.List;

import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.scripting.recorder.ref.field.FieldRef;
import com.cyrarix.layout.scripting.runtime.ActionContext;

public class FieldResolver {

	private final ActionContext _context;

	/**
	 * Creates a resolver for the given script run.
	 */
	public FieldResolver(ActionContext context) {
		_context = context;
	}

	/**
	 * The script run the names are resolved in.
	 */
	public ActionContext getContext() {
		return _context;
	}

	/**
	 * The member reached from the given container by the given path: each step names a member of
	 * the container reached before.
	 *
	 * @throws IllegalArgumentException
	 *         If a step names no member, or a member before the last one is no container.
	 */
	public FormMember resolveFormMember(FormContainer container, List<FieldRef> path) {
		FormMember current = container;
		for (FieldRef step : path) {
			if (!(current instanceof FormContainer)) {
				throw new IllegalArgumentException(
					"Member '" + current.getName() + "' is no container, can't resolve '" + step.getName() + "'.");
			}
			FormMember next = ((FormContainer) current).getMember(step.getName());
			if (next == null) {
				throw new IllegalArgumentException(
					"No member '" + step.getName() + "' in '" + current.getName() + "'.");
			}
			current = next;
		}
		return current;
	}
}
