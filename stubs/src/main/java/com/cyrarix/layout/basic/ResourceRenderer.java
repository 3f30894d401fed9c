// Stand-in for the host framework: renders an object by the texts of a resource provider (label, tooltip, link, image).
package com.cyrarix.layout.basic;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;

public class ResourceRenderer implements Renderer<Object> {

	/** Renders any object with label, tooltip, image and link. */
	public static final ResourceRenderer INSTANCE = new ResourceRenderer(MetaResourceProvider.INSTANCE, true, true, true);

	/** Renders any object with label, tooltip and image, but without link. */
	public static final ResourceRenderer NO_LINK_INSTANCE = new ResourceRenderer(MetaResourceProvider.INSTANCE, false, true, true);

	private final ResourceProvider _provider;

	private final boolean _useLink;

	private final boolean _useTooltip;

	private final boolean _useImage;

	private ResourceRenderer(ResourceProvider provider, boolean useLink, boolean useTooltip, boolean useImage) {
		_provider = provider;
		_useLink = useLink;
		_useTooltip = useTooltip;
		_useImage = useImage;
	}

	/**
	 * A renderer using the given provider with label, tooltip, image and link.
	 */
	public static ResourceRenderer newResourceRenderer(ResourceProvider provider) {
		return new ResourceRenderer(provider, true, true, true);
	}

	/**
	 * A renderer using the given provider; the flags tell whether links, tooltips and images are
	 * written.
	 */
	public static ResourceRenderer newResourceRenderer(ResourceProvider provider, boolean useLink, boolean useTooltip,
			boolean useImage) {
		return new ResourceRenderer(provider, useLink, useTooltip, useImage);
	}

	@Override
	public void write(DisplayContext context, TagWriter out, Object value) throws IOException {
		if (value == null) {
			return;
		}
		String link = _useLink ? _provider.getLink(context, value) : null;
		String tooltip = _useTooltip ? _provider.getTooltip(value) : null;
		String cssClass = _provider.getCssClass(value);
		boolean hasTag = link != null || tooltip != null || cssClass != null;
		if (hasTag) {
			out.beginBeginTag(link != null ? "a" : "span");
			if (link != null) {
				out.writeAttribute("href", "#");
				out.writeAttribute("onclick", link);
			}
			if (tooltip != null) {
				out.writeAttribute("title", tooltip);
			}
			if (cssClass != null) {
				out.writeAttribute("class", cssClass);
			}
			out.endBeginTag();
		}
		if (_useImage) {
			ThemeImage image = _provider.getImage(value, Flavor.DEFAULT);
			if (image != null) {
				image.toIcon().write(context, out);
			}
		}
		String label = _provider.getLabel(value);
		if (label != null) {
			out.writeText(label);
		}
		if (hasTag) {
			out.endTag(link != null ? "a" : "span");
		}
	}

	@Override
	public String toString() {
		return "ResourceRenderer(" + _provider.getClass().getSimpleName() + ", links=" + _useLink + ")";
	}
}
