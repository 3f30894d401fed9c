// Stand-in for the host framework: shows the members of a group side by side in one cell, each with its given width.
package com.cyrarix.layout.table.provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;

public class FlexibleCellControlProvider implements ControlProvider {

	private final List<String> _members = new ArrayList<>();

	private final List<String> _widths = new ArrayList<>();

	/**
	 * Creates the provider of the given layout: pairs of member name and width.
	 */
	public FlexibleCellControlProvider(String[] layout) {
		for (int i = 0; i + 1 < layout.length; i += 2) {
			_members.add(layout[i]);
			_widths.add(layout[i + 1]);
		}
	}

	@Override
	public Control createControl(Object model, String style) {
		if (!(model instanceof FormContainer)) {
			return DefaultFormFieldControlProvider.INSTANCE.createControl(model, style);
		}
		FormContainer group = (FormContainer) model;
		return new Control() {
			@Override
			public void write(DisplayContext context, TagWriter out) throws IOException {
				for (int i = 0; i < _members.size(); i++) {
					out.beginBeginTag("span");
					out.writeAttribute("style", "display:inline-block; width:" + _widths.get(i) + ";");
					out.endBeginTag();
					FormMember member = group.getMember(_members.get(i));
					if (member != null) {
						DefaultFormFieldControlProvider.INSTANCE.createControl(member, style).write(context, out);
					}
					out.endTag("span");
				}
			}
		};
	}
}
