// Stand-in for the host framework: a UI component that holds its configuration, model, selection, children and dialogs.
package com.cyrarix.mig.html.layout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.basic.Log;
import com.cyrarix.basic.col.LazyTypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.channel.ComponentChannel;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.layout.toolbar.ToolBar;
import com.cyrarix.model.TLObject;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundComponent;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;
import com.cyrarix.tool.boundsec.manager.AccessManager;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.tool.boundsec.wrap.SecurityComponentCache;
import com.cyrarix.util.Resources;

public class LayoutComponent extends LazyTypedAnnotatable implements BoundComponent {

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
		 * The child components that the layout declares inside this component.
		 */
		List<LayoutComponent.Config> getComponents();

		/**
		 * The dialogs that the layout declares for this component.
		 */
		List<LayoutComponent.Config> getDialogs();

		/**
		 * The name of the component in the same layout that is this component's master, or null.
		 */
		ComponentName getMaster();

		/**
		 * The ids of further commands that the layout shows as buttons of this component.
		 */
		List<String> getButtons();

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

	/**
	 * Something that visits the components of a layout.
	 */
	public interface Visitor {

		/**
		 * Visits the given component.
		 *
		 * @return Whether the children and dialogs of the component are visited, too.
		 */
		boolean visitLayoutComponent(LayoutComponent component);
	}

	/**
	 * What a component shows when it is opened as dialog.
	 */
	public static class DialogInfo {

		private final ResKey _defaultI18N;

		/**
		 * Creates the dialog information with the given default key.
		 */
		public DialogInfo(ResKey defaultI18N) {
			_defaultI18N = defaultI18N;
		}

		/**
		 * The key from which the texts of the dialog (e.g. its title with suffix ".title") derive.
		 */
		public ResKey getDefaultI18N() {
			return _defaultI18N;
		}
	}

	private final Config _config;

	private final ComponentName _name;

	private final CommandRegistry _commands = new CommandRegistry();

	private final List<LayoutComponent> _children = new ArrayList<>();

	private final List<LayoutComponent> _dialogs = new ArrayList<>();

	private final List<LayoutComponent> _slaves = new ArrayList<>();

	private final ComponentChannel _selectionChannel = new ComponentChannel(this, "selection");

	private LayoutComponent _parent;

	private LayoutComponent _dialogOwner;

	private LayoutComponent _master;

	private boolean _openedAsDialog;

	private ToolBar _toolBar;

	private Object _model;

	private boolean _valid = true;

	private boolean _modelValid = true;

	private boolean _buttonsValid = true;

	private boolean _visible = true;

