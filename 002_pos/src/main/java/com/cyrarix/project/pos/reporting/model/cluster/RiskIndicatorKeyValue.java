/*
 * Holds a four-part lookup key (project element, risk item version holder, risk item and flag
 * string) in two parallel arrays. vector carries the identifiers, TLIDs plus the flag, that a
 * dimensional storage indexes by, and baseOn carries the resolved objects. Objects are either
 * supplied up front or resolved lazily from their TLIDs through WrapperFactory on first access. A
 * double value travels with the key, and every setter that changes a key part resets it to NaN so
 * that a number is never kept for different key parts.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.perf.DimensionalKey;
import com.cyrarix.perf.db.DBStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Dimensional key of project element, version, risk item and flag, holding the
 * resolved objects and a cached value.
 */
public class RiskIndicatorKeyValue implements DimensionalKey {

	/**
	 * Type names used to resolve the TLID at each position, indexed by the *_INDEX constants. The
	 * empty last entry means the flag position is never resolved through WrapperFactory. Its
	 * length, 4, fixes the array size of keys built from objects.
	 */
	private static final String[][] KO_TYPES = {
		{ "StructuredElement", "StructuredElement" },
		{ "StructuredElement", "StructuredElement", "RiskItemVersionHolder" },
		{ "Risk", "Activity", "Issue" },
		new String[0]
		};
		
	public static final int ELEMENT_INDEX	= 0;
	public static final int VERSION_INDEX	= 1;
	public static final int RISK_ITEM_INDEX	= 2;
	public static final int FLAG_INDEX		= 3;
	
	/**
	 * Identifiers per position; null marks an unset part, which isPartial and isEmpty test.
	 */
	private Object[] vector;
	
	/**
	 * Resolved objects per position, filled at once by the object constructor and the setters, or
	 * lazily by getBaseOn.
	 */
	private Object[] baseOn;
	
	/**
	 * NaN means no value is known yet for the current key parts.
	 */
	private double value = Double.NaN;
	
	/**
	 * @param anElement			{@link AbstractProjectElement}
	 * @param aVersion			{@link RiskItemVersionHolder}
	 * @param anItem			{@link RiskItem}
	 * @param aFlag
	 */
	public RiskIndicatorKeyValue(AbstractProjectElement anElement, RiskItemVersionHolder aVersion,
						RiskItem anItem, String aFlag) {
		
		this.baseOn = new Object[KO_TYPES.length];
		this.vector = new Object[KO_TYPES.length];
		
		this.baseOn[ELEMENT_INDEX] 		= anElement;
		this.baseOn[VERSION_INDEX] 		= aVersion;
		this.baseOn[RISK_ITEM_INDEX] 	= anItem;
		this.baseOn[FLAG_INDEX]	 		= aFlag;
		
		// toKey reduces each wrapper to its TLID; a null part stays null in both arrays.
		this.vector[ELEMENT_INDEX] 		= toKey(anElement);
		this.vector[VERSION_INDEX] 		= toKey(aVersion);
		this.vector[RISK_ITEM_INDEX] 	= toKey(anItem);
		this.vector[FLAG_INDEX] 		= aFlag;
	}
	
	/**
	 * Copies into fresh arrays, so later setter calls on either key leave the other alone, while
	 * the referenced objects are shared. The source must have at least four positions.
	 */
	public RiskIndicatorKeyValue(RiskIndicatorKeyValue aKey) throws IllegalArgumentException {
		
		if (aKey == null) {
			throw new IllegalArgumentException("cannot copy key: " + aKey);
		}
		
		this.baseOn = new Object[KO_TYPES.length];
		this.vector = new Object[KO_TYPES.length];
		
		this.baseOn[ELEMENT_INDEX] 		= aKey.baseOn[ELEMENT_INDEX];
		this.baseOn[VERSION_INDEX] 		= aKey.baseOn[VERSION_INDEX];
		this.baseOn[RISK_ITEM_INDEX] 	= aKey.baseOn[RISK_ITEM_INDEX];
		this.baseOn[FLAG_INDEX]	 		= aKey.baseOn[FLAG_INDEX];
		
		this.vector[ELEMENT_INDEX] 		= aKey.vector[ELEMENT_INDEX];
		this.vector[VERSION_INDEX] 		= aKey.vector[VERSION_INDEX];
		this.vector[RISK_ITEM_INDEX] 	= aKey.vector[RISK_ITEM_INDEX];
		this.vector[FLAG_INDEX] 		= aKey.vector[FLAG_INDEX];
				
		this.value						= aKey.value;
	}
	
	/**
	 * Copies the given identifiers into a vector that also takes TLIDs; nothing is resolved until
	 * getBaseOn asks for it.
	 */
	public RiskIndicatorKeyValue(String[] aVector) {
		this.vector = Arrays.copyOf(aVector, aVector.length, Object[].class);
		this.baseOn = new Object[aVector.length];
	}
	
