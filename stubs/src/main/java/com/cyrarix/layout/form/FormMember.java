// Stand-in for the host framework: a named part of a form (a field or a group of members).
package com.cyrarix.layout.form;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.listener.EventType;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.template.ControlProvider;

public interface FormMember extends TypedAnnotatable {

	/**
	 * The event sent when the visibility of a member changes; its listeners are
	 * {@link com.cyrarix.mig.html.layout.VisibilityListener}s.
	 */
	EventType VISIBLE_PROPERTY = new EventType();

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
	 * The path of names from the form context (exclusive) down to this member, joined by dots.
	 */
	String getQualifiedName();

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
	 * The tooltip of this member, or null.
	 */
	String getTooltip();

	/**
	 * Sets the tooltip of this member.
	 */
	void setTooltip(String tooltip);

	/**
	 * The caption of the tooltip of this member, or null (the project sets none).
	 */
	String getTooltipCaption();

	/**
	 * Sets the CSS classes of the display of this member.
	 */
	void setCssClasses(String cssClasses);

	/**
	 * Whether this member is shown.
	 */
	boolean isVisible();

	/**
	 * Sets whether this member is shown; the listeners of {@link #VISIBLE_PROPERTY} are informed of
	 * a change.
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
	 * Whether a value must be given for this member.
	 */
	boolean isMandatory();

	/**
	 * Sets whether a value must be given for this member.
	 */
	void setMandatory(boolean mandatory);

	/**
	 * Whether changes of this member don't count as changes of the form (e.g. a filter selector).
	 */
	boolean isTransient();

	/**
	 * Sets whether changes of this member don't count as changes of the form.
	 */
	void setTransient(boolean isTransient);

	/**
	 * Sets whether this member is immutable when its parent is.
	 */
	void setInheritDeactivation(boolean inherit);

	/**
	 * Whether the value of this member (or of one of its descendants) differs from its initial
	 * value; transient members don't count.
	 */
	boolean isChanged();

	/**
	 * The provider of the control displaying this member, or null.
	 */
	ControlProvider getControlProvider();

	/**
	 * Sets the provider of the control displaying this member.
	 */
	void setControlProvider(ControlProvider controlProvider);

	/**
	 * Sets the marker that identifies this member independently of its name.
	 */
	void setStableIdSpecialCaseMarker(Object marker);

	/**
	 * Whether a value is stored for the given property.
	 */
	boolean isSet(Property<?> property);

	/**
	 * Removes the value stored for the given property.
	 *
	 * @return The former value.
	 */
	<T> T reset(Property<T> property);

	/**
	 * Adds a listener informed when the value of this field (or of a field below this container)
	 * changes.
	 */
	void addValueListener(ValueListener listener);

	/**
	 * Removes a listener added by {@link #addValueListener(ValueListener)}.
	 */
	void removeValueListener(ValueListener listener);

	/**
	 * Adds a listener for the given event (e.g. {@link #VISIBLE_PROPERTY}).
	 */
	void addListener(EventType type, Object listener);
}
