/*
 * Serves as the common wrapper base for all status report types, which share the parent meta
 * element named by ME_TYPE. It adds no behaviour of its own beyond wrapping a knowledge object.
 */
package com.cyrarix.project.stem.statusReport;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

/**
 * This is the base class for a report STEM.
 * 
 */
public abstract class AbstractStatusReportBase extends AttributedWrapper {

	/** The name of the meta element which serves as parent of all report types. */
	public static final String ME_TYPE = "StatusReports.base";

	/**
	 * Creates a new wrapper for the given {@link KnowledgeObject}.
	 * 
	 * @param ko
	 *        the KnowledgeObject this wrapper wraps
	 */
	public AbstractStatusReportBase(KnowledgeObject ko) {
		super(ko);
	}
}
