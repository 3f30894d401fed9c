// Stand-in for the host framework: a component that holds a form context (created on demand) and its controls.
package com.cyrarix.layout.form.component;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.CommandHandler;

public class FormComponent extends LayoutComponent implements FormHandler {

	/**
	 * Configuration of a {@link FormComponent}.
	 */
	public interface Config extends LayoutComponent.Config {

		/** Configuration name of {@link #getTables()}. */
		String TABLES = "tables";

		/**
		 * The declarations of the form's tables (their columns), by the names of the tables.
		 */
		@Name(TABLES)
		Map<String, PolymorphicConfiguration<? extends TableConfigurationProvider>> getTables();
	}

	/** The component each form context was created for. */
	private static final Map<FormContext, LayoutComponent> COMPONENT_BY_CONTEXT =
		Collections.synchronizedMap(new WeakHashMap<>());

	private FormContext _formContext;

	private final Map<String, Control> _controls = new HashMap<>();

	private final Map<String, TableConfigurationProvider> _tables = new HashMap<>();

	/**
	 * Creates a {@link FormComponent} from its configuration.
	 */
	public FormComponent(InstantiationContext context, Config config) {
		this(context, config, null);
	}

	/**
	 * Creates a {@link FormComponent} from its configuration with the given form context (null:
	 * the form context is created on first access).
	 */
	public FormComponent(InstantiationContext context, Config config, FormContext formContext) {
		super(context, config);
		if (config != null) {
			for (Map.Entry<String, PolymorphicConfiguration<? extends TableConfigurationProvider>> table : config.getTables().entrySet()) {
				_tables.put(table.getKey(), context.getInstance(table.getValue()));
			}
		}
		if (formContext != null) {
			initFormContext(this, this, formContext);
			_formContext = formContext;
		}
	}

	/**
	 * Creates the form context of this component; called on first access to
	 * {@link #getFormContext()}. By default an empty context.
	 */
	public FormContext createFormContext() {
		return new FormContext(this);
	}

	/**
	 * Creates an empty form context for the given component.
	 */
	protected FormContext createFormContext(LayoutComponent component) {
		return new FormContext(component);
	}

	@Override
	public FormContext getFormContext() {
		if (_formContext == null) {
			FormContext formContext = createFormContext();
			if (formContext != null) {
				initFormContext(this, this, formContext);
				setupFormContext(formContext);
			}
			_formContext = formContext;
		}
		return _formContext;
	}

	/**
	 * Called with a newly created form context before it becomes the form context of this
	 * component.
	 */
	protected void setupFormContext(FormContext newFormContext) {
		// Nothing to set up by default.
	}

	/**
	 * The command run by the OK button of this component shown as dialog, or null.
	 */
	public Command getApplyClosure() {
		return null;
	}

	/**
	 * The command run by the cancel button of this component shown as dialog, or null.
	 */
	public CommandHandler getCancelCommand() {
		return null;
	}

	@Override
	public boolean hasFormContext() {
		return _formContext != null;
	}

	/**
	 * Drops the form context and its controls; the next access creates a new one.
	 */
	public void removeFormContext() {
		_formContext = null;
		_controls.clear();
	}

	/**
	 * The control registered under the given name, or null.
	 */
	public Control getControl(String name) {
		return _controls.get(name);
	}

	/**
	 * Registers the given control under the given name.
	 */
	public void addControl(String name, Control control) {
		_controls.put(name, control);
	}

	/**
	 * Removes the control registered under the given name.
	 *
	 * @return The removed control, or null.
	 */
	public Control removeControl(String name) {
		return _controls.remove(name);
	}

	/**
	 * Whether changes of the form are handled the default way (by the component's apply command).
	 */
	protected boolean isChangeHandlingDefault() {
		return true;
	}

	/**
	 * Whether unsaved changes of the form are checked (asked for) before they would be lost; by
	 * default {@link #isChangeHandlingDefault()}.
	 */
	public boolean getUseChangeHandling() {
		return isChangeHandlingDefault();
	}

	/**
	 * The table configuration adaption declared for the table with the given name (see
	 * {@link Config#getTables()}), or null if there is none.
	 */
	public TableConfigurationProvider lookupTableConfigurationBuilder(String tableName) {
		return _tables.get(tableName);
	}

	/**
	 * The configuration of the table with the given name.
	 */
	public TableConfiguration getTableConfiguration(String tableName) {
		TableConfiguration table = TableConfiguration.table();
		TableConfigurationProvider provider = lookupTableConfigurationBuilder(tableName);
		if (provider != null) {
			provider.adaptDefaultColumn(table.getDefaultColumn());
			provider.adaptConfigurationTo(table);
		}
		return table;
	}

	/**
	 * Binds the given form context to the given component (and the handler holding it); a handler
	 * that holds no form context yet holds this one, so that the code still building it reads it
	 * by {@link #getFormContext()}.
	 */
	public static void initFormContext(LayoutComponent component, FormHandler handler, FormContext formContext) {
		COMPONENT_BY_CONTEXT.put(formContext, component);
		if (handler instanceof FormComponent && !handler.hasFormContext()) {
			((FormComponent) handler)._formContext = formContext;
		}
	}

	/**
	 * The component whose form context contains the given member, or null.
	 */
	public static LayoutComponent componentForMember(FormMember member) {
		if (member == null) {
			return null;
		}
		FormContext formContext = member.getFormContext();
		return formContext == null ? null : COMPONENT_BY_CONTEXT.get(formContext);
	}
}
