/*
 * Resolves the "EffortLineType" model class and its attributes for callers that need the type
 * parts themselves rather than values on one line, and creates new effort line wrappers. Each
 * attribute getter first fetches the type through getEffortLineType, then looks the part up by its
 * name constant from EffortLineConstants. A missing attribute ends in an UnreachableAssertion,
 * because these names are treated as fixed parts of the type. Callers reach the shared factory
 * through getInstance, which asks DynamicModelService for the factory registered under
 * EFFORT_LINES_STRUCTURE.
 */
package com.cyrarix.project.stem.effort.line;

import com.cyrarix.basic.UnreachableAssertion;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.kbbased.AbstractElementFactory;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;

/**
 * Factory for wrapper implementations
 * {@link com.cyrarix.project.stem.effort.line.EffortLine}
 * 
 */
public class EffortLinesFactory extends AbstractElementFactory {
	
	/**
	 * Structure name under which getInstance asks DynamicModelService for this factory; renaming
	 * it breaks that lookup.
	 */
	public static final String EFFORT_LINES_STRUCTURE = "EffortLines";

	private static final String CONFIG_FILE_NAME = "effortLineFactoryConfig.xml";
	
	/**
	 * Node name handed to createNewWrapper by newEffortLine, so it decides which kind of object a
	 * new effort line is created as.
	 */
	public static final String EFFORT_LINE_NODE = "EffortLine"; 

		
	/**
	 * Nothing is cached here, so every attribute getter below makes its own call to
	 * MetaElementFactory.getInstance() for the global type named by EFFORT_LINE_TYPE.
	 */
	public TLClass getEffortLineType() {
		return MetaElementFactory.getInstance().getGlobalMetaElement(
				EffortLineConstants.EFFORT_LINE_TYPE);
		
	}
	   
	/**
	 * Only attributes declared locally on the effort line type are searched. The checked
	 * NoSuchAttributeException becomes an UnreachableAssertion, which must be unchecked since the
	 * method declares no throws, so callers need no try block.
	 */
	public TLStructuredTypePart getPspElementEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.PSP_ELEMENT_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.PSP_ELEMENT_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}
	
	   
	public TLStructuredTypePart getEffortTypeEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.EFFORT_TYPE_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.EFFORT_TYPE_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}
	   
	/**
	 * The dimension getters differ only in the name constant; dimension1, dimension2 and
	 * dimension3 are separate attributes, each resolved on its own.
	 */
	public TLStructuredTypePart getDimension1EffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.DIMENSION1_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.DIMENSION1_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}   
	
	public TLStructuredTypePart getDimension2EffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.DIMENSION2_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.DIMENSION2_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}
	
	public TLStructuredTypePart getDimension3EffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.DIMENSION3_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.DIMENSION3_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}
	
	
	/**
	 * Returns the part for the Long "order" value that EffortLineImpl reads and writes with
	 * getOrder and setOrder.
	 */
	public TLStructuredTypePart getOrderEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.ORDER_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.ORDER_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}

	public TLStructuredTypePart getDayFactorEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.DAY_FACTOR_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.DAY_FACTOR_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}

	public TLStructuredTypePart getPlanSumEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.PLAN_SUM_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.PLAN_SUM_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}

	/**
	 * The type must still declare planSumDays, although EffortLineBase has a getter for it and no
	 * setter; EffortLineWrapper can compute the same figure as planSum divided by dayFactor, for
	 * example 16.0 / 8.0 = 2.0.
	 */
	public TLStructuredTypePart getPlanSumDaysEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.PLAN_SUM_DAYS_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.PLAN_SUM_DAYS_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}


	public TLStructuredTypePart getIstSumEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.IST_SUM_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.IST_SUM_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}


	public TLStructuredTypePart getIstSumDaysEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.IST_SUM_DAYS_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.IST_SUM_DAYS_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}

	public TLStructuredTypePart getRestActualEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.REST_ACTUAL_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.REST_ACTUAL_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}


	public TLStructuredTypePart getRestActualDaysEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.REST_ACTUAL_DAYS_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.REST_ACTUAL_DAYS_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}
	
	/**
	 * Part for the Date value behind getRestActualPeriod, the only date attribute the type has.
	 */
	public TLStructuredTypePart getRestActualPeriodEffortLineAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getEffortLineType(),
					EffortLineConstants.REST_ACTUAL_PERIOD_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '"
					+ EffortLineConstants.REST_ACTUAL_PERIOD_ATTR + "' not found in type '"
					+ EffortLineConstants.EFFORT_LINE_TYPE + "'", ex);
		}
	}

	/**
	 * The cast only works if the wrapper built for EFFORT_LINE_NODE implements EffortLine, as
	 * EffortLineWrapper does and EffortLineImpl alone does not; any other class throws
	 * ClassCastException here.
	 */
	public EffortLine newEffortLine() {
		return (EffortLine) createNewWrapper(EFFORT_LINE_NODE);
	}
	
	/**
	 * Returns the current instance of the <code>EffortLinesFactory</code>
	 */
	public static EffortLinesFactory getInstance() {
		// Throws ClassCastException if the factory registered under EFFORT_LINES_STRUCTURE is not
		// an EffortLinesFactory.
		return (EffortLinesFactory) DynamicModelService.getFactoryFor(EFFORT_LINES_STRUCTURE);
	}
	
	
}
