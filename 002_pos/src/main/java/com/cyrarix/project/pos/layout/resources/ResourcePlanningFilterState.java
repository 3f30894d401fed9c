package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.control.SelectionControl;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.project.pos.layout.filter.version.model.BusinessObjectAndVersionModel;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The class encapsulates the filter settings and the selected project element of the
 * resource planning. Based on these settings, the associated dates are determined
 * (e.g. the time interval for which the planning data are generated) or the selected person.
 */
public class ResourcePlanningFilterState implements ResourcePlanningConstants, ValueListener {
    
	/**
	 * Start values: ELEMENT mode, MONTH level and FTE unit. Year, month and resource stay null
	 * until a selector sets them.
	 */
	protected Mode mode = Mode.ELEMENT;
    protected Level level = Level.MONTH;
    protected Unit unit = Unit.FTE;
    
    protected String year = null;              
    protected String month = null;
    protected Resource resource = null;
    /**
     * True when the selected resource tree node has children, so it stands for a sum row; the edit
     * rule checks this flag.
     */
    protected boolean isPersonSumRow = false;
    
    private ResourceModel model = null;
    private ResourcePlanningComponent comp;
    
    /**
     * Returns the model applied in the filter.
     */
    protected ResourceModel getModel() {
        return model;
    }

    /**
     * Returns the list of selected projects.
     * The returned list depends on the selected resource.
     */
    public List<AbstractProjectElement> getProjects() {
        List<AbstractProjectElement> projects = null;
        // The list is narrowed to the selected resource only for multi-element models outside
        // DURATION. Otherwise all projects of the model are returned, and model must not be null.
        if ((!(getModel() instanceof SinglePSPElement)) && (level != Level.DURATION) && (resource != null)) {
            projects = getProjectsOfResource();
        }
        else {
            projects = model.getProjects();
        }
        return projects;
    }

    /**
     * A list of all projects in which the selected resource is assigned.
     * @return a list of <code>AbstractProjectElement</code>
     */
    private List<AbstractProjectElement> getProjectsOfResource() {
        List<AbstractProjectElement> projects = new ArrayList<>();
        for (AbstractProjectElement project : model.getProjects()) {
            // The resource resolver is asked once per project, so the cost grows with the number
            // of projects.
            if (ResourceResolver.getInstance().getAllResources(project).contains(resource)) {
             projects.add(project);
            }
        }
        return projects;
    }
    
    
    protected void setComponent(ResourcePlanningComponent comp) {
        this.comp = comp;
    }
    
    protected ResourcePlanningComponent getComponent() {
        return this.comp;
    }
    
    public Resource getResource() {
        return this.resource;
    }
    
    protected void setModel(ResourceModel aModel) {
        model = aModel;
    }

	/**
	 * Creates an internal display model based on the obj object and ViewComponent's filter
	 * settings.
	 */
    public void createFilterModel(Object obj) {
        ResourceModel newModel = null;
        
    	// Order matters: each model kind gets its own ResourceModel, and any other object throws.
    	if (obj instanceof AbstractProjectElement) {
    		newModel = new SinglePSPElement((AbstractProjectElement) obj);
    	}
        else if (obj instanceof BusinessObjectAndVersionModel) {
            BusinessObjectAndVersionModel theModel = (BusinessObjectAndVersionModel) obj;

            Collection<AbstractProjectElement> elts = comp.getProjects(theModel);
            newModel = new PSPElementList(elts);
        }
        else if (obj instanceof POSOrgUnit) {
            newModel = new OrgUnitPSPElementList((POSOrgUnit) obj);
        }
        else {
    		// Null lands here too, because instanceof is false for null.
    		throw new RuntimeException("Can not create ResourceModel for " + obj);
    	}
    	
    	setModel(newModel);
    }

