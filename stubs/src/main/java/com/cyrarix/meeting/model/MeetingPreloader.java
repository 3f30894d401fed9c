// Stand-in for the host framework: collects the meetings linked to objects ahead of use (all objects are in memory already).
package com.cyrarix.meeting.model;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;

public class MeetingPreloader {

	/** The meetings linked to the given objects (see {@link Meeting#LINKED_OBJECTS}), kept in the given context. */
	public static List<Meeting> preloadObjects(PreloadContext aContext, List<? extends TLObject> someObjects) {
		TLStructuredTypePart linked =
			MetaElementFactory.getInstance().getGlobalMetaElement("Meeting.all").getPart(Meeting.LINKED_OBJECTS);
		List<Meeting> result = new ArrayList<>();
		for (TLObject object : someObjects) {
			for (TLObject referer : AttributeOperations.getReferers(object, linked)) {
				if (referer instanceof Meeting && !result.contains(referer)) {
					result.add((Meeting) referer);
					aContext.keepAlive(referer);
				}
			}
		}
		return result;
	}
}
