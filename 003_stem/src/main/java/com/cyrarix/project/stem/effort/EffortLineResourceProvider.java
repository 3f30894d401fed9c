/*
 * Labels an effort line with the label that the meta resource provider gives for the element
 * returned by getPspElement, and shows that label, quoted, as the tooltip. Any other object falls
 * back to the wrapper provider's label and tooltip.
 */
package com.cyrarix.project.stem.effort;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.project.stem.effort.line.EffortLine;

public class EffortLineResourceProvider extends WrapperResourceProvider {

	/**
	 * Shared instance; the class has no per-instance state.
	 */
	public static final ResourceProvider INSTANCE = new EffortLineResourceProvider();

	@Override
	public String getLabel(Object anObject) {
		if (anObject instanceof EffortLine) {
			return effortLineLabel((EffortLine) anObject);
		}
		return super.getLabel(anObject);
	}

	private static String effortLineLabel(EffortLine line) {
		return MetaResourceProvider.INSTANCE.getLabel(line.getPspElement());
	}

	@Override
	protected ResKey getTooltipNonNull(Object object) {
		if (object instanceof EffortLine) {
			return ResKey.text(quote(effortLineLabel((EffortLine) object)));
		}
		return super.getTooltipNonNull(object);
	}
}
