/*
 * Creates a project or subproject below a master element from one scripted row. createValuesMap
 * builds a value map under fixed keys: "_parameter_type", "responsible", "orgUnit", "projectType",
 * "dateStart" and "dateEnd". createStructuredElement reads the same keys back, so the two must
 * stay in step. Whether the master is the structure root decides the kind of element. A project
 * below the root takes its dates, org unit and list type from the row. A subproject falls back to
 * the master's start date, end date and responsible person wherever the row leaves them empty.
 * createStructuredElements exposes ProjectRoot under "Projekte".
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleBooleanFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;
import com.cyrarix.model.TLType;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.PersonContactFormat;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.project.command.POSProjectElementCreateHandler;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.layout.project.ProjectElementCreateHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.util.model.ModelService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The class <code>CreateProjectElementTestHandler</code>is responsible for creating projects or subprojects.
 * 
 */
public class CreateProjectElementTestHandler<C extends CreateProjectElementTestHandler.ProjectConfig> extends AbstractCreateStructuredElementTestHandler<C> {

	/**
	 * Default model type names, chosen by whether the master is the root. They are looked up in
	 * the "projElement" module unless the row names its own type.
	 */
	private static final String PROJECT_TYPE    = "Project";
	private static final String SUBPROJECT_TYPE = "Subproject";
	
	public interface ProjectConfig extends StructureConfig {
		
		@Override
		@Name("Parameter")
		public CreateProjectRef getParameters();
		
	}

	/**
	 * Parameters of one project row. "pl" and "orgEinheit" are names resolved through the global
	 * mappings, while the remaining columns are parsed by their formats.
	 */
	public interface CreateProjectRef extends CreateRef{
		
		@Name("pl")
		String getResponsible();
		
		@Name("orgEinheit")
		String getOrgUnit();
		
		@Name("elementTyp")
		String getElementType();
		
		@Format(ProjectTypeFormat.class)
		@Name("typ")
		FastListElement getProjectType();
		
		@Format(FlexibleDateFormat.class)
		@Name("start")
		Date getStartDate();

		@Format(FlexibleDateFormat.class)
		@Name("ende")
		Date getEndDate();

		@Format(FlexibleBooleanFormat.class)
		@Name("gestartet")
		Boolean getStarted();

		@Format(FlexibleBooleanFormat.class)
		@Name("beendet")
		Boolean getEnded();
		
	}

	/**
	 * Parses the "typ" column into an element of the list "project.type.abc". The template-based
	 * handler reuses it for its own "typ" column.
	 */
	public static class ProjectTypeFormat extends FastListElementFormat {

		public static final ProjectTypeFormat INSTANCE = new ProjectTypeFormat();

		public ProjectTypeFormat() {
			super("project.type.abc");
		}

	}

	/**
	 * Creates a {@link CreateProjectElementTestHandler} from a {@link TypedConfiguration}.
	 */
	public CreateProjectElementTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * {@inheritDoc}
	 * @see com.cyrarix.project.pos.layout.scripting.template.excel.handler.AbstractCreateStructuredElementTestHandler#createStructuredElement(java.util.Map, com.cyrarix.knowledge.wrap.Wrapper)
	 */
	@Override
	protected StructuredElement createStructuredElement(Map<String, Object> someValues, Wrapper aMaster) {
		
		// Pulls each prepared value out of the map by its key and casts it. A value of another
		// type throws ClassCastException before anything is created.
		ProjectElementCreateHandler theHandler =
			(ProjectElementCreateHandler) this.getCommandHandler("createProjectElement");

		String theName  = (String)someValues.get("name");
		TLClass theType = (TLClass)someValues.get("_parameter_type");
		Date theStart   = (Date)someValues.get("dateStart");
		Date theEnd     = (Date)someValues.get("dateEnd");
		
		PersonContact theResp     = (PersonContact)someValues.get("responsible");
		POSOrgUnit theOrgUnit      = (POSOrgUnit)someValues.get("orgUnit");
		// The child is created under the master using the model type chosen in createValuesMap, so
		// the master must be a StructuredElement.
		AttributedStructuredElementWrapper theProject = 
			(AttributedStructuredElementWrapper) theHandler.createChild((StructuredElement) aMaster, theType, theName);

		try {
			// Dates are applied through the create handler before initialization, and the
			// responsible person is set only after initializeNewObject has run.
			theHandler.handleNewProjectElement(theProject, theStart, theEnd);
			this.initializeNewObject(theProject);
			theProject.setValue("responsible", theResp);
			
			// "orgUnit" is only put into the map for projects below the root, so subprojects never
			// get an org unit or project type here. The project type is also left out whenever no
			// org unit was resolved.
			if((theProject instanceof POSProject) && (theOrgUnit != null)) {
				((POSProject)theProject).setValue("orgUnit", theOrgUnit);
				((POSProject)theProject).setValue("projectType", someValues.get("projectType"));
			}
			
		} catch (Exception ex) {
			// Checked exceptions from the handler calls are wrapped unchecked, because this method
			// declares none.
			throw new RuntimeException(ex);
		}
		
		return theProject;
		
	}

