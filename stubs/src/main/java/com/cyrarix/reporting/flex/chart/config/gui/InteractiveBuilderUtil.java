// Stand-in for the host framework: fills a form with the settings of the interactive parts of a configuration and builds the parts from it.
package com.cyrarix.reporting.flex.chart.config.gui;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.FormGroup;

public class InteractiveBuilderUtil {

	/**
	 * Adds a group per property of the given configuration whose value is an
	 * {@link InteractiveBuilder} (named like the property; for a list, one group named like the
	 * property with a group per element, named like the property with the index appended) and lets
	 * the builder fill it.
	 */
	public static void fillContainer(FormContainer aContainer, ConfigurationItem aConfig, ChartContextObserver anObserver,
			ResPrefix aPrefix) {
		for (Map.Entry<String, Object> theProperty : properties(aConfig).entrySet()) {
			String theName = theProperty.getKey();
			Object theValue = theProperty.getValue();
			if (theValue instanceof InteractiveBuilder) {
				FormGroup theGroup = new FormGroup(theName, aPrefix.append(theName));
				aContainer.addMember(theGroup);
				builder(theValue).createUI(theGroup, anObserver);
			} else if (theValue instanceof Collection<?> && hasBuilder((Collection<?>) theValue)) {
				FormGroup theGroup = new FormGroup(theName, aPrefix.append(theName));
				aContainer.addMember(theGroup);
				int theIndex = 0;
				for (Object theElement : (Collection<?>) theValue) {
					if (theElement instanceof InteractiveBuilder) {
						String theElementName = theName + theIndex;
						FormGroup theElementGroup = new FormGroup(theElementName, aPrefix.append(theElementName));
						theGroup.addMember(theElementGroup);
						builder(theElement).createUI(theElementGroup, anObserver);
					}
					theIndex++;
				}
			}
		}
	}

	/**
	 * The values of the properties of the given configuration, by property name; an
	 * {@link InteractiveBuilder} is replaced by what it builds from its group in the given container
	 * (see {@link #fillContainer(FormContainer, ConfigurationItem, ChartContextObserver, ResPrefix)}).
	 */
	public static Map<String, Object> create(FormContainer aContainer, ConfigurationItem aConfig) {
		Map<String, Object> theResult = new LinkedHashMap<>();
		for (Map.Entry<String, Object> theProperty : properties(aConfig).entrySet()) {
			String theName = theProperty.getKey();
			Object theValue = theProperty.getValue();
			FormContainer theGroup = aContainer.hasMember(theName) ? aContainer.getContainer(theName) : null;
			if (theValue instanceof InteractiveBuilder && theGroup != null) {
				theResult.put(theName, builder(theValue).build(theGroup));
			} else if (theValue instanceof Collection<?> && theGroup != null) {
				List<Object> theBuilt = new ArrayList<>();
				int theIndex = 0;
				for (Object theElement : (Collection<?>) theValue) {
					String theElementName = theName + theIndex;
					if (theElement instanceof InteractiveBuilder && theGroup.hasMember(theElementName)) {
						theBuilt.add(builder(theElement).build(theGroup.getContainer(theElementName)));
					} else {
						theBuilt.add(theElement);
					}
					theIndex++;
				}
				theResult.put(theName, theBuilt);
			} else {
				theResult.put(theName, theValue);
			}
		}
		return theResult;
	}

	private static boolean hasBuilder(Collection<?> someValues) {
		for (Object theValue : someValues) {
			if (theValue instanceof InteractiveBuilder) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static InteractiveBuilder<Object, ChartContextObserver> builder(Object aValue) {
		return (InteractiveBuilder<Object, ChartContextObserver>) aValue;
	}

	/**
	 * The values of the properties (the getters of the configuration interface) by name.
	 */
	private static Map<String, Object> properties(ConfigurationItem aConfig) {
		Map<String, Object> theResult = new LinkedHashMap<>();
		if (aConfig == null) {
			return theResult;
		}
		for (Method theGetter : aConfig.getConfigurationInterface().getMethods()) {
			String theMethod = theGetter.getName();
			if (theGetter.getParameterCount() != 0 || theGetter.isDefault()
				|| java.lang.reflect.Modifier.isStatic(theGetter.getModifiers())
				|| !(theMethod.startsWith("get") || theMethod.startsWith("is"))
				|| theMethod.equals("getConfigurationInterface") || theMethod.equals("getImplementationClass")) {
				continue;
			}
			Name theName = theGetter.getAnnotation(Name.class);
			String theProperty = theName != null ? theName.value() : propertyName(theMethod);
			if (theResult.containsKey(theProperty)) {
				continue;
			}
			try {
				theResult.put(theProperty, theGetter.invoke(aConfig));
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException("Cannot read property '" + theProperty + "' of " + aConfig, ex);
			}
		}
		return theResult;
	}

	private static String propertyName(String aGetter) {
		String theName = aGetter.startsWith("is") ? aGetter.substring(2) : aGetter.substring(3);
		StringBuilder theResult = new StringBuilder();
		for (int i = 0; i < theName.length(); i++) {
			char c = theName.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					theResult.append('-');
				}
				theResult.append(Character.toLowerCase(c));
			} else {
				theResult.append(c);
			}
		}
		return theResult.toString();
	}

}
