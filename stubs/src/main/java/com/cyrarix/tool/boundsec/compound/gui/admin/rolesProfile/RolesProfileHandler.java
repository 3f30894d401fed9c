// Stand-in for the host framework: exports the role profiles (which role grants what) of the security tree to an XML file.
package com.cyrarix.tool.boundsec.compound.gui.admin.rolesProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.mig.html.tree.IDBasedTreeModel;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;

public class RolesProfileHandler {

	/**
	 * The root of the security tree whose roles are exported.
	 */
	public Object getRoot() {
		return BoundHelper.getInstance().getRootChecker();
	}

	/**
	 * Exports the profiles of all roles possible below {@link #getRoot()} to the given file.
	 */
	public boolean exportProfile(IDBasedTreeModel treeModel, File file) throws IOException {
		return exportProfile(treeModel, BoundHelper.getInstance().getPossibleRoles(getRoot()), file);
	}

	/**
	 * Exports the profiles of the given roles to the given file.
	 *
	 * @return Whether the file was written.
	 */
	public boolean exportProfile(IDBasedTreeModel treeModel, Collection<?> roles, File file) throws IOException {
		TagWriter writer = new TagWriter();
		writer.beginTag("profiles");
		writeProfilesFor(writer, roles, treeModel);
		writer.endTag("profiles");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			out.write(writer.toString());
		}
		return true;
	}

	/**
	 * Writes the profiles of the given roles.
	 */
	public void writeProfilesFor(TagWriter writer, Collection someRoles, IDBasedTreeModel treeModel) throws IOException {
		for (Object role : someRoles) {
			writeRoleProfileFor(writer, (BoundedRole) role, treeModel);
		}
	}

	/**
	 * Writes the profile of the given role: its name and the IDs of the nodes of the tree.
	 */
	protected void writeRoleProfileFor(TagWriter writer, BoundedRole role, IDBasedTreeModel treeModel) throws IOException {
		writer.beginBeginTag("role");
		writer.writeAttribute("name", role.getName());
		writer.endBeginTag();
		if (treeModel != null && treeModel.getRoot() != null) {
			writeNode(writer, treeModel, treeModel.getRoot());
		}
		writer.endTag("role");
	}

	private void writeNode(TagWriter writer, IDBasedTreeModel treeModel, Object node) throws IOException {
		writer.beginBeginTag("node");
		writer.writeAttribute("id", treeModel.getNodeID(node));
		writer.endBeginTag();
		List<?> children = treeModel.getChildren(node);
		if (children != null) {
			for (Object child : children) {
				writeNode(writer, treeModel, child);
			}
		}
		writer.endTag("node");
	}
}
