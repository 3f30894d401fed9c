package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.util.NumberUtil;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandBuilder;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.ExpandableStringField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.scripting.recorder.ScriptingRecorder;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;
import com.cyrarix.util.error.TopLogicException;

import java.awt.Dimension;
import java.text.Format;
import java.util.Collections;
import java.util.List;

/**
 * Creates the form fields for the {@link AssignedGoalValue}s of an {@link AssignedGoal}.
 */
public class StatusReportDetailManagerKPIsDefaultFieldCreator {

	/** Default size for diagram representation of KPI values. */
	public static final Dimension DEFAULT_DIMENSION = new Dimension(640, 375);

	/** Images of the toggle. */
	private static ThemeImage[] TOGGLE_IMAGES = new ThemeImage[] {
			Icons.GROUP_COLLAPSED,
			Icons.GROUP_EXPANDED,
			Icons.GROUP_COLLAPSED_DISABLED,
	};

	private final StatusReportComponent component;
	
	/** Cached comment attribute, resolved lazily. */
	private TLStructuredTypePart commentMA;

	/**
	 * Default Constructor for class {@link StatusReportDetailManagerKPIsDefaultFieldCreator}.
	 * 
	 * @param aComp
	 *        Instance of {@link StatusReportComponent}.
	 */
	public StatusReportDetailManagerKPIsDefaultFieldCreator(StatusReportComponent aComp) {
		this.component = aComp;
	}

	/** 
	 * Creates the {@link FormGroup} displaying the given {@link AssignedGoal}.
	 */
	public FormGroup createAssignedGoalGroup(int aPos, StatusReport aReport, FormGroup aParent, AssignedGoal aGoal) {
		// for a historic goal use the report version of the goal's revision
		boolean isLastRevision = WrapperHistoryUtils.isCurrent(aGoal);
		// For a goal that is not the current revision, the report is swapped for its version at
		// the goal's revision, so the accessor below reads values as they were then.
		if (!isLastRevision) {
			aReport = (StatusReport) WrapperHistoryUtils.getWrapper(WrapperHistoryUtils.getRevision(aGoal), aReport);
		}
		// The group name depends only on the position, so callers must pass a distinct aPos per
		// goal in the same parent.
		FormGroup theGroup = new FormGroup("group" + aPos, StatusReportDetailManagerKPIs.RES_PREFIX);
		if (ScriptingRecorder.isEnabled()) {
			// With the scripting recorder on, the goal marks the group so recorded scripts can
			// find it again by goal rather than by position.
			theGroup.setStableIdSpecialCaseMarker(aGoal);
		}
		AssignedGoalValueAccessor accessor   = aGoal.getAccessor(aReport);
		addFields2DetailGroup(theGroup, aGoal, accessor);
		// Immutability is applied after all fields are added so it covers every member, including
		// the toggle group and toggle command.
		if (accessor.isReadOnly()) {
			theGroup.setImmutable(true);
		}
		return theGroup;
	}

	/**
	 * Toggle command for the chart group; build stores the model so executeCommand can find the
	 * sibling "toggleGroup" through the field's parent.
	 */
	public class ExpandInner implements Command, CommandBuilder {

		private CommandModel _model;

		/**
		 * Toggles the visibility of the toggle group and updates the command.
		 */
		public HandlerResult executeCommand(DisplayContext aContext) {
			// Only a CommandField has a parent to look up the toggle group in; for any other model
			// the command does nothing.
			if (_model instanceof CommandField) {
                FormContainer theParent = ((CommandField) _model).getParent();
				FormGroup     theGroup  = this.getToggleGroup(theParent);
                boolean      notVisible = !theGroup.isVisible();
                theGroup.setVisible(notVisible);
                // The image and label are updated to the new visibility, so the command always
                // shows the action that the next click performs.
                configureExpandInnerCommand(_model, notVisible);
			}
			return HandlerResult.DEFAULT_RESULT;
		}
        
		/**
		 * Whether the toggle group of the given parent is shown.
		 * 
		 * @param aParent
		 *        The parent of the toggle group.
		 * @return true: the toggle group is expanded; false: the toggle group is collapsed
		 */
		protected boolean isInnerShown(FormContainer aParent) {
			return this.getToggleGroup(aParent).isVisible();
		}

