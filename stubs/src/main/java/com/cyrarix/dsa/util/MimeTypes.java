// Stand-in for the host framework: the MIME type of a file, from its file name.
package com.cyrarix.dsa.util;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MimeTypes {

	/** The type of content whose kind is not known. */
	public static final String DEFAULT_TYPE = "application/octet-stream";

	private static final MimeTypes INSTANCE = new MimeTypes();

	private final Map<String, String> _byExtension = new HashMap<>();

	private MimeTypes() {
		_byExtension.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		_byExtension.put("ppt", "application/vnd.ms-powerpoint");
		_byExtension.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		_byExtension.put("xls", "application/vnd.ms-excel");
		_byExtension.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		_byExtension.put("doc", "application/msword");
		_byExtension.put("pdf", "application/pdf");
		_byExtension.put("png", "image/png");
		_byExtension.put("gif", "image/gif");
		_byExtension.put("jpg", "image/jpeg");
		_byExtension.put("jpeg", "image/jpeg");
		_byExtension.put("svg", "image/svg+xml");
	}

	public static MimeTypes getInstance() {
		return INSTANCE;
	}

	/** The MIME type of a file of the given name; {@link #DEFAULT_TYPE} if it is not known. */
	public String getMimeType(String fileName) {
		if (fileName == null) {
			return DEFAULT_TYPE;
		}
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			String known = _byExtension.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
			if (known != null) {
				return known;
			}
		}
		String guessed = URLConnection.guessContentTypeFromName(fileName);
		return guessed == null ? DEFAULT_TYPE : guessed;
	}

}
