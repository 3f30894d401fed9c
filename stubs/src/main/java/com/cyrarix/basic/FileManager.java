// Stand-in for the host framework: reads the application's files by their path below the web application folder.
package com.cyrarix.basic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.io.binary.BinaryDataFactory;

public class FileManager {

	/**
	 * The system property naming the web application folder (default: the working directory).
	 */
	private static final String ROOT_PROPERTY = "cyrarix.webapp";

	private static final FileManager INSTANCE = new FileManager();

	/**
	 * The file manager.
	 */
	public static FileManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The file of the given path: an existing absolute file as it is, else the path below the web
	 * application folder.
	 */
	private File getFile(String path) {
		File file = new File(path);
		if (file.isAbsolute() && file.exists()) {
			return file;
		}
		String root = System.getProperty(ROOT_PROPERTY, System.getProperty("user.dir"));
		return new File(root, path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * The content of the file of the given path (see {@link #getFile(String)}), else of the resource
	 * of that path on the class path.
	 * 
	 * @throws FileNotFoundException
	 *         if there is no such file.
	 */
	public BinaryData getData(String path) throws IOException {
		BinaryData data = getDataOrNull(path);
		if (data == null) {
			throw new FileNotFoundException("No file '" + path + "' (" + getFile(path) + ").");
		}
		return data;
	}

	/**
	 * The content of the file of the given path (else of the resource of that path on the class
	 * path), or null if there is neither.
	 */
	public BinaryData getDataOrNull(String path) throws IOException {
		File file = getFile(path);
		if (file.isFile()) {
			return BinaryDataFactory.createBinaryData(file);
		}
		URL resource = getClassPathResource(path);
		if (resource == null) {
			return null;
		}
		try (InputStream in = resource.openStream()) {
			return new BinaryData(file.getName(), "application/octet-stream", in.readAllBytes());
		}
	}

	/**
	 * The resource of the given path on the class path (the parts of the plug-in ship their files
	 * of the web application folder as resources), or null.
	 */
	private static URL getClassPathResource(String path) {
		return FileManager.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * The URL of the file of the given path, else of the resource of that path on the class path.
	 * 
	 * @throws FileNotFoundException
	 *         if there is neither.
	 */
	public URL getResourceUrl(String path) throws IOException {
		File file = getFile(path);
		if (file.exists()) {
			return file.toURI().toURL();
		}
		URL resource = getClassPathResource(path);
		if (resource == null) {
			throw new FileNotFoundException("No file '" + path + "' (" + file + ").");
		}
		return resource;
	}
}
