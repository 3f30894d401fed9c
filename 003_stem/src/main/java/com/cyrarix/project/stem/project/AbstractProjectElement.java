package com.cyrarix.project.stem.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.NamedConstant;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.gui.layout.webfolder.WebFolderAware;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.knowledge.wrap.WrapperComparator;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.MSRangeManager;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.milestone.util.MilestoneVetoListener;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.stem.effort.calculate.DefaultEffortCalculation;
import com.cyrarix.project.stem.effort.calculate.EffortAggregation;
import com.cyrarix.project.stem.effort.calculate.EffortAggregationVisitor;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.effort.calculate.HierarchicalEffortCalculation;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.eva.EffortAttributes;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.project.stem.statusReport.StatusReportManager;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalKPIFilter;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.kpi.KPQualitative;
import com.cyrarix.risk.base.kpi.KPSummable;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;
import com.cyrarix.risk.base.statusreport.AssignedGoalFactory;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;
import com.cyrarix.tool.state.StatefullElement;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.event.ChangeListener;

/**
 * connector superclass for the Whiteboxes "Project" aka "Monitoring Project" and "Project
 * Catalogue"
 */
public abstract class AbstractProjectElement extends AttributedStructuredElementWrapper implements StatusBasedMSRange,
		WebFolderAware, StatefullElement, ProjectAllConstants, EffortAttributes, AssignedGoalHolder, AssignedGoalContext {
	
	public static final NamedConstant ASSIGNED_CONTEXT_TYPE = new NamedConstant("ProjectElement");
	
	/** the metatype for {@link AbstractProjectElement} objects */
	public static final String ME_TYPE_PROJECT_ALL = "projElement.All";


    /** attribute start date */
    public static final String START_DATE = "dateStart";

    /** attribute end date */
    public static final String END_DATE = "dateEnd";

	/** The name of the attribute storing the state. */
	public static final String STATE = "projectState";

    /** attribute responsible */
    public static final String RESPONSIBLE = "responsible";

    /** attribute effort lines */
    public static final String EFFORT_LINES = "effortLines";

    /** attribute latest report */
    public static final String ATTRIBUTE_LATEST_REPORT = "latestReport";

	/*
	 * Initialize formatting in according to the intended use of the application.
	 */
	public static final String CURRENCY_FORMAT_EUR = "EUR";

	public static final String CURRENCY_FORMAT_TEUR = "TEUR";

	/**
	 * Set exactly once by the static block below; it is never null after class initialization.
	 */
	private static String configuredCurrencyFormat = null;

	/**
	 * Initial value used only for the TEUR case; the static block overwrites it with 1.0 when TEUR
	 * is not configured.
	 */
	private static double conversionFactor = 1000.0;

	/**
	 * @deprecated use the new state machinery instead
	 */
	@Deprecated
	public static final String ATTRIBUTE_STATE = "state";

	static {
		// Runs once when the class is loaded, so changing the configuration takes effect only
		// after a restart. With the flag off, amounts pass through unchanged (factor 1.0, format
		// "EUR"). With it on, the factor stays at its initial 1000.0 and the format is "TEUR".
		AbstractProjectElementConfig thePars = (AbstractProjectElementConfig) ApplicationConfig.getInstance().getConfig(
				AbstractProjectElementConfig.class);
		boolean theUseBudgetFormatTEUR = thePars.useBudgetFormatTEUR();
		if (!theUseBudgetFormatTEUR) {
			conversionFactor = 1.0;
			configuredCurrencyFormat = CURRENCY_FORMAT_EUR;
		} else {
			configuredCurrencyFormat = CURRENCY_FORMAT_TEUR;
		}
	}

	public static String getConfiguredCurrencyFormat() {
	    return configuredCurrencyFormat;
	}

	/**
	 * Returns 1000.0 when the TEUR budget format is configured and 1.0 otherwise.
	 */
	public static double getBudgetDayConversionFactor() {
	    return conversionFactor;
	}

    protected MSRangeManager rangeManager;

	/**
	 * the Character that separates the single levels of the PSPIdentifier
	 */
	public static final char PSP_SEPARATOR = '.';

    /**
     * Create a new {@link AbstractProjectElement}
     * 
     * @param aKO
     *            the {@link KnowledgeObject} to wrap for
     */
    public AbstractProjectElement(KnowledgeObject aKO) {
        super(aKO);
        this.rangeManager = new MSRangeManager(this);

    }
    
	/**
	 * retrieve the project to which this element belongs
	 * 
	 * @return the project
	 * 
	 * @throws IllegalStateException
	 *             in case no project could be found
	 */
	public abstract Project getProject();
	
	/**
	 * This method returns the value hint for the assigned goals values used by this
	 * {@link #ASSIGNED_CONTEXT_TYPE}.
	 * 
	 * @return the assigned goals value hint
	 */
	public NamedConstant getAssignedGoalValueHint() {
		return ASSIGNED_CONTEXT_TYPE;
	}

    /**
     * the start date of {@link this} {@link AbstractProjectElement}
     * 
     * @return the start date of this element
     * @throws IllegalStateException
     *             in case no milestones have been assigned to this range
     * 
     * @see AbstractProjectElement#getStartDate()
     */
    @Override
    public Date getStartDate() throws IllegalStateException {
        return rangeManager.getStartDate();
    }

    /**
     * the end date of {@link this} {@link AbstractProjectElement}
     * 
     * @return the end date of this element
     * @throws IllegalStateException
     *             in case no milestones have been assigned to this range
     */
    @Override
    public Date getEndDate() throws IllegalStateException {
        return rangeManager.getEndDate();
    }

    /**
     * the start milestone that marks the start of {@link this}
     * {@link AbstractProjectElement}
     * 
     * @return the start milestone of this {@link AbstractProjectElement}
     * @throws IllegalStateException
     *             in case no milestones have been assigned to this range
     */
    public StartMilestone getStartMilestone() throws IllegalStateException {
        return rangeManager.getStartMilestone();
    }

    /**
     * the end milestone that marks the end of {@link this}
     * {@link AbstractProjectElement}
     * 
     * @return the end milestone of this {@link AbstractProjectElement}
     * @throws IllegalStateException
     *             in case no milestones have been assigned to this range
     */
    @Override
    public EndMilestone getEndMilestone() throws IllegalStateException {
        return rangeManager.getEndMilestone();
    }

    /*
     * (non-Javadoc)
     * @see com.cyrarix.model.util.MSRange#setStartEnd(java.util.Date,
     *      java.util.Date)
     */
    @Override
    public void setStartEnd(Date aStartDate, Date anEndDate) throws IllegalArgumentException,
            MilestoneVetoException {
        rangeManager.setStartEnd(aStartDate, anEndDate);
    }

    /**
     * creates a new Milestone inside @this range
     * 
     * @param aDate
     *            the date of the new Milstone
     * @param aName
     *            the name of the new Milestone
     * @return a new Milestone Object
     * 
     * 
     * @throws IllegalArgumentException
     *             if {@link Milestone#getDate()} of <code>aMS</code><br/>
     *             is <code>null</code><br/>
     *             or <code>aDate</code> is <code>null</code><br/>
     *             or <code>aDate</code> is not within {@link #getStartDate()}
     *             and {@link #getEndDate()}
     * @throws IllegalStateException
     *             if {@link #isInRange(Date)} returns <code>null</code>
     */
    public Milestone addNewMilestone(Date aDate, String aName) throws IllegalArgumentException, IllegalStateException {

        return rangeManager.addNewMilestone(aDate, aName);
    }

    /**
     * Set the date of a milestone that is part of @this range and set the new
     * start end end date
     * 
     * @param aMilestone
     *            the milestone to be moved
     * @param aNewDate
     *            the new date of the milestone
     * @throws IllegalArgumentException
     *             see {@link MSRange#addMilestone(Milestone)}
     * @return true if the date of all milestone before the moved one was correct
     */

    public boolean move(Milestone aMilestone, Date aNewDate) throws IllegalArgumentException {
        return rangeManager.move(aMilestone, aNewDate);
    }

    /**
     * remove a Milestone from list of Milestones assigned to this range
     * 
     * @param aMilestone
     *            the Milestone to be removed
     * @throws IllegalArgumentException
     *             if {@link Milestone#getDate()} of <code>aMS</code> is
     *             <code>null</code>
     * @throws IllegalStateException
     *             if {@link #isInRange(Date)} returns <code>null</code><br/>
     *             if milestone to be removed is start milestone or end
     *             milestone
     */
    public boolean removeMilestone(Milestone aMilestone) throws IllegalArgumentException, IllegalStateException {
        return rangeManager.removeMilestone(aMilestone);
    }

    /**
     * @see StatusBasedMSRange#getMilestones(boolean)
     */
    @Override
    public List<Milestone> getMilestones(boolean includeStartEnd) throws IllegalStateException {
        return rangeManager.getMilestones(includeStartEnd);
    }

    /**
     * @see StatusBasedMSRange#getMilestones()
     */
    @Override
    public List<Milestone> getMilestones() throws IllegalStateException {
        return rangeManager.getMilestones(true);
    }

    /**
     * Adds a MilestoneVetoListener to this range
     * 
     * @param aVetoListener
     */
    public void addVetoListener(MilestoneVetoListener aVetoListener) {
        rangeManager.addVetoListener(aVetoListener);
    }

    /**
     * removes a MilestoneVetoListener from this range
     * 
     * @param aVetoListener
     */
    public void removeVetoListener(MilestoneVetoListener aVetoListener) {
        rangeManager.removeVetoListener(aVetoListener);
    }

    /**
     * adds a ChangeListener to listen to changes
     * 
     * @param aChangeListener
     */
    public void addChangeListener(ChangeListener aChangeListener) {
        rangeManager.addChangeListener(aChangeListener);
    }

    /**
     * removes a ChangeListener
     * 
     * @param aChangeListener
     */
    public void removeChangeListener(ChangeListener aChangeListener) {
        rangeManager.removeChangeListener(aChangeListener);
    }

    /**
     * test if a date is inside the boundaries of @this range
     * 
     * @param aDate
     *            the date to test
     * @return true if @code aDate is inside boundaries of this range of dates
     *         false otherwise
     * @throws IllegalArgumentException
     *             if <code>aDate</code> is <code>null</code>
     */
    public boolean isInRange(Date aDate) {
        return rangeManager.isInRange(aDate);

    }

	@Override
	public StatusReport getStatusReportLastClosed() {
		return getStatusReportHandler().getReportLastClosed(this);
	}

	@Override
	public StatusReport getStatusReportInProgress() {
		return getStatusReportHandler().getReportInProgress(this);
	}

	@Override
	public StatusReport getStatusReportLast() {
		return getStatusReportHandler().getReportLast(this);
	}

	@Override
	public StatusReport getStatusReportFirst() {
		// Takes the last element of the report collection as the first report, which relies on the
		// collection returned by getReports being ordered newest first.
		return CollectionUtil.getLast(getStatusReports());
	}

	@Override
	public Collection<StatusReport> getStatusReports() {
		StatusReportManager theHandler = this.getStatusReportHandler();
		// Unlike the other report accessors, this one tolerates a null handler and returns an
		// empty list.
		return (theHandler != null ? theHandler.getReports(this) : Collections.<StatusReport> emptyList());
	}

	@Override
	public StatusReport createStatusReport() throws IllegalStateException {
		return getStatusReportHandler().createStatusReport(this);
	}

	@Override
	public StatusReport createStatusReport(Date aDate) throws IllegalArgumentException, IllegalStateException {
		return getStatusReportHandler().createStatusReport(this, aDate);
	}
	
	@Override
	public Collection<? extends AbstractKPIndicator> getKPIs() {
		List<? extends AssignedGoal> theGoals = getAssignedGoals(false);
		if (theGoals == null) {
			return Collections.emptySet();
		}
		// A set, so several goals that share one KPI contribute that KPI only once.
		Collection<AbstractKPIndicator> theKPIs = new HashSet<>(theGoals.size());
		for (AssignedGoal assignedGoal : theGoals) {
			theKPIs.add(assignedGoal.getKPI());
		}
		return theKPIs;
	}

	@Override
	public List<? extends AssignedGoal> getAssignedGoals() {
		return getAssignedGoals(true);
	}

	@Override
	public AssignedGoal addAssignedGoalFor(AbstractKPIndicator aKPI) {
		AssignedGoal theGoal = AssignedGoalFactory.getInstance().createGoal(this, aKPI);
		// A goal added while a report is in progress immediately gets a detail in that report;
		// closed reports are not changed.
		StatusReport theReport = this.getStatusReportInProgress();
		if (theReport != null) {
			StatusReportFactory.getInstance().createStatusReportDetail(theReport, theGoal);
		}
		return theGoal;
	}
	
	@Override
	public void removeAssignedGoal(AssignedGoal aGoal) {
		// The detail in the in-progress report is deleted before the goal itself, keeping the
		// report consistent with the remaining goals.
		StatusReport theReport = this.getStatusReportInProgress();
		if (theReport != null) {
			StatusReportFactory.getInstance().deleteStatusReportDetail(theReport, aGoal);
		}
		aGoal.tDelete();
	}

	@Override
	public List<AssignedGoal> getAssignedGoals(AbstractKPIndicator aKPI) {
		List<AssignedGoal> theGoals = new ArrayList<>();
		if (aKPI != null) {
			for (AssignedGoal theGoal : getAssignedGoals(false)) {
				// Matching is by wrapped object name, not by object identity, so different wrapper
				// instances of the same KPI match. A null KPI yields an empty list.
				if (KBUtils.getWrappedObjectName(theGoal.getKPI()).equals(KBUtils.getWrappedObjectName(aKPI))) {
					theGoals.add(theGoal);
				}
			}
		}
		return theGoals;
	}

	@Override
	public AssignedGoal findMatchingGoal(AssignedGoal aGoal) {
		// A goal that already belongs to this holder is returned as it is. Otherwise the first
		// goal equal to it, ignoring element and revision, is returned, or null if none matches.
		if (aGoal.getHolder() == this) {
			return aGoal;
		}
		for (AssignedGoal theGoal : getAssignedGoals(false)) {
			if (theGoal.equalsIgnoreElementAndRevision(aGoal)) {
				return theGoal;
			}
		}
		return null;
	}


    /**
     * @see WebFolderAware#getWebFolder()
     */
    public WebFolder getWebFolder() {
        return (WebFolder) getValue("standardFolder");
    }

	/** 
     * @see com.cyrarix.tool.state.StatefullElement#getState()
     */
    public ElementState getState() {
        // If the current object is not within a structure, then the project is
        // the same object...
		if (this.isStructureContext() || equals(getProject())) {
			FastListElement theElement = (FastListElement) getValue(STATE);
			if (theElement == null) {
				// A missing state attribute is resolved by asking the state manager for the state
				// of a null name rather than by returning null.
				return StateManager.getManager().getState(null);
			}
			ElementState state = StateManager.getManager().getState(theElement.getName());
			// An unknown state name is only logged, and the method then returns null.
			if (state == null) {
				Logger.error("No state with the name '" + theElement.getName()
						+ "' found in the state machine configuration.", AbstractProjectElement.class);
			}
			return state;
		}
        return getProject().getState();
    }

    /*
     * (non-Javadoc)
     * @see com.cyrarix.tool.state.StatefullElement#setState(com.cyrarix.tool.state.ElementState)
     */
    @Override
    public void setState(ElementState aState) {
        // Elements in a structure context and the project itself store a state. Any other element
        // forwards the state to its project, as getState reads it.
        if (this.isStructureContext() || equals(getProject())) {
			String theKey = aState.getKey();
            // The state key has to match the name of a fast list element; otherwise the value is
            // left unchanged and an exception is thrown.
            FastListElement theElement = FastListElement.getElementByName(theKey);
            if (theElement == null) {
                Logger.error("No FastListElement configured for state: " + theKey, AbstractProjectElement.class);
                throw new WrapperRuntimeException("Failed to set state due to missing fast list element for state: "
                    + theKey);
            }
            setValue(STATE, theElement);
        } else {
            getProject().setState(aState);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.cyrarix.element.structured.StructuredElement#createChild(java.lang.String, com.cyrarix.model.TLClass)
     */
    @Override
    public StructuredElement createChild(String aName, TLClass type) throws IllegalArgumentException, CreateElementException {
    	// Only children that are project elements get start and end milestones; other child types
    	// are returned as created.
    	StructuredElement theElement = super.createChild(aName,type);
    	if (theElement instanceof AbstractProjectElement) {
            AbstractProjectElement theProject = (AbstractProjectElement)theElement;           
            createMilestones(theProject);
    	}
    	return theElement;
    }

    /**
     * Creates the start and end milestone of the given element, dated like this element.
     */
    protected void createMilestones(AbstractProjectElement anElement) {
        // The milestones are created on the child's range manager but dated from this element, so
        // a new child initially spans the same range as its parent.
        StartMilestone theStart = (StartMilestone) anElement.rangeManager.createMilestone(getStartMSName(anElement), "StartMilestone");
        EndMilestone theEnd = (EndMilestone) anElement.rangeManager.createMilestone(getEndMSName(anElement), "EndMilestone");
        // The Object cast lets the instanceof check compile whatever the static relationship
        // between StartMilestone and AbstractMilestone. Both the planned date and the forecast
        // date are taken from this parent's range.
        if ((Object) theStart instanceof AbstractMilestone) {
            ((AbstractMilestone) (Object) theStart).setDate(this.getStartDate());
            ((AbstractMilestone) (Object) theStart).setForecastDate(this.getStartDate());
        }
        if (theEnd instanceof AbstractMilestone) {
            ((AbstractMilestone) theEnd).setDate(this.getEndDate());
            ((AbstractMilestone) theEnd).setForecastDate(this.getEndDate());
        }
    }

    /**
     * The name of the start milestone for the given element.
     */
    protected String getStartMSName(AbstractProjectElement anElement) {
        return Resources.getInstance().getString(I18NConstants.START, anElement.getName());
    }

    /**
     * The name of the end milestone for the given element.
     */
    protected String getEndMSName(AbstractProjectElement anElement) {
        return Resources.getInstance().getString(I18NConstants.END, anElement.getName());
    }


    /*
     * (non-Javadoc)
     * @see com.cyrarix.element.structured.GenericStructuredWrapper#tDelete()
     */
    @Override
    public void tDelete() {
        // The goals are removed before the element itself is deleted, so that the details in a
        // report in progress are deleted together with their goals.
        List<? extends AssignedGoal> theGoals = this.getAssignedGoals(false);
		if (!CollectionUtil.isEmptyOrNull(theGoals)) {
			for (AssignedGoal theGoal : theGoals) {
				this.removeAssignedGoal(theGoal);
			}
		}
    	super.tDelete();
    }

    protected StatusReportManager getStatusReportHandler() {
		return StatusReportFactory.getInstance();

    }

	@Override
	public void setValue(String aKey, Object aValue) {
		// The deprecated "state" attribute is mapped onto the fast list attribute STATE by name,
		// so callers that write a string still store a list element.
		if (ATTRIBUTE_STATE.equals(aKey)) {
			if (aValue == null) {
				throw new IllegalArgumentException("State must not be null.");
			}
			FastListElement theElement = FastListElement.getElementByName((String) aValue);
			if (theElement == null) {
				throw new IllegalArgumentException("No state found for: " + aValue);
			}
			setValue(STATE, theElement);
		} else {
			super.setValue(aKey, aValue);
		}
	}

	@Override
	public Object getValue(String anAttribute) {
		// Read counterpart of the mapping in setValue: returns the name of the stored list
		// element, or null if no state is set.
		if (ATTRIBUTE_STATE.equals(anAttribute)) {
			FastListElement theElement = (FastListElement) getValue(STATE);
			if (theElement == null) {
				return null;
			} else {
				return theElement.getName();
			}
		}
		return super.getValue(anAttribute);
	}
    
	public List<? extends AbstractKPIndicator> getKPIsSorted() {
		return AbstractKPIndicator.toList(getKPIs());
	}

    /**
     * get the milestone with that name
     * 
     * @param aName
     *            the name of Milestone
     * @return the Milestone with the specified name
     *         <code>null</code>if no milestone with that name exists
     * 
     * @throws IllegalArgumentException
     *             if <code>aName</code> is <code>null</code>
     */
    public Milestone getMilestone(String aName) {
        // trim both for comparison in case of milestone has a name
        // containing whitespace
        String theName = aName.trim();
        // The name is compared after trimming and case-insensitively, and the start and end
        // milestones are included. A null name throws a NullPointerException at the trim call.
        for (Milestone theMS : rangeManager.getMilestones(true)) {
            if (theMS.getName().trim().equalsIgnoreCase(theName)) {
                return theMS;
            }
        }
        return null;

    }

    /**
     * returns the {@link AbstractProjectElement}s responsible
     * 
     * @return the PersonContact responsible for the Project
     */
    public PersonContact getResponsible() {
        return (PersonContact) this.getValue(RESPONSIBLE);
    }

    /**
     * retrieves the assignedGoals
     * 
     * @param sorted
     *            <code>true</code> if the array should be ordered first by the
     *            the KPIs name, then by the start margin as the secondary
     *            criteria and the maximum margin for the third criteria
     * @return all AssignedGoal connected to this project
     */
    public List<? extends AssignedGoal> getAssignedGoals(boolean sorted) {
        Object theValue = getValue("assignedGoals");
        List<AssignedGoal> theGoals;
        if (theValue instanceof Collection<?>) {
            // Always returns a new modifiable copy; if the attribute is not a collection, the
            // result is an empty list, never null.
            theGoals = new ArrayList<>((Collection<AssignedGoal>) theValue);
            if (sorted) {
                /*
                 * All goals must be included once and must have their wrapper because the
                 * AssignedGoal.compareTo(AssignedGoal) is used implicitly!!!
                 */
				Collections.sort(theGoals);
            }
        } else {
            theGoals = new ArrayList<>();
        }
        return theGoals;
    }
	
	/** @see ProjectAllConstants#getSummableGoals() */
	public Collection<? extends AssignedGoal> getSummableGoals() {
		return FilterUtil.filterInline(createAssignedGoalFilter(KPSummable.FILTER), getAssignedGoals(false));
	}
	
	/** @see ProjectAllConstants#getNumericAndSummableGoals() */
	public Collection<? extends AssignedGoal> getNumericAndSummableGoals() {
		Filter<? super AssignedGoal> theFilter = createAssignedGoalFilter(FilterFactory.createClassFilter(KPNumeric.class));
		return FilterUtil.filterInline(theFilter, getAssignedGoals(false));
	}
    
    /** @see ProjectAllConstants#getNumericGoals() */
    public Collection<? extends AssignedGoal> getNumericGoals() {
		return FilterUtil.filterInline(createAssignedGoalFilter(KPNumeric.FILTER), getAssignedGoals(false));
    }

	/** @see ProjectAllConstants#getQualitativeGoals() */
    public Collection<? extends AssignedGoal> getQualitativeGoals() {
		return FilterUtil.filterInline(createAssignedGoalFilter(KPQualitative.FILTER), getAssignedGoals(false));
    }
        

    /**
     * 
     * @see com.cyrarix.project.stem.eva.EffortAttributes#getEffortLines()
     * 
     * @return array EffortLines
     */
    public Collection<EffortLine> getEffortLines() {
		// The list is sorted by the "order" attribute of the effort lines on every call.
		List<EffortLine> lines = CollectionUtil.toList((Collection<? extends EffortLine>) this.getValue(EFFORT_LINES));
		Collections.sort(lines, new WrapperComparator("order"));
		return lines;
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#getPlannedEffortInDays()
     */
    public Double getPlannedEffortInDays() {
        return this.getEffortValue("planSum", false);
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#getPerformedEffortInDays()
     */
    public Double getPerformedEffortInDays() {
        return this.getEffortValue("istSum", false);
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#getRemainingEffortInDays()
     */
    public Double getRemainingEffortInDays() {
            return this.getEffortValue("restActual", false);
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#calculatePlanGesamt()
     */
    public Double calculatePlanGesamt() {
        return this.getEffortCalculation().getPlanGesamt();
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#calculateIstGesamt()
     */
    public Double calculateIstGesamt() {
        return this.getEffortCalculation().getIstGesamt();
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#calculateRestActual()
     */
    public Double calculateRestActual() {
        return this.getEffortCalculation().getRestActual();
    }

private EffortCalculation getEffortCalculation() {
		StatusReport report = this.getStatusReportLast();
		// Prefers the latest status report. Without one, the values are calculated for this
		// element as of the current time.
		return report != null ? new DefaultEffortCalculation(report) : new DefaultEffortCalculation(this, new Date());
    }
    
private EffortCalculation getHierarchicalEffortCalculation() {
		StatusReport report = this.getStatusReportLast();
		return report != null ? new HierarchicalEffortCalculation(report)
				: new HierarchicalEffortCalculation(this, new Date());
    }
    
	/* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#hierachySumPlannedEffortInBudget()
     */
    public Double hierachySumPlannedEffortInBudget() {
		return this.getHierarchicalEffortCalculation().getPlanGesamt();
    }
     
    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#hierachySumPlannedEffortInDays()
     */
    public Double hierachySumPlannedEffortInDays() {
        return this.getEffortValue("planSum", true);
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#hierarchySumPerformedEffortInDays()
     */
    public Double hierarchySumPerformedEffortInDays() {
        return this.getEffortValue("istSum", true);
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#hierarchySumRemainingEffortInDays()
     */
    public Double hierarchySumRemainingEffortInDays() {
        return this.getEffortValue("restActual", true);
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#hierarchySumPerformedEffortInBudget()
     */
    public Double hierarchySumPerformedEffortInBudget() {
		return this.getHierarchicalEffortCalculation().getIstGesamt();
    }

    /* (non-Javadoc)
     * @see com.cyrarix.project.stem.eva.EffortAttributes#hierarchySumRemainingEffortInBudget()
     */
    public Double hierarchySumRemainingEffortInBudget() {
		return this.getHierarchicalEffortCalculation().getRestActual();
    }

    /**
     * retrieves the effort of the WBE stored in the given attribute
     * 
     * @param anAttr
     *            the name of the attribute that holds the effort
     * @param intoDepth
     *            <code>true</code> if all sublevel nodes should be inspected
     *            get the effort values from, otherwise <code>false</code>
     * 
     * @return the totally available effort calculated from all effort relevant
     *         WBE
     */
    protected Double getEffortValue(String anAttr, boolean intoDepth) {

        // The traversal depth limit decides whether sub-elements are summed in addition to this
        // element itself.
        EffortAggregationVisitor visit = new EffortAggregation.ValuePerDay(EffortAggregation.ALL, anAttr);
        if (intoDepth) {
            TraversalFactory.traverse(this, visit, 0);
        } else {
            TraversalFactory.traverse(this, visit, 0, false, 0);
        }

        return visit.getValue();
    }

    /**
     * 
     * @see com.cyrarix.project.stem.eva.EffortAttributes#getPSPIdentifier()
     * 
     * @return PSP Identifier like 1.2.3
     */
    public String getPSPIdentifier() {
       
        // Recurses up through the parents while they are project elements; the topmost one always
        // yields "1", so a third child of the second child reads "1.2.3".
        StructuredElement theParent = this.getParent();

        StringBuilder theID = new StringBuilder();
        if (theParent instanceof AbstractProjectElement) {
            theID.append(((AbstractProjectElement) theParent).getPSPIdentifier());
			theID.append(PSP_SEPARATOR);
            // Positions are 1-based. If this element is not among its parent's children, indexOf
            // returns -1 and the suffix becomes 0.
            theID.append(theParent.getChildren(null).indexOf(this)+1);
        } else {
            theID.append("1");
        }
        return theID.toString();
    }

    /**
     * 
     * @see com.cyrarix.project.stem.eva.EffortAttributes#getPSPIdentifier(Milestone)
     * 
     * @param stone
     * @return PSP Identifier like 1.2.4 (for the forth Milestone in Project to
     *         which @this belongs)
     */
    public String getPSPIdentifier(Milestone stone) throws IllegalArgumentException {
        if (stone == null) {
			throw new IllegalArgumentException("cannot retrieve PSP identifier for " + stone);
        }
		// The PSP number of a milestone continues after the element's children. With 3 children,
		// the first non-start/end milestone (index 0) gets suffix 4, so a project "1" yields
		// "1.4".
		int pspBase = (getChildren(null)).size();
		int index = (getMilestones(false)).indexOf(stone);
		// The index comes from the list without start and end milestones, so passing the start or
		// end milestone also ends up here and is rejected.
		if (index < 0) {
			throw new IllegalArgumentException(stone + " does not belong to " + this);
		}
        StringBuilder id = new StringBuilder(getPSPIdentifier());

		id.append(PSP_SEPARATOR);
        // PSP base (No. of children)+Index(beginning by 0)+1
        id.append(pspBase + index + 1);

        return id.toString();

    }

    /**
     * retrieves the {@link WebFolder} with the specified name
     * 
     * @param aFolderName
     *            the name of the {@link WebFolder} to lookup
     * @return null if no such {@link WebFolder} is found
     */
    public WebFolder getWebFolder(String aFolderName) {
        return (WebFolder) this.getValue(aFolderName);
    }

    /**
     * 
     * @see ProjectAllConstants#isActive()
     *
     * @return boolean
     */
    public boolean isActive() {
        // Throws if no end milestone exists, as getEndMilestone does.
        return !getEndMilestone().isReached();
    }

	public PersonContact getCreatorContact() {
	    return PersonContact.getPersonContact(getCreator());
	}

	public PersonContact getModifierContact() {
	    return PersonContact.getPersonContact(getModifier());
	}

	/**
	 * Creates a new filter for AssignedGoal which checks a given KPI filter on the the KPI
	 * of the AssignedGoal.
	 * <P>
	 * The creation is isolated by this method, because a negative filter must also accept a
	 * null KPI.
	 */
	protected Filter<? super AssignedGoal> createAssignedGoalFilter(Filter<?> aFilter) {
		// Raw casts bridge the generic types; the wrapper applies the KPI filter to each goal's
		// KPI.
		return (Filter) new AssignedGoalKPIFilter((Filter) aFilter);
	}
}

// eof