		/**
		 * Returns the group for the details.
		 * 
		 * @param aParent
		 *        The parent of the details.
		 * @return The toggle group of the given parent.
		 */
		private FormGroup getToggleGroup(FormContainer aParent) {
			// The name must match the one used in createToggleGroup; a mismatch yields null and a
			// NullPointerException on toggle.
			return (FormGroup) aParent.getMember("toggleGroup");
		}

		@Override
		public Command build(CommandModel model) {
			// One ExpandInner keeps only the last model it was built for, so each toggle field
			// needs its own instance, as createExpandInner provides.
			_model = model;
			return this;
		}
	}

	/**
	 * Adds {@link FormGroup}s, which provide details about a {@link AssignedGoal} and its
	 * {@link AssignedGoalValue}s, to a {@link FormGroup} which provide an overview.
	 * 
	 * @param aGroup
	 *        The {@link FormGroup} that provides the overview.
	 * @param aGoal
	 *        The {@link AssignedGoal} to display.
	 * @param anAccessor
	 *        The {@link AssignedGoalValueAccessor} of the {@link AssignedGoal}.
	 * 
	 * @see #createRatingFields(FormGroup, AssignedGoal, AssignedGoalValueAccessor)
	 * @see #createToggleGroup(AssignedGoalValueAccessor, ResourceView)
	 */
	protected void addFields2DetailGroup(FormGroup aGroup, AssignedGoal aGoal, AssignedGoalValueAccessor anAccessor) {
		// Rating fields are added before the toggle command and the toggle group, which fixes
		// their order inside the group.
		createRatingFields(aGroup, aGoal, anAccessor);
		FormGroup theGroup = this.createToggleGroup(anAccessor, aGroup.getResources());
		if (theGroup != null) {
			CommandField theToggle = addToggleField(aGroup, aGoal);
			boolean hasToggle = theToggle != null;
			// With a toggle the chart group starts collapsed; without one it stays visible, since
			// nothing could open it.
			theGroup.setVisible(!hasToggle);
			aGroup.addMember(theGroup);
		}
	}

	/**
	 * Adds {@link FormMember}s, which provide details about the comment, goal, and
	 * {@link AssignedGoalValue}s of a {@link AssignedGoal}, to a {@link FormGroup}.
	 * 
	 * @param aGroup
	 *        The {@link FormGroup} that provides the overview.
	 * @param aGoal
	 *        The {@link AssignedGoal} to display.
	 * @param anAccessor
	 *        The {@link AssignedGoalValueAccessor} of the {@link AssignedGoal}.
	 * 
	 * @see #addCommentField(FormGroup, AssignedGoalValueAccessor)
	 * @see #addGoalField(FormGroup, AssignedGoal)
	 * @see #addBeaconFields(FormGroup, AssignedGoal, AssignedGoalValueAccessor)
	 */
	protected void createRatingFields(FormGroup aGroup, AssignedGoal aGoal, AssignedGoalValueAccessor anAccessor) {
		addCommentField(aGroup, anAccessor);
		addGoalField(aGroup, aGoal);
		addBeaconFields(aGroup, aGoal, anAccessor);
	}

	/**
	 * Adds a {@link SelectField} for the assigned {@link AssignedGoal} to a {@link FormGroup}.
	 * 
	 * @param aGroup
	 *        The {@link FormGroup} to add to.
	 * @param aGoal
	 *        The {@link AssignedGoal} to create the {@link SelectField} for.
	 * 
	 * @see #createAssignedGoalField(AssignedGoal)
	 */
	protected void addGoalField(FormGroup aGroup, AssignedGoal aGoal) {
		aGroup.addMember(this.createAssignedGoalField(aGoal));
	}