	@Override
	protected Map<String, Object> createValuesMap(C aConfig, Map<String, Object> someObjects) {
		
		// The context's single value names the master. Its root status sets theType: for example,
		// a root master gives "Project", and any other master gives "Subproject".
		Map<String, Object> theMap = super.createValuesMap(aConfig, someObjects);
		CustomExcelContext singleValueRef = new CustomExcelContext(aConfig.getContext());
		Wrapper theMaster             = this.getMaster(singleValueRef.getSingleValue(), someObjects);
		StructuredElement theElement  = (StructuredElement) theMaster;
		String theType                = theElement.isRoot() ? PROJECT_TYPE : SUBPROJECT_TYPE;
		
		CreateProjectRef theParam     = aConfig.getParameters();
		
		PersonContact theResp = this.getResponsible(theParam, someObjects);
		String theCfgType     = theParam.getElementType();
		// An explicit "elementTyp" overrides the default, even for the root, so a row may create
		// any type from the "projElement" module.
		TLType projectType    = this.getProjectType(theCfgType == null ? theType : theCfgType);
		
		theMap.put("_parameter_type", projectType);
		// The responsible person may be null here. For subprojects, transferDataFromMaster
		// replaces it with the master's responsible person.
		theMap.put("responsible",     theResp);

		// Projects take their dates straight from the row with no fallback, so empty "start" or
		// "ende" cells stay null.
		if (PROJECT_TYPE.equals(theType)) {

			addProjectValues(theParam, theMap, someObjects);
			
			// Es muss für das Projekt Start und Ende Datum gesetzt sein.
			addStartEndDate(theParam, theMap);

		} else {
			
			addSubProjectValues(theParam, theMap);
			
			// Bei Teilprojekt wird responsible, start und enddatum gesetzt auf Masterwerte, wenn nicht angegeben.
			// Enddatum = Enddatum des Master Teilprojekts
			// Startdatum = Startdatum des Master Teilprojekts
			// verantwortlich = verantwortlicher des Master Teilprojekts.
			transferDataFromMaster(theParam, theMaster, theMap, theResp);
		}
		
		return theMap;
		
	}

	/**
	 * Resolves a type name in the "projElement" module of the application model.
	 */
	private TLType getProjectType(String typeName) {
		
		TLModel model = ModelService.getInstance().getModel();
		
		return(model.getModule("projElement").getType(typeName));
		
	}

	/**
	 * {@inheritDoc}
	 * @see com.cyrarix.project.pos.layout.scripting.template.excel.handler.AbstractCreateStructuredElementTestHandler#createStructuredElements()
	 */
	@Override
	protected Map<String, StructuredElement> createStructuredElements() {

		StructuredElement theRoot = this.getStructureElementRoot();

		Map<String, StructuredElement> theMap = new HashMap<>();

		theMap.put("Projekte", theRoot);

		return theMap;

	}

	/**
	 * Runs the "elementCreate" handler's initialization on the new element, as a newly created
	 * element would normally receive.
	 */
	protected void initializeNewObject(AttributedStructuredElementWrapper aProject) throws Exception {
		
		POSProjectElementCreateHandler theHandler =
			(POSProjectElementCreateHandler) CommandHandlerFactory.getInstance().getHandler("elementCreate");
		
		theHandler.initializeNewObject(aProject);

	}

	/**
	 * The "orgEinheit" name is looked up in someObjects without an empty check. An unbound name
	 * yields a null org unit, which later skips org unit and type.
	 */
	protected void addProjectValues(CreateProjectRef aConfig, Map<String, Object> someValues, Map<String, Object> someObjects) {
	
		POSOrgUnit theOrgUnit = (POSOrgUnit) someObjects.get(aConfig.getOrgUnit());
		
		someValues.put("orgUnit",     theOrgUnit);
		someValues.put("projectType", aConfig.getProjectType());
		
	}

	/**
	 * A hook that subclasses can override to add subproject-only values. It intentionally adds
	 * nothing here.
	 */
	protected void addSubProjectValues(CreateProjectRef aConfig, Map<String, Object> theMap) {
		
		// es gibt nichts, was auf teilprojektebene zusätzlich definiert werden muss.
		
	}

	private void addStartEndDate(CreateProjectRef aParam, Map<String, Object> theMap) {
		theMap.put("dateStart", aParam.getStartDate());
		theMap.put("dateEnd", aParam.getEndDate());
	}

	/**
	 * Fills each gap from the master, which must be an AbstractProjectElement. For example, a row
	 * with only "ende" set keeps that end date but takes the master's start date. A missing "pl"
	 * takes the master's responsible person.
	 */
	private void transferDataFromMaster(CreateProjectRef aParam, Wrapper aMaster, Map<String, Object> theMap, PersonContact aContact) {
		
		AbstractProjectElement theRange = (AbstractProjectElement) aMaster;
		
		Date theStart = aParam.getStartDate();
		Date theEnd   = aParam.getEndDate();

		theMap.put("dateStart", theStart == null ? theRange.getStartDate()  : theStart);
		theMap.put("dateEnd",   theEnd   == null ? theRange.getEndDate()    : theEnd);
		theMap.put("responsible", aContact == null ? theRange.getResponsible() : aContact);
		
	}

	private StructuredElement getStructureElementRoot() {
	
		return ProjectRoot.getInstance();
		
	}

	/**
	 * Resolves the "pl" column to a contact through PersonContactFormat, using the global
	 * mappings.
	 */
	private PersonContact getResponsible(CreateProjectRef aParam, Map<String, Object> someObjects) {
		
		return PersonContactFormat.getPersonContact(aParam.getResponsible(), someObjects);
		
	}

}
