// Stand-in for the host framework: access to a stored document by its URI ("scheme://path"); "webinf://" documents are read from WEB-INF in the working directory or on the class path.
package com.cyrarix.dsa;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataAccessProxy {

	private static final String WEBINF_SCHEME = "webinf://";

	private final String _uri;

	/** The document of the given URI. */
	public DataAccessProxy(String uri) {
		_uri = uri;
	}

	/** The document at the given path below the given URI. */
	public DataAccessProxy(String uri, String path) {
		this(join(uri, path));
	}

	/** The document of the given name below this one. */
	public DataAccessProxy getChildProxy(String name) {
		return new DataAccessProxy(_uri, name);
	}

	/** The content of this document; <code>null</code> if there is none. */
	public InputStream getEntry() {
		String path = _uri.startsWith(WEBINF_SCHEME) ? "WEB-INF/" + _uri.substring(WEBINF_SCHEME.length()) : _uri;
		File file = new File(path);
		if (file.isFile()) {
			try {
				return new FileInputStream(file);
			} catch (IOException ex) {
				return null;
			}
		}
		return DataAccessProxy.class.getClassLoader().getResourceAsStream(path);
	}

	private static String join(String uri, String path) {
		if (path == null || path.isEmpty()) {
			return uri;
		}
		return uri.endsWith("/") || path.startsWith("/") ? uri + path : uri + "/" + path;
	}

	@Override
	public String toString() {
		return _uri;
	}

}
