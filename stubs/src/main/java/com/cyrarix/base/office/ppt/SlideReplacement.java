// Stand-in for the host framework: a placeholder value of a presentation export: slides made from a template, one per value.
package com.cyrarix.base.office.ppt;

import java.util.ArrayList;
import java.util.List;

public class SlideReplacement {

	private final String _template;

	private final List<?> _values;

	/**
	 * @param template
	 *        The slide template (path of a presentation); <code>null</code> for the slides of the
	 *        exported presentation itself.
	 * @param values
	 *        The values, one slide each.
	 */
	public SlideReplacement(String template, List<?> values) {
		_template = template;
		_values = values == null ? new ArrayList<>() : new ArrayList<>(values);
	}

	public String getTemplate() {
		return _template;
	}

	public List<?> getValues() {
		return new ArrayList<>(_values);
	}

}
