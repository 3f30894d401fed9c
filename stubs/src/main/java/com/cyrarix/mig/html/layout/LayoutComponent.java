// Stand-in for the host framework: a UI component that holds its configuration, model, selection and child components.
package com.cyrarix.mig.html.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.model.TLObject;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.util.Resources;

public class LayoutComponent {

	/**
	 * Configuration of a {@link LayoutComponent}.
	 */
	public interface Config extends PolymorphicConfiguration<LayoutComponent> {

		/** Configuration name of {@link #getName()}. */
		String NAME = "name";

		/**
		 * The name of the component.
		 */
		@Name(NAME)
		ComponentName getName();

		/**
		 * Adds the commands that the component shows as buttons.
		 */
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			// No intrinsic commands by default.
		}

		/**
		 * Adds the command groups the component needs beyond those of its commands.
		 */
		default void addAdditionalCommandGroups(Set<? super BoundCommandGroup> additionalGroups) {
			// No additional groups by default.
		}
	}

	private final Config _config;

	private final ComponentName _name;

	private final List<LayoutComponent> _children = new ArrayList<>();

	private Object _model;

	private Object _selected;

	private boolean _valid = true;

	private boolean _buttonsValid = true;

	/**
	 * Creates a {@link LayoutComponent} from its configuration.
	 */
	public LayoutComponent(InstantiationContext context, Config config) {
		_config = config;
		ComponentName name = config == null ? null : config.getName();
		_name = name != null ? name : ComponentName.newName(getClass().getSimpleName());
	}

	/**
	 * The configuration this component was created from.
	 */
	public Config getConfig() {
		return _config;
	}

	/**
	 * The name of this component.
	 */
	public ComponentName getName() {
		return _name;
	}

	/**
	 * The prefix of the resource keys of this component, derived from its name.
	 */
	public ResPrefix getResPrefix() {
		return ResPrefix.legacyString(_name.localName() + ".");
	}

	/**
	 * The text of the key with the given suffix below {@link #getResPrefix()}.
	 */
	public String getResString(String keySuffix) {
		ResKey key = getResPrefix().key(keySuffix);
		return Resources.getInstance().getString(key);
	}

	/**
	 * The model of this component.
	 */
	public Object getModel() {
		return _model;
	}

	/**
	 * Sets the model of this component.
	 */
	public void setModel(Object model) {
		Object oldModel = _model;
		_model = model;
		afterModelSet(oldModel, model);
	}

	/**
	 * Called after the model changed.
	 */
	protected void afterModelSet(Object oldModel, Object newModel) {
		// Nothing to do by default.
	}

	/**
	 * Whether this component accepts the given object as model.
	 */
	protected boolean supportsInternalModel(Object anObject) {
		return true;
	}

	/**
	 * Handles the change of the given object; a change of the component's model marks the
	 * component for redisplay.
	 *
	 * @return Whether the event was handled.
	 */
	protected boolean receiveModelChangedEvent(Object model, Object changedBy) {
		if (model != null && model.equals(getModel())) {
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Handles the creation of the given object; not handled by default.
	 *
	 * @return Whether the event was handled.
	 */
	protected boolean receiveModelCreatedEvent(Object model, Object changedBy) {
		return false;
	}

	/**
	 * Handles the deletion of the given objects; the deletion of the component's model resets the
	 * model.
	 *
	 * @return Whether the event was handled.
	 */
	protected boolean receiveModelDeletedEvent(Set<TLObject> models, Object changedBy) {
		if (getModel() != null && models.contains(getModel())) {
			setModel(null);
			return true;
		}
		return false;
	}

	/**
	 * The currently selected object, see {@link Selectable}.
	 */
	public Object getSelected() {
		return _selected;
	}

	/**
	 * Sets the selected object, see {@link Selectable}.
	 */
	public void setSelected(Object selection) {
		_selected = selection;
	}

	/**
	 * The master of this component, or null.
	 */
	public LayoutComponent getMaster() {
		// No layout with masters is built by the stand-in.
		return null;
	}

	/**
	 * The first {@link Selectable} in the chain of masters, or null.
	 */
	public Selectable getSelectableMaster() {
		LayoutComponent master = getMaster();
		while (master != null && !(master instanceof Selectable)) {
			master = master.getMaster();
		}
		return (Selectable) master;
	}

	/**
	 * The component this component is a dialog of; for a component that is no dialog itself the
	 * component itself.
	 */
	public LayoutComponent getDialogParent() {
		return this;
	}

	/**
	 * The child components of this component (a live list).
	 */
	public List<LayoutComponent> getChildList() {
		return _children;
	}

	/**
	 * The top component of the layout this component belongs to (here: the component itself, as no
	 * enclosing layout is built).
	 */
	public LayoutComponent getMainLayout() {
		return this;
	}

	/**
	 * The component with the given name in this component's subtree, or null.
	 */
	public LayoutComponent getComponentByName(ComponentName name) {
		if (_name.equals(name)) {
			return this;
		}
		for (LayoutComponent child : _children) {
			LayoutComponent result = child.getComponentByName(name);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Marks this component for redisplay.
	 */
	public void invalidate() {
		_valid = false;
	}

	/**
	 * Marks the buttons of this component for redisplay.
	 */
	public void invalidateButtons() {
		_buttonsValid = false;
	}

	/**
	 * Whether this component is displayed.
	 */
	public boolean isVisible() {
		// No display: a component counts as visible.
		return true;
	}

	/**
	 * Called when this component becomes visible.
	 */
	protected void becomingVisible() {
		// Nothing to do by default.
	}

	/**
	 * Called when this component becomes invisible.
	 */
	protected void becomingInvisible() {
		// Nothing to do by default.
	}
}
