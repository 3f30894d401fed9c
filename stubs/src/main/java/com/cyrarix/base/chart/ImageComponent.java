// Stand-in for the host framework: something that makes images (e.g. charts) on request, with an image map of their areas.
package com.cyrarix.base.chart;

import java.awt.Dimension;
import java.io.IOException;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.layout.DisplayContext;

public interface ImageComponent {

	/** Gets ready to make the image of the given id in the given size. */
	void prepareImage(DisplayContext context, String imageId, Dimension dimension) throws IOException;

	/** The image map of the areas of the image of the given id; <code>null</code> if none. */
	HTMLFragment getImageMap(String imageId, String mapName, Dimension dimension) throws IOException;

	/** Makes the image of the given id, type and size. */
	ImageData createImage(DisplayContext context, String imageId, String imageType, Dimension dimension)
			throws IOException;

}