    /**
     * Returns the start and end date of the selected time interval.
     * For period levels MONTH (a year) and DAY (a month), the interval limits
     * are the beginning and the end of the selected period.
     * For DURATION (total period), these are the interval limits start and end
     * dates of the display model. 
     */
    protected Date [] getSelectedRange () {
        // Returns null when there is no model, when level is MONTH without a year, when level is
        // DAY without year or month, or for an unknown level.
        if (getModel() == null) return null;

    	Date start, end;
    	Date modelStartDate = getModel().getStartDate();
    	Date modelEndDate = getModel().getEndDate();
    	
    	switch (level) {
    		case MONTH :
    		    if (year == null) {
    		        return null;
    		    }
				Date date = DateUtil.createYear(year);
				start = DateUtil.adjustDateToYearBegin(date);
				end = DateUtil.adjustDateToYearEnd(date);
    			
    			// The year interval is clipped to the model dates. Example: year "2020" with a
    			// model start of 15 March gives start 15 March instead of 1 January.
    			if ((modelStartDate != null) && (start.before(modelStartDate))) {
    				start = modelStartDate;
    			}
    			if ((modelEndDate != null) && (end.after(modelEndDate))) {
    				end = modelEndDate;
    			}
    			break;
    		case DAY :
    		    if ((year == null) || (month == null)) {
    		        return null;
    		    }
    			// Builds a "year.month" string such as "2020.03" for the date parser.
    			Date mdate = DateUtil.getDateFromMonthString(year + '.' + month);
    			start = DateUtil.adjustDateToMonthBegin(mdate);	
    			end = DateUtil.adjustDateToMonthEnd(mdate);
		    	if ((modelStartDate != null) && (start.before(modelStartDate))) {
		    		start = modelStartDate;
		    	}
		    	if ((modelEndDate != null) && (end.after(modelEndDate))) {
		    		end = modelEndDate;
		    	}
		    	break;
    		case DURATION :
    			// Either bound may be null if the model has no start or end date.
    			start = modelStartDate;
    			end = modelEndDate;
    			break;
    		default:
    		    return null;
    	}
    	 
        return (Date []) ArrayUtil.createArray(new Date[] {start, end});
    }
   
    /**
     * Returns the base unit for the capacity data.
     */
    public String getDisplayUnit() {
        // FTE is shown as percent and HOUR as "h"; any other unit gives an empty string.
        return Unit.FTE == unit ? "%" : Unit.HOUR == unit ? "h" : "";
    }
    
    /**
     * Sets the field properties under consideration of the values entered
     * in the selector fields.
     */
    @Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
        String name = field.getName();
        FormContainer group = field.getParent();

        // remember the expansion state
        comp.storeExpansionState();

        // Every field that registers this listener is assumed to be a SelectField; any other field
        // type fails on this cast.
        Object fieldSelection = ((SelectField) field).getSingleSelection();
        if ("modeSelector".equals(name)) {    
            mode = (Mode) fieldSelection;
            updateResourceSelector(group);
            updateLevelSelector (group,oldValue, newValue);
        }   
        if ("levelSelector".equals(name)) {
            level = (Level) fieldSelection;
            updateResourceSelector(group);
            updateYearSelector(group);
            updateMonthSelector(group);
		}
        if ("unitSelector".equals(name)) {
            unit = (Unit) fieldSelection;
        }
        if ("yearSelector".equals(name)) {
            year = (String) fieldSelection;
            updateMonthSelector(group);
            SelectField monthField = (SelectField) group.getField("monthSelector");
            List<String> months = comp.getMonths();
            // A month that does not exist for the new year is replaced. The current month is used
            // if it is listed; otherwise the last month if the model ends before today, else the
            // first month. getModel() must not be null here.
            if (month == null || !months.contains(month)) {
            	Date now = new Date();
            	// The month string is read at positions 5 to 7, which assumes a "yyyy.MM" form.
            	String currentMonth = DateUtil.getMonthAsString(now).substring(5, 7);
            	month = months.contains(currentMonth) ? currentMonth : 
            		(getModel().getEndDate() != null && getModel().getEndDate().before(now)) ? (String) CollectionUtil.getLast(months) : (String) CollectionUtil.getFirst(months);
            }
            // The listeners are removed while options and selection are replaced, so the change
            // causes no valueChanged call and no veto dialog; afterwards both are added back.
            monthField.removeValueListener(this);
            monthField.removeValueVetoListener(comp.confirmListener);
            monthField.setOptions(months);
            monthField.setAsSingleSelection(month);
            monthField.addValueListener(this);
            monthField.addValueVetoListener(comp.confirmListener);
        }
        if ("monthSelector".equals(name)) {
         	month = (String) fieldSelection;
        }
        if ("resourceSelector".equals(name)) {
            if (fieldSelection instanceof Resource) {
                resource = (Resource) fieldSelection;
            }
            else if (fieldSelection instanceof DefaultMutableTLTreeNode) {
            	DefaultMutableTLTreeNode selectedResourceNode = (DefaultMutableTLTreeNode) fieldSelection;
                // A leaf node stands for a single person; an inner node stands for a person sum
                // row.
                if (selectedResourceNode.isLeaf()) {
                	isPersonSumRow = false;
                }
                else {
                    isPersonSumRow = true;
                }
                resource = (Resource) selectedResourceNode.getBusinessObject();
            }
            else if (fieldSelection == null) {
                resource = null;
                isPersonSumRow = false;
            }
        }

