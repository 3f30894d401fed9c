// Stand-in for the host framework: builds names of model objects and finds objects by name, using the registered naming schemes and value naming schemes.
package com.cyrarix.layout.scripting.recorder.ref;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.model.TLObject;

public class ModelResolver {

	private static final List<AbstractModelNamingScheme<?, ?>> SCHEMES = new CopyOnWriteArrayList<>();

	private static final List<ValueNamingScheme<?>> VALUE_SCHEMES = new CopyOnWriteArrayList<>();

	/**
	 * The name of a persistent object that no naming scheme handles: its identity.
	 */
	public interface ObjectName extends ModelName {

		/** The identity of the object. */
		ObjectKey getKey();

		/** Sets {@link #getKey()}. */
		void setKey(ObjectKey key);
	}

	/**
	 * The name of an object that the script run keeps in its global variables (e.g. a form the
	 * run opened): the variable's name.
	 */
	public interface VariableName extends ModelName {

		/** The name of the variable. */
		String getVariable();

		/** Sets {@link #getVariable()}. */
		void setVariable(String variable);
	}

	/**
	 * The name of a value that a {@link ValueNamingScheme} names: the class of the values it names
	 * and the identifying properties of the value.
	 */
	public interface ValueName extends ModelName {

		/** The class of the values named by the scheme. */
		Class<?> getValueType();

		/** Sets {@link #getValueType()}. */
		void setValueType(Class<?> type);

		/** The identifying properties of the value. */
		Map<String, Object> getProperties();

		/** Sets {@link #getProperties()}. */
		void setProperties(Map<String, Object> properties);
	}

	static void register(AbstractModelNamingScheme<?, ?> scheme) {
		SCHEMES.add(0, scheme);
	}

	static void register(ValueNamingScheme<?> scheme) {
		VALUE_SCHEMES.add(0, scheme);
	}

	/**
	 * The name of the given model object: by the naming scheme that handles it, else by the value
	 * naming scheme of its class, else by its identity if it is a persistent object; null for
	 * other objects.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ModelName buildModelName(Object model) {
		if (model == null) {
			return null;
		}
		for (AbstractModelNamingScheme scheme : SCHEMES) {
			if (scheme.getModelClass().isInstance(model)) {
				return scheme.buildName(model);
			}
		}
		for (ValueNamingScheme scheme : VALUE_SCHEMES) {
			if (scheme.getModelClass().isInstance(model)) {
				ValueName name = TypedConfiguration.newConfigItem(ValueName.class);
				name.setValueType(scheme.getModelClass());
				name.setProperties(scheme.getName(model));
				return name;
			}
		}
		if (model instanceof TLObject && ((TLObject) model).tId() != null) {
			ObjectName name = TypedConfiguration.newConfigItem(ObjectName.class);
			name.setKey(((TLObject) model).tId());
			return name;
		}
		return null;
	}

	/**
	 * The model object with the given name, or null if no naming scheme handles the name and it is
	 * no identity of a live object; a value name gives the first live object of its class that
	 * its value naming scheme matches.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object locateModel(ActionContext context, ModelName name) {
		if (name == null) {
			return null;
		}
		for (AbstractModelNamingScheme scheme : SCHEMES) {
			if (scheme.getNameClass().isInstance(name)) {
				return scheme.locateModel(context, name);
			}
		}
		if (name instanceof ValueName) {
			ValueName valueName = (ValueName) name;
			for (ValueNamingScheme scheme : VALUE_SCHEMES) {
				if (scheme.getModelClass() == valueName.getValueType()) {
					for (KnowledgeObject object : ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getAllObjects()) {
						Object value = object.isAlive() ? object.getWrapper() : null;
						if (scheme.getModelClass().isInstance(value) && scheme.matches(valueName.getProperties(), value)) {
							return value;
						}
					}
				}
			}
			return null;
		}
		if (name instanceof VariableName) {
			return context.getGlobalVariableStore().getValue(((VariableName) name).getVariable());
		}
		if (name instanceof ObjectName) {
			KnowledgeObject object = PersistencyLayer.getKnowledgeBase().resolveObjectKey(((ObjectName) name).getKey());
			return object == null ? null : object.getWrapper();
		}
		return null;
	}
}
