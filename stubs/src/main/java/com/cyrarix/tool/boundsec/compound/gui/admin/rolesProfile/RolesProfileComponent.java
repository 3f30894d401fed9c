// Stand-in for the host framework: the admin screen exporting the role profiles of the security tree (its layout's components) through its profile handler.
package com.cyrarix.tool.boundsec.compound.gui.admin.rolesProfile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.tree.IDBasedTreeModel;
import com.cyrarix.tool.boundsec.AbstractDownloadHandler;

public class RolesProfileComponent extends LayoutComponent {

	/** The id of the command exporting the profiles. */
	public static final String EXPORT_COMMAND = "exportRolesProfile";

	/**
	 * Configuration of a {@link RolesProfileComponent}.
	 */
	public interface Config extends LayoutComponent.Config {

		/**
		 * The handler writing the profiles.
		 */
		@Name("profileHandler")
		@InstanceFormat
		RolesProfileHandler getProfileHandler();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			registry.registerButton(EXPORT_COMMAND);
		}
	}

	private final RolesProfileHandler _profileHandler;

	/**
	 * Creates the component from its configuration.
	 */
	public RolesProfileComponent(InstantiationContext context, Config config) {
		super(context, config);
		_profileHandler = config.getProfileHandler();
	}

	/**
	 * The security tree: the components of the layout this component is shown in, identified by
	 * their names.
	 */
	IDBasedTreeModel getSecurityTree() {
		LayoutComponent root = getMainLayout();
		return new IDBasedTreeModel() {

			@Override
			public Object getRoot() {
				return root;
			}

			@Override
			public List<?> getChildren(Object parent) {
				List<LayoutComponent> result = new ArrayList<>(((LayoutComponent) parent).getChildList());
				result.addAll(((LayoutComponent) parent).getDialogs());
				return result;
			}

			@Override
			public Object getParent(Object node) {
				LayoutComponent component = (LayoutComponent) node;
				return component.getParent() != null ? component.getParent() : component.getDialogParent();
			}

			@Override
			public String getNodeID(Object node) {
				return ((LayoutComponent) node).getName().qualifiedName();
			}

			@Override
			public Object getNodeByID(String id) {
				return root.getComponentByName(ComponentName.newName(id));
			}
		};
	}

	/**
	 * Exports the profiles of all roles of the security tree of its {@link RolesProfileComponent}
	 * as XML file.
	 */
	public static class ExportHandler extends AbstractDownloadHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public ExportHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		protected Object prepareDownload(LayoutComponent component, DefaultProgressInfo progressInfo,
				Map<String, Object> arguments) throws Exception {
			RolesProfileComponent profiles = (RolesProfileComponent) component;
			File file = File.createTempFile("rolesProfile", ".xml");
			profiles._profileHandler.exportProfile(profiles.getSecurityTree(), file);
			return file;
		}

		@Override
		public String getDownloadName(LayoutComponent component, Object download) {
			return component.getName().localName() + ".xml";
		}

		@Override
		public BinaryData getDownloadData(Object download) throws Exception {
			File file = (File) download;
			return new BinaryData(file.getName(), "text/xml", Files.readAllBytes(file.toPath()));
		}

		@Override
		public void cleanupDownload(Object model, Object download) {
			((File) download).delete();
		}
	}
}
