/*
 * Holds one effort record as eight indexed fields: the element, the effort line, the value kind,
 * the effort type, three dimension objects and a date. Each typed getter and setter maps to a
 * fixed index, and setObject and initObject convert the kind and the date to and from strings for
 * storage, so every write goes through setObject. The EffortLine constructor fills fields 0, 1 and
 * 3 to 6 from the line; the kind and the date are left for the caller to set.
 */
package com.cyrarix.project.stem.effort.store;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLObject;
import com.cyrarix.perf.db.AbstractStorageEntry;
import com.cyrarix.perf.db.StorageTuple;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage.TYPE;

import java.util.Date;

/**
 * This is a Tuple to hold all information for an effort line.
 */
public class EffortStorageTuple extends AbstractStorageEntry {
	
	/**
	 * The type names of the fields of this tuple, by field index.
	 */
	private static final String[] TYPES = {
			//Types
			"StructuredElement",
			"EffortLineType",
			EffortStorage.TYPE.class.getName(),
			"FastListElt",
			null,
			null,
			null,
			Date.class.getSimpleName()
	};


    /**
     * Create a new EffortStorageTuple with the given Values.
     */
    public EffortStorageTuple(Revision rev) {
    	super(rev);
    }

    /**
     * Create a new EffortStorageTuple with the given Values.
     */
    public EffortStorageTuple() {
    	super();
    }

	/**
	 * Creates a new {@link EffortStorageTuple} with the given values.
	 * 
	 * @param line
	 *            The {@link EffortLine}
	 * 
	 */
	public EffortStorageTuple(EffortLine line) {
		super();
		// The line must be non-null because its accessors are read right away.
		setEffortLine(line);
		setPspElement(line.getPspElement());
		// The line's effort type is a collection; only its single element is taken and stored in
		// field 3.
		setEffortType(((FastListElement)CollectionUtil.getSingleValueFrom(line.getEffortType())));
		setDimension1(line.getDimension1());
		setDimension2(line.getDimension2());
		setDimension3(line.getDimension3());
	}

    /**
     * Create a new EffortStorageTuple with the given Values and revision.
     */
    public EffortStorageTuple(Object[] someIDs, Revision rev) 
    		throws IllegalArgumentException {
    	super(someIDs, rev);
    }

    /**
     * Create a new EffortStorageTuple with the given Values.
     */
    public EffortStorageTuple(Object... someIds)
    		throws IllegalArgumentException {
    	super(someIds);
    }

    /**
     * Create a new EffortStorageTuple with the given Values.
     * @see AbstractStorageEntry#AbstractStorageEntry(AbstractStorageEntry)
     */
    public EffortStorageTuple(AbstractStorageEntry anEntry) {
    	super(anEntry);
    }

	/**
	 * The number of dimensions of the {@link EffortStorage}.
	 */
	public int size() {
		// Depends on the storage registry being active, since getInstance yields null otherwise.
		return EffortStorage.getInstance().getNumDimensions();
	}
	/**
	 * No value tuple is created.
	 */
	protected StorageTuple createValue() {
		return null;
	}

	/**
	 * Wraps the one type name for the field in an array; fields 4 to 6 give a null entry, and an
	 * index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getTypes(int index) {
		return new String[]{TYPES[index]};
	}

	/**
	 * The {@link Date}
	 */
	public Date getDate() {
	    // The cast works because initObject turns the stored month string of field 7 back into a
	    // Date.
	    return (Date) getObject(7);
    }

	/**
	 * The Element
	 */
	public TLObject getPspElement() {
	    return (TLObject) getObject(0);
    }

	/**
	 * The parent {@link EffortLine}
	 */
	public EffortLine getEffortLine() {
	    return (EffortLine) getObject(1);
    }

	/**
	 * @see TYPE
	 */
	public TYPE getType() {
	    // Field 2 is stored as the enum name and resolved back to a TYPE by initObject.
	    return (TYPE) getObject(2);
    }

	/**
	 * The type of effort.
	 */
	public FastListElement getEffortType() {
	    return (FastListElement) getObject(3);
    }
	
	/**
	 * The dimension fields 4 to 6 have no type name in TYPES.
	 */
	public TLObject getDimension1() {
	    return (TLObject) getObject(4);
    }
	public TLObject getDimension2() {
	    return (TLObject) getObject(5);
    }
	public TLObject getDimension3() {
	    return (TLObject) getObject(6);
    }

	/**
	 * Set the {@link Date}
	 */
	public void setDate(Date date) {
	    setObject(7, date);
    }

	/**
	 * Set the Element
	 */
	public void setPspElement(TLObject pspElement) {
	    setObject(0, pspElement);
    }

	/**
	 * Set the {@link EffortLine}
	 */
	public void setEffortLine(EffortLine parent) {
	    setObject(1, parent);
    }

	/**
	 * Set the {@link TYPE}
	 */
	public void setType(TYPE type) {
	    setObject(2, type);
    }

	/**
	 * set the type of Effort
	 */
	public void setEffortType(FastListElement type) {
	    setObject(3, type);
    }

	public void setDimension1(TLObject dim) {
	    setObject(4, dim);
    }

	public void setDimension2(TLObject dim) {
	    setObject(5, dim);
    }

	public void setDimension3(TLObject dim) {
	    setObject(6, dim);
    }


	/**
	 * Initialize the identifier for the given field name from the given raw data base object.
	 * 
	 * @param field
	 *        The field to initialize.
	 * @param id
	 *        The raw data base object.
	 */
	@Override
	protected Object initObject(int field, Object id) {
		// Fields 2 and 7 are stored as strings and parsed here: raw "PLAN" becomes TYPE.PLAN, and
		// an unknown name makes valueOf throw IllegalArgumentException. Every other field uses the
		// superclass resolution.
		switch (field) {
			case 2:
				// TYPE
				return TYPE.valueOf((String) id);
			case 7:
				// Date
				return DateUtil.getDateFromMonthString((String) id);
		}
		return super.initObject(field, id);
	}

	/**
	 * @see com.cyrarix.perf.db.AbstractStorageEntry#setObject(int, java.lang.Object)
	 */
	@Override
	public void setObject(int index, Object newValue) {
		// Null passes through unconverted, so any field can be cleared. Field 2 stores the enum
		// name, e.g. TYPE.REST becomes "REST"; field 7 stores the month string from DateUtil,
		// which initObject parses back.
		if (newValue != null) {
			switch (index) {
				case 2:
					newValue = ((TYPE) newValue).name();
					break;
				case 7:
					newValue = DateUtil.getMonthAsString((Date) newValue);
					break;
			}
		}
		super.setObject(index, newValue);
	}

}
