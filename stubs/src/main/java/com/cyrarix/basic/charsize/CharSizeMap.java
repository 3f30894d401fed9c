// Stand-in for the host framework: the widths of the characters of a font, used to cut texts to a length.
package com.cyrarix.basic.charsize;

public interface CharSizeMap {
	// Passed to the text cutting helpers of the export.
}