	/**
	 * Creates a {@link LayoutComponent} from its configuration.
	 */
	public LayoutComponent(InstantiationContext context, Config config) {
		_config = config;
		ComponentName name = config == null ? null : config.getName();
		_name = name != null ? name : ComponentName.newName(getClass().getSimpleName());
		if (config != null) {
			config.modifyIntrinsicCommands(_commands);
			config.getButtons().forEach(_commands::registerButton);
			InstantiationContext parts = context != null ? context : SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY;
			config.getComponents().forEach(child -> addChild(parts.getInstance(child)));
			config.getDialogs().forEach(dialog -> addDialog(parts.getInstance(dialog)));
		}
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
	 * The handler of the command with the given id if the command is registered at this component,
	 * else null.
	 */
	public CommandHandler getCommandById(String id) {
		if (id == null || !_commands.contains(id)) {
			return null;
		}
		return CommandHandlerFactory.getInstance().getHandler(id);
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
		if (oldModel != model) {
			_modelValid = false;
		}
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
	 * Whether the state of this component fits its model.
	 */
	public boolean isModelValid() {
		return _modelValid;
	}

	/**
	 * Brings the state of this component in line with its model.
	 *
	 * @return Whether something had to be done.
	 */
	public boolean validateModel(DisplayContext context) {
		boolean changed = !isModelValid();
		_modelValid = true;
		return changed;
	}

	/**
	 * Informs the components of this layout that the given object has changed.
	 */
	public void fireModelModifiedEvent(Object model, Object changedBy) {
		for (LayoutComponent component : allComponents(getTopLayout())) {
			component.receiveModelChangedEvent(model, changedBy);
		}
	}

	/**
	 * Informs the components of this layout that the given object has been created.
	 */
	public void fireModelCreatedEvent(Object model, Object changedBy) {
		for (LayoutComponent component : allComponents(getTopLayout())) {
			component.receiveModelCreatedEvent(model, changedBy);
		}
	}

	/**
	 * Informs the components of this layout that the given objects have been deleted.
	 */
	public void fireModelDeletedEvent(Set<TLObject> models, Object changedBy) {
		for (LayoutComponent component : allComponents(getTopLayout())) {
			component.receiveModelDeletedEvent(models, changedBy);
		}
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
	 * The channel holding the selection of this component.
	 */
	public ComponentChannel selectionChannel() {
		return _selectionChannel;
	}

	/**
	 * Connects the channels of this component with those of other components; the stand-in
	 * connects no channels of its own.
	 */
	public void linkChannels(Log log) {
		// No channels to connect by default.
	}

	/**
	 * The currently selected object, see {@link Selectable}.
	 */
	public Object getSelected() {
		return _selectionChannel.get();
	}

	/**
	 * Sets the selected object, see {@link Selectable}.
	 */
	public void setSelected(Object selection) {
		_selectionChannel.set(selection);
	}

	/**
	 * The master of this component, or null.
	 */
	public LayoutComponent getMaster() {
		return _master;
	}

	/**
	 * Makes the given component the master of this component (as the layout configuration does).
	 */
	public void setMaster(LayoutComponent master) {
		if (_master != null) {
			_master._slaves.remove(this);
		}
		_master = master;
		if (master != null) {
			master._slaves.add(this);
		}
	}

	/**
	 * The components that have this component as master (a live list).
	 */
	public List<LayoutComponent> getSlaves() {
		return _slaves;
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
	 * The component that contains this component, or null.
	 */
	public LayoutComponent getParent() {
		return _parent;
	}

	/**
	 * The child components of this component (a live list; use {@link #addChild(LayoutComponent)}
	 * to add a child).
	 */
	public List<LayoutComponent> getChildList() {
		return _children;
	}

	/**
	 * Adds a child component.
	 */
	public void addChild(LayoutComponent child) {
		child._parent = this;
		_children.add(child);
	}

	/**
	 * The dialogs this component can open (a live list; use {@link #addDialog(LayoutComponent)} to
	 * add a dialog).
	 */
	public List<LayoutComponent> getDialogs() {
		return _dialogs;
	}

	/**
	 * Adds a dialog that this component can open.
	 */
	public void addDialog(LayoutComponent dialog) {
		dialog._dialogOwner = this;
		_dialogs.add(dialog);
	}

	/**
	 * The first dialog of this component, or null.
	 */
	public LayoutComponent getDialog() {
		return _dialogs.isEmpty() ? null : _dialogs.get(0);
	}

	/**
	 * The component with the given name in the dialogs of this component, or null.
	 */
	public LayoutComponent getDialog(ComponentName name) {
		for (LayoutComponent dialog : _dialogs) {
			LayoutComponent result = dialog.getComponentByName(name);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * The top component of the dialog this component belongs to; for a component in no dialog the
	 * top component of its layout.
	 */
	public LayoutComponent getDialogTopLayout() {
		LayoutComponent current = this;
		while (current._dialogOwner == null && current._parent != null) {
			current = current._parent;
		}
		return current;
	}

	/**
	 * What this component shows when opened as dialog.
	 */
	public DialogInfo getDialogInfo() {
		return new DialogInfo(ResKey.legacy(_name.localName()));
	}

	/**
	 * The component this component is a dialog of; for a component that is no dialog itself the
	 * component itself.
	 */
	public LayoutComponent getDialogParent() {
		LayoutComponent owner = getDialogTopLayout()._dialogOwner;
		return owner != null ? owner : this;
	}

	/**
	 * Whether the dialog this component belongs to is open.
	 */
	public boolean openedAsDialog() {
		LayoutComponent top = getDialogTopLayout();
		return top._dialogOwner != null && top._openedAsDialog;
	}

	/**
	 * Marks the dialog that this component is the top of as open.
	 */
	public void openDialog() {
		_openedAsDialog = true;
		becomingVisible();
	}

	/**
	 * Closes the dialog this component belongs to.
	 */
	public void closeDialog() {
		LayoutComponent top = getDialogTopLayout();
		if (top._openedAsDialog) {
			top._openedAsDialog = false;
			top.becomingInvisible();
		}
	}

	/**
	 * The top component of the layout this component belongs to, if it is a {@link MainLayout};
	 * else the main layout of the session (or null).
	 */
	public MainLayout getMainLayout() {
		LayoutComponent top = getTopLayout();
		if (top instanceof MainLayout) {
			return (MainLayout) top;
		}
		return MainLayout.getSessionMainLayout();
	}

	private LayoutComponent getTopLayout() {
		LayoutComponent current = this;
		while (true) {
			if (current._parent != null) {
				current = current._parent;
			} else if (current._dialogOwner != null) {
				current = current._dialogOwner;
			} else {
				return current;
			}
		}
	}

	/**
	 * The component with the given name in this component's subtree (children and dialogs), or
	 * null.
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
		for (LayoutComponent dialog : _dialogs) {
			LayoutComponent result = dialog.getComponentByName(name);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Visits this component and (if the visitor asks for it) its children and dialogs.
	 */
	public void acceptVisitorRecursively(Visitor visitor) {
		if (visitor.visitLayoutComponent(this)) {
			for (LayoutComponent child : new ArrayList<>(_children)) {
				child.acceptVisitorRecursively(visitor);
			}
			for (LayoutComponent dialog : new ArrayList<>(_dialogs)) {
				dialog.acceptVisitorRecursively(visitor);
			}
		}
	}

	/**
	 * Goes to a component of this layout that shows the given object.
	 *
	 * @return Whether such a component was found.
	 */
	public boolean gotoTarget(Object target) {
		return GotoHandler.canShow(target, this);
	}

	/**
	 * Whether the current user may see the given object in this component.
	 */
	@Override
	public boolean allow(Object model) {
		if (model instanceof BoundObject) {
			return BoundHelper.getInstance().allowNavigate((BoundObject) model);
		}
		return true;
	}

	/**
	 * The tool bar of this component, or null.
	 */
	public ToolBar getToolBar() {
		return _toolBar;
	}

	/**
	 * Sets the tool bar of this component.
	 */
	public void setToolBar(ToolBar toolBar) {
		ToolBar oldValue = _toolBar;
		_toolBar = toolBar;
		onSetToolBar(oldValue, toolBar);
	}

	/**
	 * Called when the tool bar of this component has been set.
	 */
	protected void onSetToolBar(ToolBar oldValue, ToolBar newValue) {
		// Nothing to do by default.
	}

	/**
	 * The message of the key with the given suffix below {@link #getResPrefix()}, filled with the
	 * given arguments.
	 */
	public String getResMessage(String keySuffix, Object... arguments) {
		return Resources.getInstance().getMessage(getResPrefix().key(keySuffix), arguments);
	}

	/**
	 * The dialog of this component with the given (qualified or local) name, or null.
	 */
	public LayoutComponent getDialog(String name) {
		for (LayoutComponent dialog : _dialogs) {
			if (dialog.getName().qualifiedName().equals(name) || dialog.getName().localName().equals(name)) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * Whether the current user may run commands of the given group on the model of this component:
	 * reading is allowed as {@link #allow(Object)} says; other groups need one of the roles the
	 * security settings of this component grant for the group.
	 */
	public boolean allow(BoundCommandGroup group) {
		Object model = getModel();
		if (group == null || SimpleBoundCommandGroup.READ.getID().equals(group.getID())) {
			return allow(model);
		}
		if (!(model instanceof BoundObject)) {
			return true;
		}
		return AccessManager.getInstance().hasRole((BoundObject) model,
			SecurityComponentCache.getSecurityComponent(getName()).rolesForCommandGroup(group));
	}

	/**
	 * Marks this component for redisplay.
	 */
	public void invalidate() {
		_valid = false;
	}

	/**
	 * Whether the display of this component is up to date.
	 */
	public boolean isValid() {
		return _valid;
	}

	/**
	 * Marks the buttons of this component for redisplay.
	 */
	public void invalidateButtons() {
		_buttonsValid = false;
	}

	/**
	 * Whether this component is displayed (by default it is).
	 */
	public boolean isVisible() {
		return _visible;
	}

	/**
	 * Shows or hides this component.
	 */
	public void setVisible(boolean visible) {
		if (_visible == visible) {
			return;
		}
		_visible = visible;
		if (visible) {
			becomingVisible();
		} else {
			becomingInvisible();
		}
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

	/**
	 * This component and all components below it (children and dialogs).
	 */
	static List<LayoutComponent> allComponents(LayoutComponent root) {
		List<LayoutComponent> result = new ArrayList<>();
		Set<LayoutComponent> seen = new HashSet<>();
		collect(root, result, seen);
		return result;
	}

	private static void collect(LayoutComponent component, List<LayoutComponent> result, Set<LayoutComponent> seen) {
		if (!seen.add(component)) {
			return;
		}
		result.add(component);
		for (LayoutComponent child : new ArrayList<>(component._children)) {
			collect(child, result, seen);
		}
		for (LayoutComponent dialog : new ArrayList<>(component._dialogs)) {
			collect(dialog, result, seen);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + _name + ")";
	}
}
