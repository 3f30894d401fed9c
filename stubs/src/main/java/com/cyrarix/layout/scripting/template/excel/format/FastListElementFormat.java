// Stand-in for the host framework: reads an element of a named classification list from its name (and writes its name).
package com.cyrarix.layout.scripting.template.excel.format;

import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;

public class FastListElementFormat extends AbstractConfigurationValueProvider<FastListElement> {

	private final String _listName;

	/**
	 * Creates the format of the elements of the list with the given name.
	 */
	public FastListElementFormat(String listName) {
		super(FastListElement.class);
		_listName = listName;
	}

	/**
	 * The name of the list.
	 */
	public String getListName() {
		return _listName;
	}

	@Override
	public FastListElement getValueNonEmpty(String propertyName, CharSequence propertyValue)
			throws ConfigurationException {
		String name = propertyValue.toString().trim();
		FastListElement result = FastList.getFastList(_listName).getElementByName(name);
		if (result == null) {
			throw new ConfigurationException("No element '" + name + "' in list '" + _listName + "' (property "
				+ propertyName + ").");
		}
		return result;
	}

	@Override
	public String getSpecificationNonNull(FastListElement configValue) {
		return configValue.getName();
	}
}
