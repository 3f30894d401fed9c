// Stand-in for the host framework: the dialog that creates a milestone in a milestone holder.
package com.cyrarix.milestone.layout;

import java.util.Date;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;

public class NewMilestoneComponent {

	/** Creates a milestone in the holder that is the model of the command. */
	public static class NewMilestoneCommandHandler extends AbstractCreateAttributedCommandHandler {

		public NewMilestoneCommandHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
			super(context, config);
		}

		/** Creates a milestone with the given name and date in the given holder. */
		public Milestone createMilestone(MilestoneHolder aHolder, String aName, Date aDate) {
			return aHolder.addNewMilestone(aDate, aName);
		}

		/**
		 * Creates a milestone in the given holder with the values "name" and "date" of the given
		 * map; the other values are set as attribute values of the new milestone.
		 */
		@Override
		public Wrapper createNewObject(Map<String, Object> values, Wrapper model) {
			if (!(model instanceof MilestoneHolder)) {
				throw new IllegalArgumentException("A milestone can only be created in a milestone holder: " + model);
			}
			Milestone milestone = createMilestone((MilestoneHolder) model, (String) values.get("name"),
				(Date) values.get(Milestone.DATE));
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				String attribute = entry.getKey();
				if (!"name".equals(attribute) && !Milestone.DATE.equals(attribute) && entry.getValue() != null) {
					milestone.setValue(attribute, entry.getValue());
				}
			}
			return milestone;
		}
	}
}
