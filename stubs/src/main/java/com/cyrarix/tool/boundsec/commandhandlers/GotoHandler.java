// Stand-in for the host framework: navigation to a component showing an object (found in the session's layout).
package com.cyrarix.tool.boundsec.commandhandlers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.model.TLObject;

public class GotoHandler {

	/**
	 * Whether a component of the session's main layout shows the given object.
	 */
	public static boolean canShow(Object object) {
		return canShow(object, null);
	}

	/**
	 * Whether a component of the layout of the given component (or of the session's main layout)
	 * shows the given object.
	 */
	public static boolean canShow(Object object, LayoutComponent component) {
		return findTarget(object, component) != null;
	}

	private static LayoutComponent findTarget(Object object, LayoutComponent component) {
		if (object == null) {
			return null;
		}
		List<LayoutComponent> roots = new ArrayList<>();
		roots.add(component != null ? component.getMainLayout() : MainLayout.getMainLayout(null));
		if (component != null) {
			LayoutComponent top = component;
			while (top.getParent() != null || top.getDialogParent() != top) {
				top = top.getParent() != null ? top.getParent() : top.getDialogParent();
			}
			roots.add(top);
		}
		for (LayoutComponent root : roots) {
			for (LayoutComponent candidate : components(root)) {
				if (object.equals(candidate.getModel()) || object.equals(candidate.getSelected())) {
					return candidate;
				}
			}
		}
		return null;
	}

	private static List<LayoutComponent> components(LayoutComponent root) {
		List<LayoutComponent> result = new ArrayList<>();
		root.acceptVisitorRecursively(component -> {
			result.add(component);
			return true;
		});
		return result;
	}

	/**
	 * The JavaScript call that goes to the given object (in the given component, if not null).
	 */
	public static String getJSCallStatement(Object object, ComponentName component) {
		StringBuilder result = new StringBuilder("gotoObject('");
		result.append(escape(objectId(object)));
		result.append("'");
		if (component != null) {
			result.append(", '").append(escape(component.qualifiedName())).append("'");
		}
		result.append(");");
		return result.toString();
	}

	/**
	 * The JavaScript call that goes to the given object in the given component.
	 */
	public static String getJSCallStatement(DisplayContext context, Object object, ComponentName component) {
		return getJSCallStatement(object, component);
	}

	/**
	 * Writes the start of a link to the given object.
	 */
	public static void writeGotoStart(DisplayContext context, TagWriter out, Object object) throws IOException {
		writeGotoStart(context, out, object, null);
	}

	/**
	 * Writes the start of a link to the given object in the given component.
	 */
	public static void writeGotoStart(DisplayContext context, TagWriter out, Object object, LayoutComponent component)
			throws IOException {
		out.beginBeginTag("a");
		out.writeAttribute("href", "#");
		out.writeAttribute("onclick",
			getJSCallStatement(object, component == null ? null : component.getName()) + " return false;");
		out.endBeginTag();
	}

	/**
	 * Writes the end of a link written by {@link #writeGotoStart(DisplayContext, TagWriter, Object)}.
	 */
	public static void writeGotoEnd(TagWriter out, Object object) throws IOException {
		out.endTag("a");
	}

	private static String objectId(Object object) {
		if (object instanceof TLObject) {
			Object id = ((TLObject) object).tId();
			if (id != null) {
				return id.toString();
			}
		}
		return String.valueOf(object);
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}
}