        // Runs after every selector change, including changes to fields not handled above.
        comp.ensureTreeRefresh();
    }
 
    /**
     * Sets the properties for the YearSelector.
     * @param group     the group containing the field
     */ 
	protected void updateYearSelector(FormContainer group) {
		FormField field = group.getField("yearSelector");
		boolean visible = comp.isYearRequired();
		field.setVisible(visible);
		field.setMandatory(visible);
	}
    
    /**
     * Sets the properties for the MonthSelector.
     * @param group     the group containing the field
     */ 
	protected void updateMonthSelector(FormContainer group) {
		SelectField field = (SelectField) group.getField("monthSelector");
		boolean visible = comp.isMonthRequired();
		field.setVisible(visible);
		field.setMandatory(visible);		
	}

    /**
     * Sets the properties for the ResourceSelector.
     * @param group     the group containing the field
     */ 
	protected void updateResourceSelector(FormContainer group) {
		SelectField field = (SelectField) group.getField("resourceSelector");
		boolean visible = comp.isResourceRequired();
		field.setVisible(visible);
		field.setMandatory(visible);		
		Control control = comp.getControl(field.getQualifiedName());
		// When the resource is not required, the clear button lets the user empty the selection.
		if (control != null) ((SelectionControl) control).setClearButton(!visible);
	}

	/**
	 * Sets the options for the LevelSelector depending on the selected mode.
	 * If the selected level in the levelSelector is not valid any more, it is set to 
	 * {@link Level#MONTH}.
	 * 
	 * @param group
	 *        the group containing the field
	 * @param oldValue
	 *        the old value
	 * @param newValue
	 *        the new value
	 */
	protected void updateLevelSelector(FormContainer group, Object oldValue, Object newValue) {
		// determine the selectable level
		if (!(model instanceof SinglePSPElement)) {
		    // A single project element keeps its level options unchanged.
		    SelectField field = (SelectField) group.getField("levelSelector");
		    Level levelTMP = level;
		    // newValue is the new mode selection; ELEMENT allows only MONTH and DAY.
		    if (CollectionUtil.getSingleValueFrom(newValue) == Mode.ELEMENT) {
		        // Mode.ELEMENT: MONTH & DAY only
			    field.setOptions(new ListBuilder().add(Level.MONTH).add(Level.DAY).toList());
		    }
		    else {
			    field.setOptions(Arrays.asList(Level.values()));
			}

		    // The previous level is kept if it is still offered. Otherwise the level falls back to
		    // MONTH, both in the field and in the level field of this class.
		    if (field.getOptions().contains(levelTMP)) {
		    	field.setAsSingleSelection(levelTMP);
		    }
		    else {
		    	// default level = MONTH
		    	field.setAsSingleSelection(Level.MONTH);
		    	level = Level.MONTH;
		    }
		}   
	}

}