	/**
	 * Sorts tuple entries by type: strings and TLIDs go to the same position in vector, while a
	 * number becomes the value instead of a key part and leaves its position null. For a tuple
	 * (id1, id2, id3, "x", 2.5) the key has five positions with the last one null, so isPartial is
	 * true and getValue gives 2.5. If several numbers occur, the last one wins.
	 */
	public RiskIndicatorKeyValue(TupleFactory.Tuple aTuple) {
		
		int theSize = aTuple.size();
		
		this.baseOn = new Object[theSize];
		this.vector = new Object[theSize];
		
		for (int thePos = 0; thePos < theSize; thePos++) {
			Object theValue = aTuple.get(thePos);
			if (theValue instanceof String) {
				this.vector[thePos] = theValue;
			}
			else if (theValue instanceof TLID) {
				this.vector[thePos] = theValue;
			}
			else if (theValue instanceof Number) {
				Number theNumber = (Number) theValue;
				this.value = theNumber.doubleValue();
			}
		}
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller alter this key.
	 */
	public Object[] asVector() {
		return this.vector;
	}
	
	/** 
	 * @see com.cyrarix.basic.col.TupleFactory.Tuple#compareTo(com.cyrarix.basic.col.TupleFactory.Tuple)
	 */
	@Override
	public int compareTo(TupleFactory.Tuple o) {
		return TupleFactory.compare(this, o);
	}

	@Override
	public Object get(int anIndex) {
		return this.vector[anIndex];
	}

	/** Based on (model)object
	 * @param anIndex
	 * @return specific instance or null 
	 */
	public Object getBaseOn(int anIndex) {
		// Returns the cached object if present; otherwise resolves the TLID, or its textual form,
		// with the position's type names and caches the result. A null identifier, or a position
		// with an empty type list such as the flag, yields null unless an object was stored.
		if (this.baseOn[anIndex] != null) {
			return this.baseOn[anIndex];
		}
		if (this.vector[anIndex] != null) {
			String[] theTypes = KO_TYPES[anIndex];
			if (theTypes.length > 0) {
				Object theID = this.vector[anIndex];
				TLID theTLID = theID instanceof String ? IdentifierUtil.fromExternalForm((String) theID) : (TLID) theID;
				this.baseOn[anIndex] = WrapperFactory.getWrapper(theTLID, theTypes);
				return this.baseOn[anIndex];
			}
		}
		return null;
	}
	
	/**
	 * @return the element of this Key
	 */
	public AbstractProjectElement getElement() {
		return (AbstractProjectElement) getBaseOn(ELEMENT_INDEX);
	}
	
	public String getFlag() {
		return (String) this.vector[FLAG_INDEX];
	}

	public Revision getRevision() {
		return null;
	}
	
	/**
	 * @return the riskItem of this Key
	 */
	public RiskItem getRiskItem() {
		return (RiskItem)getBaseOn(RISK_ITEM_INDEX);
	}
	
	/**
	 * @return the value of this key
	 */
	public double getValue() {
		return this.value;
	}
	
	/**
	 * @return the {@link RiskItemVersionHolder} of this Key
	 */
	public RiskItemVersionHolder getVersion() {
		return (RiskItemVersionHolder)getBaseOn(VERSION_INDEX);
	}
	
	/**
	 * Each setter updates object and identifier together and discards the cached value; setValue
	 * alone keeps the key parts and only replaces the number.
	 */
	public void setElement(AbstractProjectElement anElement) {
		this.baseOn[ELEMENT_INDEX] 	= anElement;
		this.vector[ELEMENT_INDEX]	= toKey(anElement);
		this.value = Double.NaN;
	}
	
	public void setFlag(String aFlag) {
		this.baseOn[FLAG_INDEX] 	= aFlag;
		this.vector[FLAG_INDEX]		= aFlag;
		this.value = Double.NaN;
	}
	
	public void setRiskItem(RiskItem aRiskItem) {
		this.baseOn[RISK_ITEM_INDEX] 	= aRiskItem;
		this.vector[RISK_ITEM_INDEX]	= toKey(aRiskItem);
		this.value = Double.NaN;
	}
	
	public void setValue(double value) {
		this.value = value;
	}
	
	public void setVersion(RiskItemVersionHolder aVersion) {
		this.baseOn[VERSION_INDEX] 	= aVersion;
		this.vector[VERSION_INDEX]	= toKey(aVersion);
		this.value = Double.NaN;
	}
	
	/**
	 * @see com.cyrarix.basic.col.TupleFactory.Tuple#size()
	 */
	@Override
	public int size() {
		return this.vector.length;
	}
	
	/**
	 * @param anElement
	 * @return the TLID or null
	 */
	protected TLID toKey(Wrapper anElement) {
		
		return anElement != null ? KBUtils.getWrappedObjectName(anElement) : null;
	}
	
	public int load(DBStorage storage, ResultSet result, int offset) throws SQLException {
		throw new SQLException("NI");
	}

	public int store(DBStorage storage, PreparedStatement pstmt, int offset) throws SQLException {
		throw new SQLException("NI");
	}

	/**
	 * True as soon as one position is null, for example in a key built with a null risk item.
	 */
	public boolean isPartial() {
		final int size = this.vector.length;
		for (int i = 0; i < size; i++) {
			if (this.vector[i] == null) {
				return true;
			}
		}
		return false;
	}

	public Object getIdentifier(int i) {
		return this.vector[i];
	}

	public Object getObject(int i) {
		return this.baseOn[i];
	}

	public String[] getTypes(int i) {
		return KO_TYPES[i];
	}
	
	public void setIdentifier(int index, Object identifier) {
		throw new IllegalArgumentException("NI");
	}
	
	public void setObject(int aIndex, Object anObject) {
		if (aIndex == FLAG_INDEX) {
			setFlag((String) anObject);
			return;
		}
		Wrapper w = (Wrapper)anObject;
		this.baseOn[aIndex] 	= w;
		this.vector[aIndex]	= toKey(w);
		this.value = Double.NaN;
	}

	public TLID getIdentifier() {
		return null;
	}

	/**
	 * True only if every position is null; a zero-length key also counts as empty.
	 */
	public boolean isEmpty() {
		final int size = this.vector.length;
		for (int i = 0; i < size; i++) {
			if (vector[i] != null) {
				return false;
			}
		}
		return true;
	}
}
