package com.cyrarix.project.pos.util;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ApplicationConfig;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class POSFontManager includes all Methods to handle font files.
 */
public class POSFontManager {

	private final Map<String, String> fontPathMap;
	/**
	 * INSTANCE is declared after fontPathMap but before fontMap. The constructor fills both, so
	 * declaration order does not matter here.
	 */
	private static final POSFontManager INSTANCE = new POSFontManager();

	private final Map<String, Font> fontMap;

	/**
	 * Instantiates a new POSFontManager
	 * <p>
	 * NOTE: Do not call this constructor as it is a singleton. Use
	 * {@link POSFontManager#getInstance()} to get an instance.
	 * </p>
	 */
	protected POSFontManager() {
		fontPathMap = initFontPathMap();
		fontMap = initFontMap();
	}

	/**
	 * Gets the only instance of POSFontManager.
	 */
	public static POSFontManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Initializes the font path map.
	 * 
	 * @return the font path mappings
	 */
	private Map<String, String> initFontPathMap() {
		// The font path map comes from the application configuration. It must be available when
		// this class is first loaded.
		return ((FontFiles) ApplicationConfig.getInstance().getConfig(FontFiles.class)).getFontFiles();
	}

	/**
	 * Initializes the font map with all configured fonts. If a configured font cannot be found or
	 * it's properties cannot be accessed, a default font with the same name is generated.
	 */
	private Map<String, Font> initFontMap() {
		Map<String, Font> map = new HashMap<>();
		for (Map.Entry<String, String> entry : fontPathMap.entrySet()) {
			String fontName = entry.getKey();
			// nonEmpty turns an empty path into null, so an empty entry counts as not configured.
			String fontPath = StringServices.nonEmpty(entry.getValue());

			Font font = null;

			try {
				if (fontPath == null) {
					Logger.info("No font path configured for font '" + fontName + "'. Using default.",
							POSFontManager.class);
				} else {
					// The file is looked up again by font name, not from fontPath. Both read the
					// same map entry.
					File fontFile = getFontFile(fontName);
					if ((fontFile != null) && fontFile.exists()) {
						font = Font.createFont(Font.TRUETYPE_FONT, fontFile);
						Logger.info("Loading font ok: " + fontName + " (" + fontPath + ")", POSFontManager.class);
					} else {
						Logger.warn("Configured font file '" + fontName + "' with path '" + fontPath
								+ "' not found. Using default.", POSFontManager.class);
					}
				}
			} catch (IOException ex) {
				Logger.error("Failed to access configured font file '" + fontName + "' with path '" + fontPath
						+ "'. Using default.", ex, POSFontManager.class);
			} catch (FontFormatException ex) {
				Logger.error("Error while loading configured font file '" + fontName + "' with path '" + fontPath
						+ "'. Using default.", ex, POSFontManager.class);
			}

			// if there is a problem with the font (e.g. not found, cannot be accessed, corrupted)
			// use a default font
			if (font == null) {
				// The fallback keeps the configured name, so lookups by that name still succeed.
				// The JVM picks whatever font matches the name, or its default font.
				font = new Font(fontName, Font.PLAIN, 12);
			}

			map.put(fontName, font);
		}
		return map;
	}

	/**
	 * Gets a font file belonging to a font.
	 */
	public File getFontFile(String fontName) throws IOException {
		String fontPath = fontPathMap.get(fontName);
		if (!StringServices.isEmpty(fontPath)) {
			return new File(fontPath);
		}
		return null;
	}

	/**
	 * Gets a font in the specified style and with the specified size. If the base font does not
	 * exist, it creates a default font.
	 */
	public Font getFont(String fontName, int style, int size) {
	
		Font baseFont = fontMap.get(fontName);
	
		if (baseFont != null) {
			// deriveFont with an int size would choose the AffineTransform overload. That is why
			// style and size are passed together.
			return baseFont.deriveFont(style, size);
		}
	
		// if font has not been configured
		return new Font(fontName, style, size);

	}

}
