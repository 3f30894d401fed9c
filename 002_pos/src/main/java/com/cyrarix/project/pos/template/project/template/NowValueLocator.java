/*
 * Supplies the current time as a located attribute value, whatever object is passed in.
 */
package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.element.meta.kbbased.filtergen.CustomAttributeValueLocator;

import java.util.Date;

/**
 * Finds the actual time.
 */
public class NowValueLocator extends CustomAttributeValueLocator {

	@Override
	public Object locateAttributeValue(Object anObject) {
		// A new Date is built on each call, so every lookup gets its own moment.
		return new Date();
	}

}
