/*
 * Supplies date ranges for resource views. A project element yields its own start and end dates, a
 * project root yields the span covering all its child projects, and anything else falls back to
 * the inherited resolver.
 */
package com.cyrarix.project.stem.resources;

import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectFilter;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.resources.model.ResourceResolver;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

/**
 * Resolves InnoPPS specific keys for <code>ResourceView</code>
 * 
 */
public class StemResourceResolver extends ResourceResolver {

	/**
	 * Creates a {@link StemResourceResolver}.
	 */
	public StemResourceResolver(Properties someProperties) {
		super(someProperties);
	}

	@Override
	public Date[] getRange(Object anObj) {
		if (anObj instanceof AbstractProjectElement) {
			AbstractProjectElement thePrj = (AbstractProjectElement) anObj;
			// Either date may be null here; nothing checks them.
			return new Date[] { thePrj.getStartDate(), thePrj.getEndDate() };
		}
		if (anObj instanceof ProjectRoot) {
			/*
			 * Return the whole range from the earliest project start to the latest project end.
			 */
			Iterator theProjects = ((ProjectRoot) anObj).getChildren(ProjectFilter.INSTANCE).iterator();
			Date earliestStart = null;
			Date latestEnd = null;

			// Each project's range comes from this same method, so it takes the project-element
			// branch when the project is one. With projects spanning months 1 to 3 and 2 to 5, the
			// result is months 1 to 5. A root with no projects gives an array of two nulls.
			while (theProjects.hasNext()) {
				Project aProject = (Project) theProjects.next();
				Date[] theStartEnd = this.getRange(aProject);
				if (theStartEnd[0] != null && (earliestStart == null || earliestStart.after(theStartEnd[0]))) {
					earliestStart = theStartEnd[0];
				}
				if (theStartEnd[1] != null && (latestEnd == null || latestEnd.before(theStartEnd[1]))) {
					latestEnd = theStartEnd[1];
				}
			}
			return new Date[] { earliestStart, latestEnd };
		}
		return super.getRange(anObj);
	}
}