	/**
	 * Adds a {@link ExpandableStringField} for a comment of the {@link AssignedGoalValue} to a
	 * {@link FormGroup}.
	 * 
	 * @param aGroup
	 *        The {@link FormGroup} to add to.
	 * @param anAccessor
	 *        The {@link AssignedGoalValueAccessor} to get the comment from.
	 */
	protected void addCommentField(FormGroup aGroup, AssignedGoalValueAccessor anAccessor) {
		AssignedGoalValue<?> theCommentAGV = anAccessor
			.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_COMMENT);
		String theComment =
			(theCommentAGV != null) ? (String) theCommentAGV.getValue() : null;
		TLStructuredTypePart theMA = this.getCommentMetaAttribute();
		// The maximum comment length comes from the comment attribute when it is a text attribute;
		// otherwise 250 characters are allowed.
		int theLength = AttributeOperations.isTextAttribute(theMA) ? (AttributeOperations.getLength(theMA).intValue()) : 250;

		ExpandableStringField theCommentField = FormFactory.newExpandableStringField("currentActualComment", theComment,
				((theCommentAGV == null) || theCommentAGV.isReadOnly()));
		// The goal value is stored on the field so later handling can write the entered comment
		// back to it.
		theCommentField.set(StatusReportDetailManager.PROP_ASSIGNED_GOAL_VALUE, theCommentAGV);
		theCommentField.addConstraint(new StringLengthConstraint(0, theLength));
		aGroup.addMember(theCommentField);
	}

	/**
	 * Adds {@link FormMember}s to a {@link FormGroup} which display a the {@link AssignedGoalValue}
	 * of a {@link AssignedGoal}.
	 * <p>
	 * Adds the previous actual, current actual, current forecast and current target values.
	 * </p>
	 * 
	 * @param aGroup
	 *        The {@link FormGroup} to add to.
	 * @param aGoal
	 *        The {@link AssignedGoal} to get the {@link AssignedGoalValue}s.
	 * @param anAccessor
	 *        The {@link AssignedGoalValueAccessor} of the {@link AssignedGoal}.
	 * 
	 * @see #addBeaconAndValueFields(FormGroup, AssignedGoal, AssignedGoalValueAccessor,
	 *      AssignedGoalValueType, AssignedGoalValueType, String, boolean)
	 */
	protected void addBeaconFields(FormGroup aGroup, AssignedGoal aGoal, AssignedGoalValueAccessor anAccessor) {
		// Previous actual and target values are always immutable; current actual and forecast stay
		// editable when their value allows. Only the target has no beacon.
		addBeaconAndValueFields(
			aGroup, aGoal, anAccessor,
			AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_BEACON_MANUAL,
			AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE,
			StatusReportDetailManagerKPIs.FIELD_PREV_VALUE,
			true);
		addBeaconAndValueFields(
			aGroup, aGoal, anAccessor,
			AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL,
			AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE, "currentActualValue", false);
		addBeaconAndValueFields(
			aGroup, aGoal, anAccessor,
			AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL,
			AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE, "currentForecastValue", false);
		addBeaconAndValueFields(
			aGroup, aGoal, anAccessor, null, AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE,
			"currentTargetValue", true);
	}

	/**
	 * Returns the {@link TLStructuredTypePart} of a {@link StatusReport} for current comments.
	 * 
	 * @return The comment {@link TLStructuredTypePart}.
	 */
	protected TLStructuredTypePart getCommentMetaAttribute() {
		// The attribute is looked up once per creator instance and cached; a missing attribute
		// raises a TopLogicException on every call until it is found.
		if (this.commentMA == null) {
			TLClass theME = MetaElementFactory.getInstance().getGlobalMetaElement("StatusReports.detail");
	        try {
	        	this.commentMA = MetaElementUtil.getMetaAttribute(
	                theME, "currentActualComment");
	        } catch (NoSuchAttributeException ex) {
	            throw new TopLogicException(StatusReportDetailManagerKPIsDefaultFieldCreator.class, "ma.get", ex);
	        }
		}
		return this.commentMA;
	}

	/**
	 * Adds a {@link FormMember} for an {@link AssignedGoalValue} the a {@link FormGroup}.
	 * <p>
	 * And if possible also adds a {@link FormMember} for an {@link AssignedGoalValue} that defines
	 * an {@link BeaconSupport}.
	 * </p>
	 * 
	 * @param aGroup
	 *        The {@link FormGroup} to add to.
	 * @param aGoal
	 *        The {@link AssignedGoal} of the {@link AssignedGoalValue}s.
	 * @param anAccessor
	 *        The {@link AssignedGoalValueAccessor} of the {@link AssignedGoal}.
	 * @param aBeaconType
	 *        The {@link AssignedGoalValueType} to get the {@link BeaconSupport}.
	 * @param aValueType
	 *        The {@link AssignedGoalValueType} to get the {@link AssignedGoalValue}.
	 * @param aFieldName
	 *        The name for the new {@link FormMember}.
	 * @param isImmutable
	 *        Should the new {@link FormMember} be immutable? Or is the attribution of the goal
	 *        enough?
	 * 
	 * @see #createValueField(String, AssignedGoal, AssignedGoalValueImpl)
	 * @see #createQualitativeValueField(String, AssignedGoal, AssignedGoalValue)
	 */
	protected void addBeaconAndValueFields(FormGroup aGroup, AssignedGoal aGoal,
			AssignedGoalValueAccessor anAccessor, AssignedGoalValueType aBeaconType,
			AssignedGoalValueType aValueType, String aFieldName, boolean isImmutable) {
		// The cast assumes the accessor returns AssignedGoalValueImpl; theValue may be null, and
		// createValueField and createQualitativeValueField handle that by hiding the field.
		AssignedGoalValueImpl<?> theValue = (AssignedGoalValueImpl<?>) anAccessor.getAssignedGoalValue(aValueType);
		FormMember   theField;
		if (aGoal.getKPI().isNumeric()) {
		    theField  = createValueField(aFieldName, aGoal, theValue);
		}
		else {
			// For non-numeric KPIs the forecast is shown as an empty read-only string field
			// instead of a qualitative value.
			if(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE == aValueType) {
				theField = FormFactory.newStringField(aFieldName, true);
			}
			else {
		    	theField  = createQualitativeValueField(aFieldName, aGoal, theValue);
			}
		}
        theField.set(StatusReportDetailManager.PROP_ASSIGNED_GOAL_VALUE, theValue);
        theField.set(StatusReportDetailManagerKPIs.PROP_ASSIGNED_GOAL, aGoal);
        // The flag can only make the field immutable; it never makes editable a field that its own
        // value made read only.
        theField.setImmutable(theField.isImmutable() || isImmutable);

        aGroup.addMember(theField);

		if (aBeaconType != null) {
	        addBeaconField(
	            aGroup, anAccessor,
	            aBeaconType).setImmutable(isImmutable);
		}
	}

	/**
	 * Creates a {@link SelectField} for an {@link AssignedGoal}.
	 * 
	 * @param aGoal
	 *        The {@link AssignedGoal} to create {@link SelectField} for.
	 * @return The created {@link SelectField}.
	 */
	protected SelectField createAssignedGoalField(AssignedGoal aGoal) {
		List<AssignedGoal> theOptions = Collections.singletonList(aGoal);
		// The single option is also the initial selection, so the field only shows the goal and
		// offers no other choice.
		return FormFactory.newSelectField("goal", theOptions, false, theOptions, true);
	}

    /**
     * Creates a {@link FormMember} for a numerical {@link AssignedGoalValue}.
     * 
     * @param aName
     *        The name of the new {@link FormMember}.
     * @param aGoal
     *        The {@link AssignedGoal} the value belongs to.
     * @param aValue
     *        The {@link AssignedGoalValue} value for the new {@link FormMember}.
     * @return The created {@link FormMember}.
     * 
     * @see #getDoubleValue(AssignedGoalValueImpl)
     * @see #getFormat(AbstractKPIndicator)
     */
    protected FormMember createValueField(String aName, AssignedGoal aGoal, AssignedGoalValueImpl<?> aValue) {
        // A missing value becomes 0.0 here, but the field is then hidden, so that zero is never
        // shown.
        double             theValue   = this.getDoubleValue(aValue);
        Format             theFormat  = this.getFormat(aGoal.getKPI());
        boolean            isEditable = (aValue != null) && aValue.isEditable();
        ComplexField       theField   = FormFactory.newNumberField(aName, theFormat, theValue, !(isEditable));
        theField.setVisible(aValue != null);
        return theField;
    }

    /**
     * Returns the {@link Format} to display a {@link AssignedGoal}.
     * 
     * @param aKPI
     *        The {@link AbstractKPIndicator} of the {@link AssignedGoal}.
     * @return The {@link Format} for a {@link KPNumeric} or the budget format.
     * 
     * @see StatusReportDetailManagerBudget#getBudgetFormat()
     */
    protected Format getFormat(AbstractKPIndicator aKPI) {
        // KPIs that are not KPNumeric are formatted as budget amounts.
        return ((aKPI instanceof KPNumeric) ? ((KPNumeric) aKPI).getFormat() : StatusReportDetailManagerBudget.getBudgetFormat());
    }

    /**
     * Returns the {@link Double} value of a {@link AssignedGoalValue} value.
     * 
     * @param aValue
     *        The {@link AssignedGoalValue} value to convert.
     * @return The {@link Double} represented by the value.
     */
    protected double getDoubleValue(AssignedGoalValueImpl<?> aValue) {
        // Null or missing values yield 0.0; Amounts lose their currency and keep only the number.
        double         theValue = 0.0;
        if (aValue != null) {
            Object innerValue = aValue.getValue();
            if (innerValue instanceof Amount) {
                // Amounts are reduced to their numeric value.
                theValue = ((Amount) innerValue).getValue();
            } else {
                theValue = NumberUtil.getDoubleValue(innerValue);
            }
        }
        return theValue;
    }
    
    /**
     * Creates a {@link FormMember} for a qualitative {@link AssignedGoalValue}.
     * 
     * @param aName
     *        The name of the new {@link FormMember}.
     * @param aGoal
     *        The {@link AssignedGoal} the value belongs to.
     * @param aValue
     *        The {@link AssignedGoalValue} value for the new {@link FormMember}.
     * @return The created {@link FormMember}.
     */
    protected FormMember createQualitativeValueField(String aName, AssignedGoal aGoal, AssignedGoalValue<?> aValue) {
        FastListElement theValue = null;
        // A value is read only for qualitative KPIs, and its object is assumed to be a
        // FastListElement; for other KPIs the field stays empty and hidden.
        if ((aValue != null) && aGoal.getKPI().isQualitative()) {
            theValue = (FastListElement) aValue.getValue();
        }

        FormMember                theField   = FormFactory.newStringField(aName, MetaLabelProvider.INSTANCE.getLabel(theValue), true);
        theField.setVisible(theValue != null);
        return theField;
    }

    /**
     * Adds a {@link FormMember} to a {@link FormGroup} that shows the {@link BeaconSupport} of a
     * {@link AssignedGoalValue}.
     * 
     * @param aGroup
     *        The {@link FormGroup} to add to.
     * @param anAccessor
     *        The {@link AssignedGoalValueAccessor} to get the {@link AssignedGoalValue}.
     * @param aVType
     *        The {@link AssignedGoalValueType} for the {@link BeaconSupport}.
     * @return The created {@link FormMember}.
     */
    protected final FormMember addBeaconField(FormGroup aGroup, AssignedGoalValueAccessor anAccessor, AssignedGoalValueType aVType) {
        return BeaconSupport.getInstance().createBeaconField(aGroup, anAccessor, aVType, true);
    }

    /**
     * Creates a new {@link ChartProducer} for an {@link AssignedGoal}.
     * <p>
     * The {@link ChartProducer} provide the data for the diagram representation of the
     * {@link AssignedGoal}.
     * </p>
     * 
     * @param anAccessor
     *        The {@link AssignedGoal} to represent as diagram.
     * @return The new {@link ChartProducer}.
     */
    protected ChartProducer createChartProducer(AssignedGoalValueAccessor anAccessor) {
        return StatusReportDetailManager.AbstractStatusReportDetailManager.createChartProducer(anAccessor);
    }
    
    /**
     * Creates new {@link ChartConfig} for an {@link AssignedGoal}.
     * 
     * @param anAccessor
     *        The {@link AssignedGoal} to represent as diagram.
     * @return The new {@link ChartConfig}.
     * @see #createChartProducer(AssignedGoalValueAccessor)
     * 
     * @see StatusReportDetailManager.AbstractStatusReportDetailManager#createChartConfig(AssignedGoalValueAccessor)
     */
    protected ChartConfig createChartConfig(AssignedGoalValueAccessor anAccessor) {
		return StatusReportDetailManager.AbstractStatusReportDetailManager.createChartConfig(anAccessor);
	}

	/**
     * Has the {@link AssignedGoal} a curve for the target value.
     * 
     * @param aGoal
     *        The {@link AssignedGoal} to check.
     * @return true: The {@link AssignedGoal} has an approaching curve.
     */
    protected boolean hasApproachingCurve(AssignedGoal aGoal) {
        return (aGoal != null) ? (aGoal.getApproachingCurve() != null) : false;
    }
    
    /**
     * Returns a new instance of {@link ExpandInner}.
     * 
     * @return new instance of {@link ExpandInner}.
     */
    protected ExpandInner createExpandInner() {
        return new ExpandInner();
    }

	/**
     * Returns the {@link Dimension} of the diagram image of an {@link AssignedGoal}.
     * 
     * @param aGoal
     *        The {@link AssignedGoal} to represent by diagram.
     * @return The {@link Dimension} of the diagram image.
     */
    protected Dimension getDimension(AssignedGoal aGoal) {
        return DEFAULT_DIMENSION;
    }

    /**
     * Creates a {@link FormGroup} for the detail information of an {@link AssignedGoal}.
     * 
     * @param anAccessor
     *        The {@link AssignedGoalValueAccessor} of the {@link AssignedGoal} to display.
     * @param aView
     *        The {@link ResourceView} to localize text and images.
     * @return The created {@link FormGroup}, or <code>null</code> if the KPI is a group.
     */
    protected FormGroup createToggleGroup(AssignedGoalValueAccessor anAccessor, ResourceView aView) {
        // Group KPIs get no chart group, so addFields2DetailGroup adds neither toggle nor chart
        // for them.
        if (!anAccessor.getOriginalAssignedGoal().getKPI().isGroup()) {
        	ChartConfig config = createChartConfig(anAccessor);
            FormGroup theGroup = new FormGroup("toggleGroup", aView);
            // A ChartConfig takes precedence over a ChartProducer; with neither, the group stays
            // empty and immutable.
            if (config != null) {
				theGroup.addMember(createImageField(anAccessor, config));
            } else {
				ChartProducer theProducer = createChartProducer(anAccessor);
				if (theProducer != null) {
					theGroup.addMember(createImageField(anAccessor, theProducer));
				} else {
					theGroup.setImmutable(true);
				}
            }
            return theGroup;
        }
        return null;
    }

    /**
     * Creates a {@link ChartProducerImageProvider.MultiImageCategoryURLGenerator} for the
     * {@link StatusReportComponent} and an {@link AssignedGoal}.
     * <p>
     * {@link ChartProducerImageProvider.MultiImageCategoryURLGenerator} needs a {@link StatusReportComponent}.
     * </p>
     * 
     * @param aComp
     *        The {@link StatusReportComponent}.
     * @param aGoal
     *        The {@link AssignedGoal} to represent.
     * @return The created {@link ChartProducerImageProvider.MultiImageCategoryURLGenerator}.
     */
    protected ChartProducerImageProvider.MultiImageCategoryURLGenerator createCategoryURLGenerator(StatusReportComponent aComp, AssignedGoal aGoal) {
        return new ChartProducerImageProvider.MultiImageCategoryURLGenerator(aComp);
    }
    
    /**
     * Creates an {@link ImageField} for diagram representation using a {@link ChartProducer}.
     * 
     * @param anAccessor
     *        The {@link AssignedGoal} to represent as diagram.
     * @param aProducer
     *        The {@link ChartProducer} to use in {@link ChartProducerImageProvider}.
     * @return The created {@link ImageField}.
     * @see #getDimension(AssignedGoal)
     * @see #getComponent()
     * @see #createCategoryURLGenerator(StatusReportComponent, AssignedGoalValueAccessor)
     */
    protected ImageField createImageField(AssignedGoalValueAccessor anAccessor, ChartProducer aProducer) {
        AssignedGoal theAssignedGoal = anAccessor.getAssignedGoal();
        Dimension      theDim      = this.getDimension(theAssignedGoal);
        StatusReportComponent theComp     = getComponent();
        // Without a component no URL generator is created and null is passed on.
        ChartProducerImageProvider.MultiImageCategoryURLGenerator theURL      = ((theComp != null) ? this.createCategoryURLGenerator(theComp, anAccessor) : null);
        return ChartProducerImageProvider.newImageField("image", aProducer, theURL, theDim);
    }

    /**
	 * Creates an {@link ImageField} for image representation using a {@link ChartConfig}.
	 * 
	 * @param anAccessor
	 *        The {@link AssignedGoal} to represent as image.
	 * @param aConfig
	 *        The {@link ChartConfig} to use in {@link ChartConfigImageProvider}.
	 * @return The created {@link ImageField}.
	 * @see #getDimension(AssignedGoal)
	 * @see #getComponent()
	 */
	protected ImageField createImageField(AssignedGoalValueAccessor anAccessor, ChartConfig aConfig) {
		AssignedGoal theAssignedGoal = anAccessor.getAssignedGoal();
		Dimension theDim = this.getDimension(theAssignedGoal);
		StatusReportComponent theComp = getComponent();
		return ChartConfigImageProvider.newImageField("image", aConfig, theDim, theComp);
	}

    /**
	 * Creates a {@link ChartProducerImageProvider.MultiImageCategoryURLGenerator} for the
	 * {@link StatusReportComponent} and an {@link AssignedGoal}.
	 * <p>
	 * {@link ChartProducerImageProvider.MultiImageCategoryURLGenerator} needs a {@link StatusReportComponent}.
	 * </p>
	 * 
	 * @param aComp
	 *        The {@link StatusReportComponent}.
	 * @param anAccessor
	 *        The {@link AssignedGoalValueAccessor} of the goal to represent.
	 * @return The created {@link ChartProducerImageProvider.MultiImageCategoryURLGenerator}.
	 */
    protected ChartProducerImageProvider.MultiImageCategoryURLGenerator createCategoryURLGenerator(StatusReportComponent aComp, AssignedGoalValueAccessor anAccessor) {
        return new ChartProducerImageProvider.MultiImageCategoryURLGenerator(aComp);
    }
    
	private CommandField addToggleField(FormGroup aGroup, AssignedGoal aGoal) {
		CommandField theCommand;
		CommandBuilder theExecutable = createExpandInner();
		if (theExecutable != null) {
			theCommand = FormFactory.newCommandField("toggle", theExecutable);
			// The toggle does not inherit deactivation, so collapsing and expanding still works
			// when the surrounding group is immutable.
			theCommand.setInheritDeactivation(false);
			theCommand.setCssClasses("text-top");
			theCommand.setNotExecutableImage(TOGGLE_IMAGES[2]);
			theCommand.setNotExecutableReasonKey(I18NConstants.DISABLED);
			// For qualitative KPIs the toggle is immutable and shows the disabled image and reason
			// instead.
			theCommand.setImmutable(aGoal.getKPI().isQualitative());
			// The initial state is collapsed, matching the hidden toggle group set in
			// addFields2DetailGroup.
			configureExpandInnerCommand(theCommand, false);
			aGroup.addMember(theCommand);
		} else {
			theCommand = null;
		}
		return theCommand;
	}

	/**
	 * Configures the toggle command (image and label).
	 * 
	 * @param aField
	 *        the command field
	 * @param isVisible
	 *        indicates the visibility of the content
	 */
	protected void configureExpandInnerCommand(CommandModel aField, boolean isVisible) {
		// The image index follows TOGGLE_IMAGES: 0 collapsed, 1 expanded; index 2 is only used for
		// the disabled state.
		aField.setImage(TOGGLE_IMAGES[isVisible  ? 1 : 0]); 
		aField.setLabel(Resources.getInstance().getString(isVisible ? I18NConstants.COLLAPSE : I18NConstants.EXPAND));
	}

	/**
	 * @return the component {@link #StatusReportDetailManagerKPIsDefaultFieldCreator(StatusReportComponent)} was created with.
	 */
	protected StatusReportComponent getComponent() {
		return component;
	}
	
}
