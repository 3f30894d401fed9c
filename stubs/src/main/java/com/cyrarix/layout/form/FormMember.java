// Stand-in for the host framework: a named part of a form (a field or a group of members).
package com.cyrarix.layout.form;

import com.cyrarix.layout.form.model.FormContext;

public interface FormMember {

	/**
	 * The name of this member, unique within its parent.
	 */
	String getName();

	/**
	 * The container this member was added to, or null.
	 */
	FormContainer getParent();

	/**
	 * Sets the container of this member; called by the container when the member is added or
	 * removed.
	 */
	void setParent(FormContainer parent);

	/**
	 * The path of names from the given container (exclusive) down to this member, joined by dots.
	 */
	String getRelativeName(FormContainer container);

	/**
	 * The form context this member belongs to (the topmost container), or null.
	 */
	FormContext getFormContext();

	/**
	 * The label shown for this member, or null.
	 */
	String getLabel();

	/**
	 * Sets the label shown for this member.
	 */
	void setLabel(String label);

	/**
	 * Whether this member is shown.
	 */
	boolean isVisible();

	/**
	 * Sets whether this member is shown.
	 */
	void setVisible(boolean visible);

	/**
	 * Whether this member can't be edited.
	 */
	boolean isImmutable();

	/**
	 * Sets whether this member can't be edited.
	 */
	void setImmutable(boolean immutable);

	/**
	 * Whether the value of this member (or of one of its descendants) differs from its initial
	 * value.
	 */
	boolean isChanged();

	/**
	 * Sets the marker that identifies this member independently of its name.
	 */
	void setStableIdSpecialCaseMarker(Object marker);
}
