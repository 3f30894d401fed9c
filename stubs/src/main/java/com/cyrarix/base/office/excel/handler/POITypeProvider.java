// Stand-in for the host framework: the handlers that write special kinds of values into workbook cells.
package com.cyrarix.base.office.excel.handler;

import java.util.ArrayList;
import java.util.List;

public class POITypeProvider {

	private final List<StringAndFormularPOIType> _handlers = new ArrayList<>();

	/** Adds a handler; handlers registered later are asked first. */
	public void registerTypeHandler(StringAndFormularPOIType handler) {
		_handlers.add(0, handler);
	}

	/** The handler for the given value; <code>null</code> if no registered handler takes it. */
	public StringAndFormularPOIType getTypeHandler(Object value) {
		for (StringAndFormularPOIType handler : _handlers) {
			if (handler.handles(value)) {
				return handler;
			}
		}
		return null;
	}

}
