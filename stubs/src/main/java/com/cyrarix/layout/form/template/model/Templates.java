// Stand-in for the host framework: builds form templates and attaches them to form containers.
package com.cyrarix.layout.form.template.model;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.col.TypedAnnotatable.Property;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.boxes.layout.VerticalLayout;
import com.cyrarix.layout.table.ConfigKey;

public class Templates {

	/** The property of a form member holding its template. */
	public static final Property<Template> TEMPLATE = TypedAnnotatable.property(Template.class, "template");

	/**
	 * Sets the template describing the layout of the given member.
	 */
	public static void template(FormMember member, Template template) {
		member.set(TEMPLATE, template);
	}

	/**
	 * A block element.
	 */
	public static Template div(Template... contents) {
		return new Template("div", null, contents);
	}

	/**
	 * A table.
	 */
	public static Template table(Template... rows) {
		return new Template("table", null, rows);
	}

	/**
	 * A table row.
	 */
	public static Template tr(Template... cells) {
		return new Template("tr", null, cells);
	}

	/**
	 * A table cell.
	 */
	public static Template td(Template... contents) {
		return new Template("td", null, contents);
	}

	/**
	 * The display of the member with the given name.
	 */
	public static Template member(String name) {
		return new Template("member", name);
	}

	/**
	 * The label of the member with the given name.
	 */
	public static Template label(String name) {
		return new Template("label", name);
	}

	/**
	 * The label of the member with the given name, followed by a colon.
	 */
	public static Template labelWithColon(String name) {
		return new Template("labelWithColon", name);
	}

	/**
	 * The text of the given resource key.
	 */
	public static Template resource(ResKey key) {
		return new Template("resource", key);
	}

	/**
	 * A box holding the given content.
	 */
	public static Template contentBox(Template content) {
		return new Template("contentBox", null, content);
	}

	/**
	 * A box placing the given contents by the given layout.
	 */
	public static Template collectionBox(VerticalLayout layout, Template... contents) {
		return new Template("collectionBox", layout, contents);
	}

	/**
	 * A box with a title around the given content; its collapsed state is stored under the given
	 * key.
	 */
	public static Template fieldsetBox(Template title, Template content, ConfigKey configKey) {
		return new Template("fieldsetBox", configKey, title, content);
	}
}
