// Stand-in for the host framework: the create command of a risk, issue, goal or activity (its configured kind) in the holder that is its model.
package com.cyrarix.risk.layout;

import java.util.Map;

import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;
import com.cyrarix.risk.base.goals.GoalHolderDelegator;
import com.cyrarix.risk.base.issues.IssueHolderDelegator;
import com.cyrarix.risk.base.risks.RiskHolderDelegator;

public class NewRiskItemCommandHandler extends AbstractCreateAttributedCommandHandler {

	/**
	 * Configuration of a {@link NewRiskItemCommandHandler}.
	 */
	public interface Config extends AbstractCreateCommandHandler.Config {

		/**
		 * The kind of the items created: "Risk", "Issue", "Goal" or "Activity".
		 */
		@Name("elementType")
		String getElementType();
	}

	/**
	 * Creates a {@link NewRiskItemCommandHandler} from its configuration.
	 */
	public NewRiskItemCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Creates an open item of the configured kind with the value "name" in the given holder and
	 * sets the other given values that are not null as its attribute values.
	 */
	@Override
	public Wrapper createNewObject(Map<String, Object> values, Wrapper model) {
		if (!(model instanceof RiskItemHolder)) {
			throw new IllegalArgumentException("A risk item can only be created in a risk item holder: " + model);
		}
		RiskItemHolder holder = (RiskItemHolder) model;
		String name = (String) values.get("name");
		String kind = ((Config) getConfig()).getElementType();
		RiskItem item;
		if ("Risk".equals(kind)) {
			item = new RiskHolderDelegator(holder).createRisk(name, null);
		} else if ("Issue".equals(kind)) {
			item = new IssueHolderDelegator(holder).createIssue(null, name, 0);
		} else if ("Goal".equals(kind)) {
			item = new GoalHolderDelegator(holder).createGoal(null, name);
		} else if ("Activity".equals(kind)) {
			item = new ActivityHolderDelegator(holder).createActivity(null, name);
		} else {
			throw new ConfigurationError("Unknown kind of risk item '" + kind + "' of command " + getID() + ".");
		}
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (!"name".equals(entry.getKey()) && entry.getValue() != null) {
				item.setValue(entry.getKey(), entry.getValue());
			}
		}
		return item;
	}
}
