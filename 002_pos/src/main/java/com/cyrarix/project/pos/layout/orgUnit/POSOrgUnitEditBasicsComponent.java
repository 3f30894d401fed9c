package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit component for the basic data of a {@link POSOrgUnit}.
 * 
 * <p>
 * The members and projects of the sub units are collected from the org unit structure, so they get
 * no fields of their own.
 * </p>
 */
public class POSOrgUnitEditBasicsComponent extends EditAttributedComponent {

	/**
	 * Config interface of this component.
	 */
	public interface Config extends EditAttributedComponent.Config {
		// No further properties.
	}

	/**
	 * Create a {@link POSOrgUnitEditBasicsComponent} from configuration.
	 * 
	 * @param context
	 *        The instantiation context to report errors to.
	 * @param someAttrs
	 *        The component configuration.
	 */
	public POSOrgUnitEditBasicsComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	protected boolean supportsInternalModelNonNull(Object anObject) {
		return anObject instanceof POSOrgUnit;
	}

	/**
	 * Adds the attributes collected from the sub units to the excluded attributes. The returned
	 * list is a new one, so callers may extend it.
	 */
	@Override
	public List<String> getExcludeList() {
		List<String> theList = new ArrayList<>(super.getExcludeList());
		theList.add(POSOrgUnit.MEMBER_SUB_UNITS);
		theList.add(POSOrgUnit.PROJECTS_SUB_UNITS);
		return theList;
	}

}
