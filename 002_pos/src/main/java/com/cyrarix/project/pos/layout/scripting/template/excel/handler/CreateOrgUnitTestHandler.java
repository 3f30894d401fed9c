/*
 * Creates POS organisation units below the org-unit root from spreadsheet actions.
 * createStructuredElements maps the root under the fixed key "Organisational Structure" and every
 * POSOrgUnit reached by the traversal under its name. createValuesMap resolves the parent from the
 * action context, picks the parent's first child type as the type to create, and turns the
 * "leiter" column into a person contact. createStructuredElement then reuses an existing unit with
 * that name, or creates a child of that type through the "elementCreate" command.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.layout.structured.StructuredElementCreateHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.PersonContactFormat;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link ExcelActionOp} to handle creation of {@link POSOrgUnit POS org units} !in the test
 * repository.
 */
public class CreateOrgUnitTestHandler<C extends CreateOrgUnitTestHandler.OrgUnitConfig>
		extends AbstractCreateStructuredElementTestHandler<C> {

	/**
	 * {@link ExcelAction} to create a {@link POSOrgUnit organisation unit}.
	 */
	public interface OrgUnitConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		/** @see #getParameters() */
		String PARAMETERS = "Parameter";

		/** The parameters to create an {@link POSOrgUnit organisation unit}. */
		@Override
		@Name(PARAMETERS)
		CreateOrgUnitRef getParameters();

	}

	/**
	 * {@link CreateRef} implementation holding parameter names for creating a {@link POSOrgUnit
	 * organisation unit}.
	 */
	public interface CreateOrgUnitRef extends AbstractCreateStructuredElementTestHandler.CreateRef {

		/**
		 * Responsible for {@link POSOrgUnit}
		 */
		@Name("leiter")
		String getResponsible();

	}

	/**
	 * Creates a new {@link CreateOrgUnitTestHandler} with a given configuration
	 */
	public CreateOrgUnitTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected StructuredElement createStructuredElement(Map<String, Object> someValues, Wrapper parent) {
		String name = (String) someValues.get("name");
		// Lookup is by name only, so an existing unit is returned without applying the type or the
		// responsible person.
		POSOrgUnit orgUnit = (POSOrgUnit) getStructuredElements().get(name);
		if (orgUnit == null) {
			StructuredElementCreateHandler handler =
				(StructuredElementCreateHandler) getCommandHandler("elementCreate");

			// This key is written by createValuesMap, so the two methods must keep using the same
			// name.
			TLClass type = (TLClass) someValues.get("create_parameter_type");
			// The parent must be a StructuredElement, and the created child a POSOrgUnit, or the
			// casts throw ClassCastException.
			orgUnit = (POSOrgUnit) handler.createChild((StructuredElement) parent, type, name);
			orgUnit.setValue("boss", someValues.get("boss"));
		}
		return orgUnit;
	}

	@Override
	protected Map<String, Object> createValuesMap(C aConfig, Map<String, Object> someObjects) {
		// Create values map
		Map<String, Object> theMap = super.createValuesMap(aConfig, someObjects);
		// Only the single value of the parsed context is used, as the name of the parent.
		CustomExcelContext context = new CustomExcelContext(aConfig.getContext());
		
		// The parent name is resolved with the objects from earlier actions available, so a unit
		// created earlier in the run can serve as parent.
		Wrapper theMaster = getMaster(context.getSingleValue(), someObjects);

		StructuredElement theElement = (StructuredElement) theMaster;

		CreateOrgUnitRef theParam = aConfig.getParameters();

		// When the parent allows several child types, the first one returned by getChildrenTypes
		// decides the new unit's type.
		theMap.put("create_parameter_type",
			CollectionUtil.getFirst(theElement.getChildrenTypes()));

		// The responsible name is resolved through PersonContactFormat, which also gets the
		// earlier action results.
		theMap.put("boss", getResponsible(theParam, someObjects));

		return theMap;
	}

	@Override
	protected Map<String, StructuredElement> createStructuredElements() {
		final StructuredElement theRoot = getStructureElementRoot();

		final Map<String, StructuredElement> theMap = new HashMap<>();
		// The fixed key makes the root addressable as a parent from the spreadsheet, even if it is
		// not a POSOrgUnit itself.
		theMap.put("Organisational Structure", theRoot);

		AllElementVisitor theVisitor = new AllElementVisitor() {

			@Override
			public boolean onVisit(StructuredElement anElement, int aDepth) {
				// Only POSOrgUnit elements are recorded; two units with the same name keep
				// whichever is visited last.
				if (anElement instanceof POSOrgUnit) {
					theMap.put(anElement.getName(), (POSOrgUnit) anElement);
				}
				// Delegating to the superclass keeps the visitor's default decision about
				// continuing the traversal.
				return super.onVisit(anElement, aDepth);
			}
		};
		TraversalFactory.traverse(theRoot, theVisitor, 2);
		return theMap;
	}

	private PersonContact getResponsible(CreateOrgUnitRef theParam, Map<String, Object> someObjects) {
		return PersonContactFormat.getPersonContact(theParam.getResponsible(), someObjects);
	}

	private StructuredElement getStructureElementRoot() {
		// Every traversal for existing units starts from this root.
		return OrgUnitFactory.getInstance().getRootOrgUnit();
	}
}
