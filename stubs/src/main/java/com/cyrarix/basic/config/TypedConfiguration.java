// Stand-in for the host framework: creates typed configuration items as dynamic proxies over a map of property values.
package com.cyrarix.basic.config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;

public class TypedConfiguration {

	/**
	 * A new configuration item of the given interface. Getters return the values given to the
	 * setters, or else the defaults from the annotations on the getters (for lists, sets and maps
	 * an empty modifiable collection, for primitives 0 or false, else null). Default methods of
	 * the interface run as written.
	 */
	public static <T extends ConfigurationItem> T newConfigItem(Class<T> type) {
		if (!type.isInterface()) {
			throw new IllegalArgumentException("Not a configuration interface: " + type.getName());
		}
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new ItemHandler(type));
		return type.cast(proxy);
	}

	/**
	 * A new configuration item for the given class: of the configuration interface its
	 * (InstantiationContext, Config) constructor takes, with the given class as implementation
	 * class.
	 */
	@SuppressWarnings("unchecked")
	public static <T> PolymorphicConfiguration<T> createConfigItemForImplementationClass(Class<T> implementation) {
		PolymorphicConfiguration<T> result =
			(PolymorphicConfiguration<T>) newConfigItem(configurationInterface(implementation, PolymorphicConfiguration.class));
		result.setImplementationClass(implementation);
		return result;
	}

	/**
	 * A new item of the same interface with the values of the given item (nested items, lists,
	 * sets and maps copied, too).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ConfigurationItem> T copy(T item) {
		if (item == null) {
			return null;
		}
		ItemHandler source = handler(item);
		T result = (T) newConfigItem(source._type.asSubclass(ConfigurationItem.class));
		ItemHandler target = handler(result);
		synchronized (source) {
			for (Map.Entry<String, Object> entry : source._values.entrySet()) {
				target._values.put(entry.getKey(), copyValue(entry.getValue()));
			}
		}
		return result;
	}

	/**
	 * The description of the given configuration interface.
	 */
	public static ConfigurationDescriptor getConfigurationDescriptor(Class<? extends ConfigurationItem> type) {
		return new ConfigurationDescriptor(type);
	}

	/**
	 * Creates the objects of the given configurations in their order.
	 */
	public static <T> List<T> getInstanceList(InstantiationContext context,
			Collection<? extends PolymorphicConfiguration<? extends T>> configs) {
		List<T> result = new ArrayList<>();
		if (configs != null) {
			for (PolymorphicConfiguration<? extends T> config : configs) {
				T instance = context.getInstance(config);
				if (instance != null) {
					result.add(instance);
				}
			}
		}
		return result;
	}

	/**
	 * The configuration interface of the given class: the most specific interface (below the given
	 * base) that the second parameter of one of its (InstantiationContext, Config) constructors
	 * has; the base if there is none.
	 */
	static Class<? extends ConfigurationItem> configurationInterface(Class<?> implementation,
			Class<? extends ConfigurationItem> base) {
		Class<? extends ConfigurationItem> result = base;
		for (Constructor<?> constructor : implementation.getDeclaredConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length == 2 && params[0].isAssignableFrom(InstantiationContext.class)
				&& params[1].isInterface() && result.isAssignableFrom(params[1])) {
				result = params[1].asSubclass(ConfigurationItem.class);
			}
		}
		return result;
	}

	/**
	 * The properties of the given configuration interface by name.
	 */
	static Map<String, PropertyDescriptor> properties(Class<?> type) {
		Map<String, PropertyDescriptor> result = new LinkedHashMap<>();
		for (Method method : type.getMethods()) {
			if (method.getParameterCount() != 0 || method.getReturnType() == void.class || method.isDefault()
				|| Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == ConfigurationItem.class) {
				continue;
			}
			String name = propertyName(type, method);
			if (!result.containsKey(name)) {
				result.put(name, new PropertyDescriptor(name, method));
			}
		}
		return result;
	}

	/**
	 * Sets the given property of the given item.
	 */
	static void setProperty(ConfigurationItem item, String property, Object value) {
		ItemHandler handler = handler(item);
		synchronized (handler) {
			handler._values.put(property, value);
		}
	}

	/**
	 * The value of the given text for the given property (parsed by its format, for lists and sets
	 * as comma separated parts).
	 */
	static Object parseProperty(Class<?> type, PropertyDescriptor property, String text) {
		return parse(type, text, property.getter());
	}

	/**
	 * Access to the conversion of texts into property values.
	 */
	static final class ItemHandlerAccess {

		private ItemHandlerAccess() {
			// Static only.
		}

		/**
		 * The value of the given text for a property of the given type.
		 */
		static Object fromString(String text, Class<?> type) {
			return ItemHandler.fromString(text, type);
		}
	}

	private static ItemHandler handler(ConfigurationItem item) {
		InvocationHandler handler = Proxy.isProxyClass(item.getClass()) ? Proxy.getInvocationHandler(item) : null;
		if (!(handler instanceof ItemHandler)) {
			throw new IllegalArgumentException("Not a configuration item of TypedConfiguration: " + item);
		}
		return (ItemHandler) handler;
	}

	private static Object copyValue(Object value) {
		if (value instanceof ConfigurationItem && Proxy.isProxyClass(value.getClass())
			&& Proxy.getInvocationHandler(value) instanceof ItemHandler) {
			return copy((ConfigurationItem) value);
		}
		if (value instanceof ConfiguredInstance<?>
			&& ((ConfiguredInstance<?>) value).getConfig() instanceof PolymorphicConfiguration<?>) {
			// A configured object is not shared: the copy gets its own, made from a copy of its configuration.
			return SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
				.getInstance((PolymorphicConfiguration<?>) copy(((ConfiguredInstance<?>) value).getConfig()));
		}
		if (value instanceof List<?>) {
			List<Object> result = new ArrayList<>();
			for (Object element : (List<?>) value) {
				result.add(copyValue(element));
			}
			return result;
		}
		if (value instanceof Set<?>) {
			Set<Object> result = new LinkedHashSet<>();
			for (Object element : (Set<?>) value) {
				result.add(copyValue(element));
			}
			return result;
		}
		if (value instanceof Map<?, ?>) {
			Map<Object, Object> result = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				result.put(entry.getKey(), copyValue(entry.getValue()));
			}
			return result;
		}
		return value;
	}

	/**
	 * All declarations of the given method in the given interface and its super interfaces, the
	 * most specific first.
	 */
	private static List<Method> declarations(Class<?> type, Method method) {
		List<Method> result = new ArrayList<>();
		Deque<Class<?>> todo = new ArrayDeque<>();
		Set<Class<?>> seen = new LinkedHashSet<>();
		todo.add(type);
		while (!todo.isEmpty()) {
			Class<?> current = todo.removeFirst();
			if (!seen.add(current)) {
				continue;
			}
			try {
				result.add(current.getDeclaredMethod(method.getName(), method.getParameterTypes()));
			} catch (NoSuchMethodException ex) {
				// Not declared here.
			}
			todo.addAll(Arrays.asList(current.getInterfaces()));
		}
		return result;
	}

	private static <A extends Annotation> A annotation(Class<?> type, Method method, Class<A> annotationType) {
		for (Method declaration : declarations(type, method)) {
			A result = declaration.getAnnotation(annotationType);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	private static String propertyName(Class<?> type, Method getter) {
		Name name = annotation(type, getter, Name.class);
		if (name != null) {
			return name.value();
		}
		String methodName = getter.getName();
		if (methodName.startsWith("get") && methodName.length() > 3) {
			return decapitalize(methodName.substring(3));
		}
		if (methodName.startsWith("is") && methodName.length() > 2) {
			return decapitalize(methodName.substring(2));
		}
		return methodName;
	}

	private static String decapitalize(String text) {
		return Character.toLowerCase(text.charAt(0)) + text.substring(1);
	}

	/**
	 * Parses a textual value for the property of the given getter: an {@link InstanceFormat}
	 * property by creating the named class, else by the value provider its {@link Format} names, as comma separated parts for lists and sets, else by its type.
	 */
	private static Object parse(Class<?> type, String text, Method getter) {
		if (text == null) {
			return null;
		}
		Class<?> valueType = getter.getReturnType();
		if (annotation(type, getter, InstanceFormat.class) != null && !Collection.class.isAssignableFrom(valueType)) {
			// An object written by its class name.
			return instance((Class<?>) ItemHandler.fromString(text, Class.class));
		}
		Format format = annotation(type, getter, Format.class);
		if (format != null && AbstractConfigurationValueProvider.class.isAssignableFrom(format.value())) {
			AbstractConfigurationValueProvider<?> provider =
				(AbstractConfigurationValueProvider<?>) instance(format.value());
			return provider.getValue(propertyName(type, getter), text);
		}
		if (format != null && java.text.Format.class.isAssignableFrom(format.value())) {
			try {
				return ((java.text.Format) instance(format.value())).parseObject(text);
			} catch (java.text.ParseException ex) {
				throw new ConfigurationException("Invalid value '" + text + "' for '" + propertyName(type, getter) + "'.", ex);
			}
		}
		boolean commaSeparated = format != null && format.value() == CommaSeparatedStrings.class;
		if (commaSeparated || Collection.class.isAssignableFrom(valueType)) {
			List<Object> parts = new ArrayList<>();
			Class<?> elementType = elementType(getter);
			for (String part : text.split(",")) {
				String trimmed = part.trim();
				if (!trimmed.isEmpty()) {
					parts.add(ItemHandler.fromString(trimmed, elementType));
				}
			}
			if (Set.class.isAssignableFrom(valueType)) {
				return new LinkedHashSet<>(parts);
			}
			return parts;
		}
		return ItemHandler.fromString(text, valueType);
	}

	/**
	 * The element type of the list, set or map values the given getter returns (Object if
	 * unknown).
	 */
	static Class<?> elementType(Method getter) {
		Type generic = getter.getGenericReturnType();
		if (generic instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
			Type element = args[args.length - 1];
			if (element instanceof ParameterizedType) {
				element = ((ParameterizedType) element).getRawType();
			}
			if (element instanceof Class<?>) {
				return (Class<?>) element;
			}
		}
		return Object.class;
	}

	/**
	 * The singleton of the given class (its static INSTANCE field), else a new instance made by its
	 * no-argument constructor, else one made from its default configuration (a class with an
	 * (InstantiationContext, Config) constructor).
	 */
	static Object instance(Class<?> type) {
		try {
			Field field = type.getField("INSTANCE");
			if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
				return field.get(null);
			}
		} catch (ReflectiveOperationException ex) {
			// No singleton, create one.
		}
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException ex) {
			if (configurationInterface(type, ConfigurationItem.class) != ConfigurationItem.class) {
				return SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
					.getInstance(createConfigItemForImplementationClass(type));
			}
			throw new ConfigurationError("Cannot create default instance of " + type.getName() + ".", ex);
		}
	}

	/**
	 * Holds the property values of one configuration item.
	 */
	private static final class ItemHandler implements InvocationHandler {

		private final Class<?> _type;

		private final Map<String, Object> _values = new LinkedHashMap<>();

		ItemHandler(Class<?> type) {
			_type = type;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			int arity = method.getParameterCount();
			if (method.getDeclaringClass() == Object.class) {
				switch (name) {
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						return toString();
				}
			}
			if (method.getDeclaringClass() == ConfigurationItem.class) {
				switch (name) {
					case "getConfigurationInterface":
						return _type;
					case "descriptor":
						return new ConfigurationDescriptor(_type.asSubclass(ConfigurationItem.class));
					case "value":
						return ((PropertyDescriptor) args[0]).getter().invoke(proxy);
					case "location":
						// Items are made in memory, not read from a file.
						return null;
					default:
						synchronized (this) {
							_values.put(((PropertyDescriptor) args[0]).getPropertyName(), args[1]);
						}
						return null;
				}
			}
			Method declaration = mostSpecific(method);
			if (declaration.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, declaration, args);
			}
			synchronized (this) {
				if (arity == 1 && method.getReturnType() == void.class && name.startsWith("set") && name.length() > 3) {
					_values.put(setterProperty(method), args[0]);
					return null;
				}
				if (arity == 0 && method.getReturnType() != void.class) {
					String property = propertyName(method);
					Object value;
					if (_values.containsKey(property)) {
						value = _values.get(property);
					} else {
						value = defaultValue(method);
						_values.put(property, value);
					}
					return adapt(value, method.getReturnType());
				}
			}
			return adapt(null, method.getReturnType());
		}

		@Override
		public synchronized String toString() {
			return _type.getSimpleName() + _values;
		}

		/**
		 * The declaration of the method in the most specific interface of this item's type.
		 */
		private Method mostSpecific(Method method) {
			List<Method> all = declarations(method);
			for (Method candidate : all) {
				boolean overridden = false;
				for (Method other : all) {
					if (other != candidate && candidate.getDeclaringClass().isAssignableFrom(other.getDeclaringClass())) {
						overridden = true;
						break;
					}
				}
				if (!overridden) {
					return candidate;
				}
			}
			return method;
		}

		private List<Method> declarations(Method method) {
			return TypedConfiguration.declarations(_type, method);
		}

		private <A extends Annotation> A annotation(Method method, Class<A> annotationType) {
			return TypedConfiguration.annotation(_type, method, annotationType);
		}

		private String propertyName(Method getter) {
			return TypedConfiguration.propertyName(_type, getter);
		}

		private String setterProperty(Method setter) {
			String suffix = setter.getName().substring(3);
			for (String prefix : new String[] { "get", "is" }) {
				try {
					return propertyName(_type.getMethod(prefix + suffix));
				} catch (NoSuchMethodException ex) {
					// Try the next form of the getter.
				}
			}
			Name name = annotation(setter, Name.class);
			return name != null ? name.value() : decapitalize(suffix);
		}

		/**
		 * The default of the property of the given getter: from its default annotation (found on
		 * the most specific declaration that has one), else the default of the value provider its
		 * format names, else the plain default of its type.
		 */
		private Object defaultValue(Method getter) {
			for (Method declaration : declarations(getter)) {
				for (Annotation annotation : declaration.getAnnotations()) {
					if (annotation.annotationType().getSimpleName().equals("ImplementationClassDefault")) {
						return implementationDefault(getter, (Class<?>) annotationValue(annotation));
					}
				}
			}
			for (Method declaration : declarations(getter)) {
				for (Annotation annotation : declaration.getAnnotations()) {
					String kind = annotation.annotationType().getSimpleName();
					if (!kind.endsWith("Default")) {
						continue;
					}
					return annotatedDefault(getter, declaration, annotation, kind);
				}
			}
			Format format = annotation(getter, Format.class);
			if (format != null && AbstractConfigurationValueProvider.class.isAssignableFrom(format.value())) {
				return ((AbstractConfigurationValueProvider<?>) instance(format.value())).defaultValue();
			}
			return typeDefault(getter);
		}

		private Object annotatedDefault(Method getter, Method declaration, Annotation annotation, String kind) {
			Class<?> type = getter.getReturnType();
			if (kind.equals("NullDefault")) {
				return null;
			}
			Object value = annotationValue(annotation);
			if (kind.equals("FormattedDefault")) {
				return parse((String) value, declaration, getter);
			}
			if (kind.equals("ItemDefault")) {
				Class<?> itemType = value instanceof Class<?> && value != void.class ? (Class<?>) value : type;
				if (ConfigurationItem.class.isAssignableFrom(itemType)) {
					@SuppressWarnings("unchecked")
					Class<? extends ConfigurationItem> configType = (Class<? extends ConfigurationItem>) itemType;
					return newConfigItem(configType);
				}
				return null;
			}
			if (kind.equals("InstanceDefault") && value instanceof Class<?>) {
				return instance((Class<?>) value);
			}
			return convert(value, type);
		}

		/**
		 * The default of a property whose default implementation class is given: the class itself
		 * for a class property, else a new configuration item for that class.
		 */
		private static Object implementationDefault(Method getter, Class<?> implementation) {
			Class<?> type = getter.getReturnType();
			if (type == Class.class) {
				return implementation;
			}
			if (!ConfigurationItem.class.isAssignableFrom(type)) {
				return null;
			}
			Class<? extends ConfigurationItem> base = type.asSubclass(ConfigurationItem.class);
			ConfigurationItem item = newConfigItem(configurationInterface(implementation, base));
			if (item instanceof PolymorphicConfiguration<?>) {
				@SuppressWarnings("unchecked")
				PolymorphicConfiguration<Object> polymorphic = (PolymorphicConfiguration<Object>) item;
				polymorphic.setImplementationClass(implementation);
			}
			return item;
		}

		private static Object annotationValue(Annotation annotation) {
			try {
				Method valueMethod = annotation.annotationType().getMethod("value");
				return valueMethod.invoke(annotation);
			} catch (ReflectiveOperationException ex) {
				return null;
			}
		}

		private Object typeDefault(Method getter) {
			Class<?> type = getter.getReturnType();
			if (type == List.class || type == Collection.class || type == Iterable.class) {
				return new ArrayList<>();
			}
			if (type == Set.class) {
				return new LinkedHashSet<>();
			}
			if (type == Map.class) {
				return new LinkedHashMap<>();
			}
			if (type == Class.class && getter.getName().equals("getImplementationClass")
				&& PolymorphicConfiguration.class.isAssignableFrom(_type)) {
				return enclosingImplementation();
			}
			return null;
		}

		/**
		 * For a configuration interface nested in the class it configures: that class.
		 */
		private Class<?> enclosingImplementation() {
			Class<?> enclosing = _type.getEnclosingClass();
			if (enclosing == null || enclosing.isInterface() || Modifier.isAbstract(enclosing.getModifiers())) {
				return null;
			}
			for (Constructor<?> constructor : enclosing.getDeclaredConstructors()) {
				Class<?>[] params = constructor.getParameterTypes();
				if (params.length > 0 && params[params.length - 1] == _type) {
					return enclosing;
				}
			}
			return null;
		}

		private Object parse(String text, Method declaration, Method getter) {
			return TypedConfiguration.parse(_type, text, getter);
		}

		static Object fromString(String text, Class<?> type) {
			if (type == String.class || type == Object.class || type == CharSequence.class) {
				return text;
			}
			if (type == boolean.class || type == Boolean.class) {
				return Boolean.valueOf(text.trim());
			}
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text.trim());
			}
			if (type == long.class || type == Long.class) {
				return Long.valueOf(text.trim());
			}
			if (type == double.class || type == Double.class) {
				return Double.valueOf(text.trim());
			}
			if (type == float.class || type == Float.class) {
				return Float.valueOf(text.trim());
			}
			if (type == short.class || type == Short.class) {
				return Short.valueOf(text.trim());
			}
			if (type == byte.class || type == Byte.class) {
				return Byte.valueOf(text.trim());
			}
			if (type == char.class || type == Character.class) {
				return text.isEmpty() ? Character.valueOf('\0') : Character.valueOf(text.charAt(0));
			}
			if (type == Class.class) {
				try {
					return Class.forName(text.trim());
				} catch (ClassNotFoundException ex) {
					throw new ConfigurationError("Unknown class '" + text + "'.", ex);
				}
			}
			if (type == ResKey.class) {
				return ResKey.legacy(text);
			}
			if (type.isEnum()) {
				String wanted = normalize(text);
				for (Object constant : type.getEnumConstants()) {
					if (normalize(((Enum<?>) constant).name()).equals(wanted) || normalize(constant.toString()).equals(wanted)) {
						return constant;
					}
				}
				throw new ConfigurationError("No value '" + text + "' in " + type.getName() + ".");
			}
			for (String factory : new String[] { "valueOf", "fromString" }) {
				try {
					Method method = type.getMethod(factory, String.class);
					if (Modifier.isStatic(method.getModifiers()) && type.isAssignableFrom(method.getReturnType())) {
						return method.invoke(null, text);
					}
				} catch (NoSuchMethodException ex) {
					// Try the next way.
				} catch (ReflectiveOperationException ex) {
					throw new ConfigurationError("Cannot parse '" + text + "' as " + type.getName() + ".", ex);
				}
			}
			try {
				Constructor<?> constructor = type.getConstructor(String.class);
				return constructor.newInstance(text);
			} catch (NoSuchMethodException ex) {
				throw new ConfigurationError("No way to parse '" + text + "' as " + type.getName()
					+ " (it needs a static valueOf(String) or a String constructor).");
			} catch (ReflectiveOperationException ex) {
				throw new ConfigurationError("Cannot parse '" + text + "' as " + type.getName() + ".", ex);
			}
		}

		private static String normalize(String name) {
			return name.replace("-", "").replace("_", "").toLowerCase();
		}

		/**
		 * Brings a stored value into the form the getter returns (numbers of another kind, null for
		 * primitives, texts for other types).
		 */
		private static Object adapt(Object value, Class<?> type) {
			if (type == void.class) {
				return null;
			}
			if (value == null) {
				if (!type.isPrimitive()) {
					return null;
				}
				if (type == boolean.class) {
					return Boolean.FALSE;
				}
				if (type == char.class) {
					return Character.valueOf('\0');
				}
				return convert(Integer.valueOf(0), type);
			}
			return convert(value, type);
		}

		private static Object convert(Object value, Class<?> type) {
			if (value == null) {
				return adapt(null, type);
			}
			Class<?> boxed = box(type);
			if (boxed.isInstance(value)) {
				return value;
			}
			if (value instanceof Number && Number.class.isAssignableFrom(boxed)) {
				Number number = (Number) value;
				if (boxed == Integer.class) {
					return Integer.valueOf(number.intValue());
				}
				if (boxed == Long.class) {
					return Long.valueOf(number.longValue());
				}
				if (boxed == Double.class) {
					return Double.valueOf(number.doubleValue());
				}
				if (boxed == Float.class) {
					return Float.valueOf(number.floatValue());
				}
				if (boxed == Short.class) {
					return Short.valueOf(number.shortValue());
				}
				if (boxed == Byte.class) {
					return Byte.valueOf(number.byteValue());
				}
			}
			if (value instanceof String) {
				return fromString((String) value, type);
			}
			if (value.getClass().isArray() && Collection.class.isAssignableFrom(type)) {
				Object[] array = (Object[]) value;
				return Set.class.isAssignableFrom(type) ? new LinkedHashSet<>(Arrays.asList(array))
					: new ArrayList<>(Arrays.asList(array));
			}
			return value;
		}

		private static Class<?> box(Class<?> type) {
			if (!type.isPrimitive()) {
				return type;
			}
			if (type == boolean.class) {
				return Boolean.class;
			}
			if (type == int.class) {
				return Integer.class;
			}
			if (type == long.class) {
				return Long.class;
			}
			if (type == double.class) {
				return Double.class;
			}
			if (type == float.class) {
				return Float.class;
			}
			if (type == short.class) {
				return Short.class;
			}
			if (type == byte.class) {
				return Byte.class;
			}
			return Character.class;
		}
	}
}
