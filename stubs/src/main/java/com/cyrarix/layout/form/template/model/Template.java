// Stand-in for the host framework: a node of the template describing the layout of a form (an element, a member reference, a label or a text).
package com.cyrarix.layout.form.template.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Template {

	private final String _kind;

	private final Object _argument;

	private final List<Template> _contents;

	/**
	 * Creates a template node.
	 *
	 * @param kind
	 *        What the node is, e.g. "div", "td", "member", "label".
	 * @param argument
	 *        The argument of the node (a member name, a resource key, a layout), or null.
	 * @param contents
	 *        The templates inside this one.
	 */
	public Template(String kind, Object argument, Template... contents) {
		_kind = kind;
		_argument = argument;
		_contents = new ArrayList<>(Arrays.asList(contents));
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(_kind);
		if (_argument != null) {
			result.append('[').append(_argument).append(']');
		}
		if (!_contents.isEmpty()) {
			result.append(_contents);
		}
		return result.toString();
	}
}
