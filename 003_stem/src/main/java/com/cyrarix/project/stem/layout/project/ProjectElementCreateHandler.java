package com.cyrarix.project.stem.layout.project;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.structured.StructuredElementCreateHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.project.stem.finalReport.FinalReportFactory;
import com.cyrarix.project.stem.finalReport.FinalReportHolder;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.state.StateManager;
import com.cyrarix.util.error.TopLogicException;

import java.util.Date;
import java.util.Map;

/**
 * Creates project elements and sets their date range and initial state.
 */
public class ProjectElementCreateHandler extends StructuredElementCreateHandler {

    /**
     * Command id of this handler.
     */
    public static final String COMMAND_ID              = "createProjectElement";

    /**
     * Id of start date
     */
    public static final String START_DATE = "startDate";

    /**
     * Id of end date
     */
    public static final String END_DATE   = "endDate";

    /**
     * Creates a {@link ProjectElementCreateHandler}.
     * 
     * @param context
     *        The context to create in.
     * @param config
     *        The configuration.
     */
    public ProjectElementCreateHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
        super(context, config);
    }

    /**
     * @see com.cyrarix.element.layout.structured.StructuredElementCreateHandler#createObject(com.cyrarix.mig.html.layout.LayoutComponent,
     *      java.lang.Object, com.cyrarix.layout.form.FormContainer, java.util.Map)
     */
    @Override
    public Object createObject(LayoutComponent component, Object createContext, FormContainer formContainer,
            Map<String, Object> arguments) {

        // Declared outside the try block so that the error message can report the dates.
        Date theSDate = null;
        Date theEDate = null;
        
        try {
            FormField theStart = formContainer.getField(START_DATE);
            FormField theEnd = formContainer.getField(END_DATE);
            // If a date field is missing, the current time is used; a field that exists but is
            // empty yields null.
            theSDate = theStart != null ? (Date) theStart.getValue() : new Date();
            theEDate = theEnd != null ? (Date) theEnd.getValue() : new Date();

            // The element has to exist before its range and state can be set.
            StructuredElement theElement = (StructuredElement) super.createObject(component, createContext, formContainer,
                arguments);

            return handleNewProjectElement(theElement, theSDate, theEDate);
        }
        catch (Exception ex) {
            // Any failure, including one during creation itself, is rethrown together with both
            // dates.
            throw new TopLogicException(getClass(), ".create.setRange", new Object[] { theSDate, theEDate }, ex);
        }
    }
    
    /**
     * Sets initial values and preps other related stuff.
     * 
     * @param anElement the new project element
     * @param aStartDate the start date of the new element
     * @param anEndDate the end date of the new element
     * @return the new element (so clients can chain)
     */
    public StructuredElement handleNewProjectElement(StructuredElement anElement, Date aStartDate, Date anEndDate) throws MilestoneVetoException, Exception {
        // Only MSRange elements get a date range; setStartEnd may throw MilestoneVetoException.
        if (anElement instanceof MSRange) {
            MSRange theRange = (MSRange) anElement; 
            theRange.setStartEnd(aStartDate, anEndDate);
        }

        // maybe we need finalReports
        if (FinalReportFactory.getInstance() != null) {
            // A final report is created only when a factory is present and the element can hold
            // one.
            FinalReportFactory finalReportFactory = FinalReportFactory.getInstance();
            if (anElement instanceof FinalReportHolder) {
                finalReportFactory.createFinalReport((FinalReportHolder) anElement);
            }
        }
        
        // set initial state
        if (anElement instanceof AbstractProjectElement) {
        	AbstractProjectElement theElement = (AbstractProjectElement) anElement;
        	// The initial state is set only on types that actually declare a projectState part.
        	if (theElement.tType().getPart("projectState") != null) {
        		// The state manager's initial state key is resolved as a fast list element name.
        		FastListElement initStateAsFastlistElement = FastListElement.getElementByName(StateManager.getManager().getInitState().getKey());
        		theElement.setValue("projectState", initStateAsFastlistElement); 
			}
        }
        
        // The same instance is returned, so callers can chain.
        return anElement;
    }

}
