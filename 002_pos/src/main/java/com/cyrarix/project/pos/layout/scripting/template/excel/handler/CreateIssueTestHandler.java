/*
 * Creates issue risk items from spreadsheet-driven test actions. The configuration binds the
 * columns "umsetzung", "art", "prio" and "lösung" to typed values, and the "art" column is read
 * through a classification-list format. The two overrides supply the command handler registered as
 * "newIssue" and extend the value map built by the superclass with four issue-specific entries,
 * keyed "datePlanned", "itemclass", "priority" and "solution".
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.risk.base.RiskItemHolder;

import java.util.Date;
import java.util.Map;

/** {@link ExcelActionOp} to create
 * {@link com.cyrarix.risk.base.model.RiskItem Issues} ! in the test repository */
public class CreateIssueTestHandler<C extends CreateIssueTestHandler.ProjectConfig> extends AbstractCreateRiskItemTestHandler<C> {

	/** Configuration interface for {@link CreateIssueTestHandler}. */
	public interface ProjectConfig extends AbstractCreateRiskItemTestHandler.ProjectConfig {

		/** @see #getParameters() */
		String PARAMETERS = "Parameter";

		/** The parameter for creating issues. */
		@Override
		@Name(PARAMETERS)
		public CreateIssueRef getParameters();

	}

	/** Configuration interface for parameters in the map. */
	public interface CreateIssueRef extends AbstractCreateRiskItemTestHandler.CreateRiskItemRef {
		/** planned date of issue or change */
		@Name("umsetzung")
		@Format(FlexibleDateFormat.class)
		Date getDatePlanned();

		/** type of {@link Issue} or {@link Change} */
		@Name("art")
		@Format(IssueTypeFormat.class)
		FastListElement getType();

		/** priority of {@link Issue} or {@link Change} */
		@Name("prio")
		Long getPrio();

		/** solution of {@link Issue} or {@link Change} */
		@Name("l\u00f6sung")
		String getSolution();
	}

	/** {@link com.cyrarix.basic.config.Formatter} to resolve {@link Issue} or {@link Change} type. */
	public static class IssueTypeFormat extends FastListElementFormat {

		/** {@link IssueTypeFormat} instance */
		public static final IssueTypeFormat INSTANCE = new IssueTypeFormat();

		/** Creates a new {@link IssueTypeFormat}. */
		public IssueTypeFormat() {
			// The list name handed to the superclass decides which classification list the "art"
			// column is matched against.
			super("risk.itemclasses.issue");
		}
	}

	/**
	 * Creates a new {@link CreateIssueTestHandler} with a given configuration
	 */
	public CreateIssueTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected AbstractCreateAttributedCommandHandler getCreateHandler() {
		// Throws ClassCastException if the command registered under "newIssue" is not an
		// AbstractCreateAttributedCommandHandler.
		return (AbstractCreateAttributedCommandHandler) getCommandHandler("newIssue");
	}

	@Override
	protected Map<String, Object> createValueMap(RiskItemHolder anElement, AbstractCreateRiskItemTestHandler.CreateRiskItemRef aCreateRef,
			Map<String, Object> someObjects) throws Exception {
		// The superclass entries are collected first, so the four puts below replace any entry it
		// may have stored under the same key.
		Map<String, Object> theMap = super.createValueMap(anElement, aCreateRef, someObjects);

		// Each cast assumes the reference is the CreateIssueRef declared by this handler's
		// configuration; any other CreateRiskItemRef would throw ClassCastException. All four
		// values are put unconditionally, so an unset property is stored as its null getter
		// result.
		theMap.put("datePlanned", ((CreateIssueRef) aCreateRef).getDatePlanned());
		theMap.put("itemclass", ((CreateIssueRef) aCreateRef).getType());
		theMap.put("priority", ((CreateIssueRef) aCreateRef).getPrio());
		theMap.put("solution", ((CreateIssueRef) aCreateRef).getSolution());

		return theMap;
	}

}
