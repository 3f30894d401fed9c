package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.NamedConstant;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.GoalItemStorage;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.QualitativeRiskItemRating;
import com.cyrarix.risk.base.risks.QuantitativeRiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.util.error.TopLogicException;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base class for {@link AssignedGoalValue}s that are based on {@link RiskItemRating}s.
 *
 * @param <T>
 *        The supported type.
 */
public class RiskBasedAssignedGoalValueImpl<T> extends StatusReportDetailBasedAssignedGoalValue<T> {
    
	/**
	 * Creates a {@link RiskBasedAssignedGoalValueImpl}.
	 */
	public RiskBasedAssignedGoalValueImpl(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	/**
     * Delivers a <code>Collection</code> of <code>RiskItemRating</code>s for a given
     * <code>RiskItem</code>. 
     * 
     * @param anItem
     *        the <code>RiskItem</code> to be used as source for the result.
     * 
     * @return the result - might return <code>null</code>.
     * 
     * @see RiskItem
     * @see RiskItemRating
     */
    public Collection<RiskItemRating> getRatings(RiskItem anItem) {        
        AssignedGoal theGoal = getAssignedGoal();        
        DefaultRiskItemRatingKey ratingKey = 
        	new DefaultRiskItemRatingKey(theGoal.getKPI(),
                                         this.getHolders( theGoal ),
                                         Collections.<RiskItem>singleton( anItem ),
                                         WrapperHistoryUtils.getRevision((Wrapper)this.getAssignedGoalContext()));

        // The key covers exactly one item, the holders of the goal and the revision of the goal
        // context, so only ratings valid in that revision are returned.
        return getRiskItemStorage().getRiskItemRatings( ratingKey );
    }
    
    /**
	 * Returns the {@link RiskItemStorage}.
	 */
	protected AbstractRiskItemStorage getRiskItemStorage() {
		return RiskItemStorage.getInstance();
	}
	
	/**
	 * Returns the {@link GoalItemStorage}.
	 * 
	 * @return the {@link GoalItemStorage}, never <code>null</code>.
	 */
	protected AbstractRiskItemStorage getGoalItemStorage() {
		return GoalItemStorage.getInstance();
	}
	
	/**
	 * Returns the values (and not only the states) of goal items for the given {@link AssignedGoal}
	 * part of the methods for retrieving the {@link AssignedGoalValue values} for this kind of
	 * {@link AssignedGoalValue}.
	 * 
	 * @return a {@link Set} of {@link RiskItemRating goal item values}, never <code>null</code>.
	 */
	protected Set<RiskItemRating> getGoalItems() {
		AssignedGoal theGoal = this.getAssignedGoal();
		DefaultRiskItemRatingKey riskItemRatingKey = (DefaultRiskItemRatingKey) theGoal.getRiskItemRatingKey();
		/* we need the entries from the holders itself, not from the holder connector */
		riskItemRatingKey.setAssignedGoalHolders(null);
		// The key object is shared with the goal, so clearing its holders here changes it for
		// every later user of that key.
		Map<TLID, Set<RiskItemRating>> someEntries = this.getGoalItemStorage().getEntries(riskItemRatingKey);
		Set<RiskItemRating> theResult = new HashSet<>();
		for (AssignedGoalHolder theAGHolder : getHolders(theGoal)) {
			/* Storage entries are keyed by the object name of the holder */  
			TLID id = KBUtils.getWrappedObjectName((Wrapper) theAGHolder);
			// Holders with no entry in the storage contribute nothing; an empty result is returned
			// rather than null.
			Set<RiskItemRating> theValues = someEntries.get(id);
			if (theValues != null) {
				for (RiskItemRating theEntry : theValues) {
					theResult.add(theEntry);
				}
			}
		}
		return theResult;
	}
	
	/**
	 * If the underlying {@link AssignedGoal} does not use {@link Wrapper wrapped} {@link RiskItem}s
	 * (typically because it is a {@link AbstractKPIndicator KPI} for which {@link AbstractKPIndicator#isSummable()}
	 * returned <code>false</code>) the value is to be edited manually by the user.
	 * <p>
	 * In this case only {@link AssignedGoalValueAccessor#VALUE_CURRENT_FORECAST_VALUE} or
	 * {@link AssignedGoalValueAccessor#VALUE_CURRENT_ACTUAL_VALUE} are editable.
	 * </p>
	 *
	 * @return Whether this value can directly edited by the user.
	 */
	@Override
	public boolean isEditable() {
		// Only goals whose KPI is not summable are edited by hand, and then only the current
		// actual and current forecast values.
		boolean isEditable = !isReadOnly() && isNoItem();
		if (isEditable) {
			AssignedGoalValueType theType = getType();
			return theType == AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE ||
					theType == AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE;
		}
		return isEditable;
	}

	/**
	 * If the underlying {@link AssignedGoal} does not use {@link Wrapper wrapped} {@link RiskItem}s
	 * (typically because it is a {@link AbstractKPIndicator KPI} for which {@link AbstractKPIndicator#isSummable()}
	 * returned <code>false</code>) the current actual value is also written to the {@link RiskItemStorage}.
	 * 
	 * @param aValue
	 *        The value of the {@link AssignedGoalValue} to store.
	 */
	@Override
	protected void writeValueToDetail(Object aValue) {
		// Only the current actual value of an editable goal is mirrored into the risk item
		// storage, before the detail is written by the superclass.
		if (locatedInStorage()) {
			writeToRiskItemStorage(aValue);
		}
		super.writeValueToDetail(aValue);
	}

	protected void initializeRiskItemData() {
        /* 
         * All values are collected starting from the current actual value.
         */
        RiskBasedAssignedGoalValueImpl<Object> theCurrVal = (RiskBasedAssignedGoalValueImpl<Object>)
			this.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE);
    	// All sums are written into the value objects reached through the current actual value, so
    	// this method fills every area at once, whatever type it was called on.
    	Filter<RiskItem> theFilter = theCurrVal.createRiskItemFilter(theCurrVal.getLeftBound(), theCurrVal.getRightBound());
    	AssignedGoal assignedGoal = theCurrVal.getAssignedGoal();
    	/* Get all ratings relevant for the value based on the risk items.
    	 */
        DefaultRiskItemRatingKey theRatingKey = this.createRiskItemRatingKey(theCurrVal, assignedGoal);
        Collection<RiskItemRating> theRatings = this.getRiskItemStorage().getRiskItemRatings(theRatingKey);
        
		RiskItemRating theNewestRating = null;
		// Counts down the remaining ratings; in the report driven case it reaches 0 only on the
		// last rating, which is when the newest rating is taken.
		int theCounter = theRatings.size() - 1;
		/* Get the goal item values of the holders.
		 */
		Set<RiskItemRating> theGoalItems = theCurrVal.getGoalItems();

        // Qualitative values are never summed; they are only set when there is at most one rating,
        // and the target only when there is exactly one goal item.
        if (!theCurrVal.isQuantitative()) {
        	/* For qualitative values in the report driven case, the current value is initialized
        	 * from the stored rating.
        	 */
        	if (theCurrVal.isReportDriven() && theRatings.size() <= 1) {
        		QualitativeRiskItemRating theFirst = (QualitativeRiskItemRating) CollectionUtil.getFirst(theRatings);
        		FastListElement theRating = theFirst != null ? theFirst.getQualitativeValue() : null;
        		theCurrVal.setValue(theRating);
        		
        		AssignedGoalValueImpl<FastListElement> theGoalValue = getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE);
        		if (theGoalItems.size() == 1) {
        			FastListElement theGoalRating = ((QualitativeRiskItemRating)CollectionUtil.getFirst(theGoalItems)).getQualitativeValue();
        			theGoalValue.internalSet(theGoalRating);
        		}
        	}
        	return;
        }
		for (RiskItemRating theRating : theRatings) {
			boolean         accepted  = false;
			AssignedGoalValueType.ValueType theArea = (AssignedGoalValueType.ValueType.ACTUAL);
			Amount theAmount = ((QuantitativeRiskItemRating) theRating).getQuantitativeValue();
			NamedConstant   thePos    = null;

            // Outside the report driven case a rating without an amount is skipped but still
            // counted down; in the report driven case it may be the newest (a cleared value).
            if (theAmount == null && !isReportDriven()) {
                theCounter--;
                continue;
            }
            
            if (!isReportDriven()) {
                if (theRating.isNoRiskItem()) {
                    // nothing to do as no item is connected
                }
                else {
                    RiskItem theItem = theRating.getRiskItem();
                    if (theFilter.accept(theItem)) {
                        accepted = true;
                        // Final items count as actual, items scheduled for calculation as
                        // forecast, and all others as potential. A negative amount such as -5 goes
                        // to the negative sub value, and 0 counts as positive.
                        theArea =
                               theItem.isFinalState()
                             ? AssignedGoalValueType.ValueType.ACTUAL
                             : theItem.isScheduledForCalculation()
                                  ? AssignedGoalValueType.ValueType.FORECAST
                                  : AssignedGoalValueType.ValueType.POTENTIAL;
                        thePos = theAmount.getValue() < 0
							   ? AssignedGoalValueType.NEGATIVE
							   : AssignedGoalValueType.POSITIVE;
                    }
                }
            }
            else {
            	if (theRating.isNoRiskItem()) {
            		// Among the ratings that have no item, a rating with a null revision is
            		// preferred, otherwise the one with the higher revision. Ratings that do have
            		// an item never become the newest.
            		if (theNewestRating == null) {
            			theNewestRating = theRating;
            		}
            		else {
            			Revision theNewRevision = theNewestRating.getRevision();
            			if (theNewRevision != null) {
	            			Revision theRevision = theRating.getRevision();
	            			if (theRevision == null)
	            				theNewestRating = theRating;
	            			else if (theNewRevision.compareTo(theRevision) < 0) {
	            				theNewestRating = theRating;
	            			}
            			}
            			
            		}
            	}
				// Only the newest rating is accepted, with its amount, at the last step; none if no
				// rating without an item was seen.
				accepted = theCounter == 0 && theNewestRating != null;
				if (accepted) {
					theRating = theNewestRating;
					theAmount = ((QuantitativeRiskItemRating) theRating).getQuantitativeValue();
				}
            }
        	if (accepted) {
                // adds the amount to the value of the matching area
    			AssignedGoalValueType theType;
    			// A null position is only left in the report driven case, where the plain value of
    			// the area is used, with no positive or negative split.
    			if (thePos == null) {
    				theType = AssignedGoalValueAccessor.findAssignedGoalValueType(true, theArea,
    															  new NamedConstant[] {
					   															   ATT_VALUE});
    			} else {
    				theType = AssignedGoalValueAccessor.findAssignedGoalValueType(true, theArea,
    															  new NamedConstant[] {
					   															   thePos,
					   															   ATT_VALUE});
    			}
    			AssignedGoalValueImpl<Amount> theValue =
					getAssignedGoalValue(theType);
    			addQuantitativeValue(theValue, theAmount); 
    			
    			/* We also collect the list of relevant ratings
    			 * to allow easy selection in detail tables.
    			 */
    			if (thePos == null) {
    				theType = AssignedGoalValueAccessor.findAssignedGoalValueType(true, theArea,
    																new NamedConstant[] {
						   																   AssignedGoalValueAccessor.ATT_ITEMS});
    			}
    			else {
    				theType = AssignedGoalValueAccessor.findAssignedGoalValueType(true, theArea,
    																new NamedConstant[] {
						   																   thePos,
						   																   AssignedGoalValueAccessor.ATT_ITEMS});
    			}
    			AssignedGoalValueImpl<Collection<RiskItemRating>> theItems =
					getAssignedGoalValue(theType);
    			addRating(theItems, theRating);
            }
			
			theCounter--;
		}
		
