// Stand-in for the host framework: a command that prepares a download (e.g. an export file) and delivers it as a file in the downloads folder.
package com.cyrarix.tool.boundsec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.Settings;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;

public abstract class AbstractDownloadHandler extends AbstractCommandHandler {

	/**
	 * Configuration of an {@link AbstractDownloadHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		// No further properties.
	}

	/**
	 * Creates the handler from its configuration.
	 */
	public AbstractDownloadHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		Object download = null;
		try {
			download = prepareDownload(component, new DefaultProgressInfo(), someArguments);
			BinaryData data = getDownloadData(download);
			if (data == null) {
				HandlerResult result = new HandlerResult();
				result.addErrorText("Nothing to download.");
				return result;
			}
			File file = deliver(getDownloadName(component, download), data);
			Logger.info("Download written to '" + file + "'.", AbstractDownloadHandler.class);
			return HandlerResult.DEFAULT_RESULT;
		} catch (Exception ex) {
			return HandlerResult.error(ResKey.text("Download failed: " + ex.getMessage()), ex);
		} finally {
			if (download != null) {
				cleanupDownload(model, download);
			}
		}
	}

	private static File deliver(String name, BinaryData data) throws IOException {
		File folder = new File(Settings.getInstance().getTempDir(), "downloads");
		folder.mkdirs();
		String fileName = name == null || name.isEmpty() ? data.getName() : name;
		File target = new File(folder, fileName.replaceAll("[\\\\/:*?\"<>|]", "_"));
		try (InputStream in = data.getStream()) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return target;
	}

	/**
	 * Prepares the download for the given component (e.g. writes the export file).
	 */
	protected abstract Object prepareDownload(LayoutComponent component, DefaultProgressInfo progressInfo,
			Map<String, Object> arguments) throws Exception;

	/**
	 * The file name of the given download.
	 */
	public abstract String getDownloadName(LayoutComponent component, Object download);

	/**
	 * The content of the given download.
	 */
	public abstract BinaryData getDownloadData(Object download) throws Exception;

	/**
	 * Removes what the preparation of the given download left behind.
	 */
	public void cleanupDownload(Object model, Object download) {
		// Nothing left behind by default.
	}
}
