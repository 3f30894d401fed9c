package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.List;

/**
 * The filter values entered by the user for one organigram, together with the model, the display
 * option and the {@link DisplayContext} the organigram is written for.
 * 
 * <p>
 * A <code>null</code> or empty list means that its filter is not active.
 * </p>
 * 
 * @see OrganigramMatrixFilterUtil#applyFilterSettings(Object, String, java.util.Map, DisplayContext)
 */
public class PSPFilterSettings {

	private Object _currentModel;

	private List<POSProject> _projects;

	private List<PersonContact> _responsibles;

	private List<Object> _status;

	private List<AbstractProjectElement> _elements;

	private TupleFactory.Tuple _dates;

	private boolean _useForecastValues;

	private boolean _showThirdLevelHorizontal;

	private boolean _disableFinishedElts;

	private boolean _disableDetails;

	private DisplayContext _displayContext;

	private String _displayOption;

	/**
	 * The model (program or project element) the organigram is created for.
	 */
	public Object getCurrentModel() {
		return _currentModel;
	}

	/**
	 * @see #getCurrentModel()
	 */
	public void setCurrentModel(Object currentModel) {
		_currentModel = currentModel;
	}

	/**
	 * The projects of a program to show.
	 */
	public List<POSProject> getProjects() {
		return _projects;
	}

	/**
	 * @see #getProjects()
	 */
	public void setProjects(List<POSProject> projects) {
		_projects = projects;
	}

	/**
	 * The responsibles whose elements are shown.
	 */
	public List<PersonContact> getResponsibles() {
		return _responsibles;
	}

	/**
	 * @see #getResponsibles()
	 */
	public void setResponsibles(List<PersonContact> responsibles) {
		_responsibles = responsibles;
	}

	/**
	 * The overall beacon values whose elements are shown; an entry that is no beacon value stands
	 * for elements without one.
	 */
	public List<Object> getStatus() {
		return _status;
	}

	/**
	 * @see #getStatus()
	 */
	public void setStatus(List<Object> status) {
		_status = status;
	}

	/**
	 * The elements that are <b>not</b> shown.
	 */
	public List<AbstractProjectElement> getElements() {
		return _elements;
	}

	/**
	 * @see #getElements()
	 */
	public void setElements(List<AbstractProjectElement> elements) {
		_elements = elements;
	}

	/**
	 * The start and end date (each may be <code>null</code>) of the time range whose elements are
	 * shown.
	 */
	public TupleFactory.Tuple getDates() {
		return _dates;
	}

	/**
	 * @see #getDates()
	 */
	public void setDates(TupleFactory.Tuple dates) {
		_dates = dates;
	}

	/**
	 * Whether the forecast dates are used instead of the planned ones.
	 */
	public boolean getUseForecastValues() {
		return _useForecastValues;
	}

	/**
	 * @see #getUseForecastValues()
	 */
	public void setUseForecastValues(boolean useForecastValues) {
		_useForecastValues = useForecastValues;
	}

	/**
	 * Whether the third level is laid out horizontally.
	 */
	public boolean getShowThirdLevelHorizontal() {
		return _showThirdLevelHorizontal;
	}

	/**
	 * @see #getShowThirdLevelHorizontal()
	 */
	public void setShowThirdLevelHorizontal(boolean showThirdLevelHorizontal) {
		_showThirdLevelHorizontal = showThirdLevelHorizontal;
	}

	/**
	 * Whether finished elements are shown grayed.
	 */
	public boolean getDisableFinishedElts() {
		return _disableFinishedElts;
	}

	/**
	 * @see #getDisableFinishedElts()
	 */
	public void setDisableFinishedElts(boolean disableFinishedElts) {
		_disableFinishedElts = disableFinishedElts;
	}

	/**
	 * Whether the element boxes are shown without their detail rows.
	 */
	public boolean getDisableDetails() {
		return _disableDetails;
	}

	/**
	 * @see #getDisableDetails()
	 */
	public void setDisableDetails(boolean disableDetails) {
		_disableDetails = disableDetails;
	}

	/**
	 * The {@link DisplayContext} the organigram is written with.
	 */
	public DisplayContext getDisplayContext() {
		return _displayContext;
	}

	/**
	 * @see #getDisplayContext()
	 */
	public void setDisplayContext(DisplayContext displayContext) {
		_displayContext = displayContext;
	}

	/**
	 * The display option, e.g. "displayStandard" or "displayMilestone".
	 */
	public String getDisplayOption() {
		return _displayOption;
	}

	/**
	 * @see #getDisplayOption()
	 */
	public void setDisplayOption(String displayOption) {
		_displayOption = displayOption;
	}

}