        /* The current actual value is the previous actual value plus the collected changes,
         * the current forecast value is the current actual value plus the forecast changes.
         */
		Amount prevVal = (Amount) getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE).getValue();

        if (!isReportDriven()) {
        	// Current actual is the previous actual plus the negative and positive changes, for
        	// example 100 + (-20) + 30 = 110. The current forecast is then built on that result.
        	Amount posVal =
        		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_POSITIVE_VALUE);
        	Amount negVal =
        		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_NEGATIVE_VALUE);
        	Amount currVal =
        		this.addAmounts(prevVal, negVal, posVal);
        	theCurrVal.internalSet(currVal);
    		// Called only to turn unset current actual values and items into explicit nulls; the
    		// returned amount is ignored.
    		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE);

    		posVal =
            	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_POSITIVE_VALUE);
    		negVal =
            	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_NEGATIVE_VALUE);
    		getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE).
    				internalSet(this.addAmounts(currVal, negVal, posVal));
        	
        	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_VALUE);
        	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_POSITIVE_VALUE);
        	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_NEGATIVE_VALUE);
        }
        else {
        	// close all current values as well
        	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE);
    		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_POSITIVE_VALUE);
    		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_NEGATIVE_VALUE);
    		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE);
    		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_POSITIVE_VALUE);
    		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_NEGATIVE_VALUE);
    		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_VALUE);
        	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_POSITIVE_VALUE);
        	getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_NEGATIVE_VALUE);
        }
		/* Sum up the target values of the goal items, regardless of the area.  
		 */
    	AssignedGoalValueImpl<Amount> theValue = getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE);
    	AssignedGoalValueImpl<Collection<RiskItemRating>> theItems = getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_ITEMS);
		// Goal item amounts are summed into the target value with no positive or negative split;
		// the split values are only closed.
		for (RiskItemRating theRiskItemRating : theGoalItems) {
			QuantitativeRiskItemRating theRating = (QuantitativeRiskItemRating) theRiskItemRating;
			Amount theAmount = theRating != null ? theRating.getQuantitativeValue() : null;
			if (theAmount == null)
				continue;

			addQuantitativeValue(theValue, theAmount);
			addRating(theItems, theRating);
		}
		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE);
		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_POSITIVE_VALUE);
		getAmountAndClose(AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_NEGATIVE_VALUE);
		
		
	}
	
    protected DefaultRiskItemRatingKey createRiskItemRatingKey(RiskBasedAssignedGoalValueImpl<?> aCurrVal, AssignedGoal aGoal) {
		DefaultRiskItemRatingKey theRatingKey = createRiskItemKeyImpl();
		theRatingKey.setKPI(aGoal.getKPI());
        theRatingKey.setRevision(WrapperHistoryUtils.getRevision(
                (Wrapper)aCurrVal.getAssignedGoalContext()));
        theRatingKey.setAssignedGoalHolders(aCurrVal.getHolders(aGoal));
        return theRatingKey;
	}
    
    protected DefaultRiskItemRatingKey createRiskItemKeyImpl() {
        DefaultRiskItemRatingKey theRatingKey;
        theRatingKey = new DefaultRiskItemRatingKey();
        return theRatingKey;
    }
	
	/**
     * When the goal value is not summable (see {@link AbstractKPIndicator#isSummable()}) we have
     * only a single value, set by the user in the report.
     * 
     * @return
     *        Whether the KPI of the assigned goal is not summable.
     */
    protected boolean isReportDriven() {
		return !this.getAssignedGoal().getKPI().isSummable();
	}

	/**
	 * Turns an unset value and its items into explicit nulls, so that no further calculation is
	 * started for them, and returns the amount as it was before.
	 */
	private Amount getAmountAndClose(AssignedGoalValueType aValueType) {
        AssignedGoalValueImpl<?> theValue   = getAssignedGoalValue(aValueType);
        Amount              theResult = (Amount) theValue.internalGet();

        if (!theValue.isSet()) {
            theValue.internalSet(null);
        }
        
        AssignedGoalValueImpl<?> theItems = this.getAssignedGoalValue(
        		AssignedGoalValueAccessor.findAssignedGoalValueType(aValueType, AssignedGoalValueAccessor.ATT_ITEMS));

        if (theItems != null && !theItems.isSet()) {
        	theItems.internalSet(null);
        }
        return theResult;
    }

    /**
     * Null amounts are skipped. The first non-null amount is the start value, so a null start such
     * as prevVal does not null the whole sum; the result is null only if all amounts are null.
     */
    protected Amount addAmounts(Amount... someAmount) {
        Amount theResult = null;
        
        for (Amount theAmount : someAmount) {
            if (theResult == null) {
                theResult = theAmount;
            }
            else if (theAmount != null) {
                theResult = theResult.add(theAmount);
            }
        }
        
        return theResult;
    }

	/**
	 * Adds the given {@link RiskItemRating} to the sub set of the relevant <code>RiskItemRating</code>
	 * for the given {@link AssignedGoalValue} - must not be <code>null</code>.
	 */
    protected void addRating(AssignedGoalValueImpl<Collection<RiskItemRating>> anAssignedGoalValue,
			RiskItemRating aRating) {
		Collection<RiskItemRating> theRatings = (Collection<RiskItemRating>) anAssignedGoalValue.internalGet();
		if (theRatings == null) {
			// The first rating starts a new list; later ratings are added to that same list in
			// place.
			anAssignedGoalValue.internalSet(new ListBuilder<RiskItemRating>().add(aRating).toList());
		}
		else {
			theRatings.add(aRating);
		}
	}

	/**
	 * Adds the given amount to the current known value of the given {@link AssignedGoalValue}.
	 */
	protected void addQuantitativeValue(AssignedGoalValueImpl<?> anAssignedGoalValue, Amount anAmount) {
		Amount theValue = (Amount) anAssignedGoalValue.internalGet();
		// Assumes anAmount is not null; a null first value leaves the value null.
		anAssignedGoalValue.internalSet(theValue == null ? anAmount : theValue.add(anAmount));
	}

	protected <U> AssignedGoalValueImpl<U> getAssignedGoalValue(AssignedGoalValueType aType) {
		return (AssignedGoalValueImpl<U>) getAssignedGoalPropertyAccessor().getAssignedGoalValue(aType);
	}

	protected Filter<RiskItem> createRiskItemFilter(final Date aLeft, final Date aRight) {
    	return new Filter<RiskItem>() {
            @Override
			public boolean accept(RiskItem anItem) {
                // Items created after the report revision, and dismissed items, are rejected. If
                // there is a left bound, a final item only counts when it was closed after the
                // previous report.
                if (aRight != null && anItem.getCreated().after(aRight))
                    return false;
                if (anItem.isDismissed())
                    return false;
                if (aLeft == null)
                    return true;
                return !(anItem.isFinalState()) || aLeft.before(anItem.getDateClosed());
            }
		};
    }

    /**
     * The left bound is the revision date of the previous report; it is null when there is no
     * report or no previous report.
     */
    protected Date getLeftBound() {
    	StatusReport theReport = this.findReport();
    	if (theReport != null) {
    		StatusReport thePrev = StatusReportFactory.getInstance().getPrevStatusReport(theReport);
    		if (thePrev != null) {
                return new Date(thePrev.getReportRevision().getDate());
    		}
    	}
        return null;
    }

    protected Date getRightBound() {
    	StatusReport theReport = this.findReport();
    	if (theReport != null) {
    		Revision reportRevision = theReport.getReportRevision();
    		// A report on the current revision has no upper bound, so items created up to now are
    		// counted.
    		if (reportRevision.isCurrent()) {
				return null;
			}
			return new Date(reportRevision.getDate());
    	}
    	return null;
    }

	/**
	 * Initializes the risk item data and resets the value and items of this type to
	 * <code>null</code> if they are not set.
	 */
	@Override
	protected void calculateValue() {
		this.initializeRiskItemData();
		
		AssignedGoalValueImpl<?> theValue = getAssignedGoalValue(AssignedGoalValueAccessor.findAssignedGoalValueType(getType(), ATT_VALUE));
		if (theValue != null && !theValue.isSet()) {
			theValue.internalSet(null);
		}
		
		AssignedGoalValueImpl<?> theItems = this.getAssignedGoalValue(
				AssignedGoalValueAccessor.findAssignedGoalValueType( getType(), AssignedGoalValueAccessor.ATT_ITEMS )
			);

		if (theItems != null && !theItems.isSet()) {
			theItems.internalSet(null);
		}
	}
	
	/**
	 * Persist the given value in the {@link RiskItemStorage}.
	 * 
	 * @param aValue a {@link Number}, an {@link Amount} or <code>null</code>.
	 */
	private void writeToRiskItemStorage(Object aValue) {
		if (aValue == null) {
			// A null value is passed on as a null Number, which stores a rating with a null value.
			writeToRiskItemStorage((Number) aValue);
		} else if (aValue instanceof Number) {
			writeToRiskItemStorage((Number) aValue);
		} else if (aValue instanceof Amount) {
			Amount theAmount = (Amount) aValue;
			// Amounts are stored as plain doubles in the base unit of their dimension.
			double theDouble = AssignedGoalValueImpl.convert2BaseUnit(theAmount.getValue(), theAmount.getUnit());
			writeToRiskItemStorage(Double.valueOf(theDouble));
		} else {
			Logger.warn("Cannot write value of type '" + aValue.getClass().getName() + "' to storage!", RiskBasedAssignedGoalValueImpl.class);
		}
	}
	
	private void  writeToRiskItemStorage(Number aValue) {
		try {
			AbstractRiskItemStorage theStore = this.getRiskItemStorage();
			RiskItemRating theRating = getRiskItemRating(aValue);
			// The storage begins on the knowledge base as commit handler; the rating is part of
			// that commit rather than being written at once.
			theStore.begin( (CommitHandler) PersistencyLayer.getKnowledgeBase() );
			theStore.storeRiskItemRating( theRating );
			
		} catch (DimensionalException ex) {
			throw new TopLogicException(RiskBasedAssignedGoalValueImpl.class, "value.storage.save", new Object[] { aValue } , ex);
		}
	}

	private RiskItemRating getRiskItemRating(Number aValue) {
		DefaultRiskItemRating theRating = new DefaultRiskItemRating();
		AssignedGoal theGoal = this.getAssignedGoal();
		Double theValue = aValue == null ? null : Double.valueOf(aValue.doubleValue()); 
		theRating.setAssignedGoalHolder(theGoal.getHolder());
		theRating.setKPI(theGoal.getKPI());
		// The rating is stored with no item, which is how the report driven case in
		// initializeRiskItemData finds it again.
		theRating.setNoRiskItem();
		theRating.setValue(theValue);
		return theRating;
	}
	
    private boolean locatedInStorage() {
		boolean isEditable = !isReadOnly() && isNoItem();
		if (isEditable) {
			return getType() == AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE;
		}
		return isEditable;
    }
    
	/**
	 * @return value of evaluation has to be true, if the underlying
	 *         {@link AssignedGoal assigned goal} does not have any risk items bound to it.
	 */
	private boolean isNoItem() {
		AssignedGoal theGoal = this.getAssignedGoal();
		AbstractKPIndicator theKPI = theGoal.getKPI();
		return  (!theKPI.isSummable());
	}

}
