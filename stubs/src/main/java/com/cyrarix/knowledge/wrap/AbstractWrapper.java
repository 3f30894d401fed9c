// Stand-in for the host framework: a wrapper over a knowledge object; its values are the object's attribute values (a historic object refers to the objects in its revision).
package com.cyrarix.knowledge.wrap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.cyrarix.basic.TLID;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.HistoryUtils;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.model.TLEnumeration;

public abstract class AbstractWrapper implements Wrapper {

	private final KnowledgeObject _ko;

	/** Wraps the given object; the object keeps this wrapper as its one wrapper. */
	public AbstractWrapper(KnowledgeObject ko) {
		_ko = ko;
		if (ko != null) {
			ko.initWrapper(this);
		}
	}

	/** The default knowledge base. */
	public static KnowledgeBase getDefaultKnowledgeBase() {
		return PersistencyLayer.getKnowledgeBase();
	}

	public KnowledgeObject getKnowledgeObject() {
		return _ko;
	}

	@Override
	public KnowledgeObject tHandle() {
		return _ko;
	}

	@Override
	public MOStructure tTable() {
		return _ko.tTable();
	}

	@Override
	public TLClass tType() {
		return _ko.getType();
	}

	@Override
	public boolean tValid() {
		return _ko != null && _ko.isAlive();
	}

	@Override
	public void tDelete() {
		_ko.getKnowledgeBase().delete(_ko);
	}

	/**
	 * The value of the given attribute; an attribute of the type with several values (see
	 * {@link TLClassPart#isMultiple()}) that has none gives an empty collection of the kind the
	 * model declares: a set for a classification (its values are list elements), else a list.
	 */
	@Override
	public Object getValue(String attribute) {
		Object value = _ko.getAttributeValue(attribute);
		if (_ko.getHistoryContext() != null) {
			// A historic object refers to the objects as they were in its revision.
			value = inRevision(value, HistoryUtils.getRevision(_ko));
		}
		if (value instanceof KnowledgeObject) {
			// A reference: the wrapper of the referenced object.
			return ((KnowledgeObject) value).getWrapper();
		}
		if (value == null && _ko.getType() != null) {
			for (TLClassPart part : _ko.getType().getAllClassParts()) {
				if (part.getBackReferenceOf() != null && part.getName().equals(attribute)) {
					return referers((TLClass) part.getType(), part.getBackReferenceOf());
				}
				if (part.isMultiple() && part.getName().equals(attribute)) {
					return part.getType() instanceof TLEnumeration ? new HashSet<>() : new ArrayList<>();
				}
				if (part.getComputation() != null && part.getName().equals(attribute)) {
					// A derived attribute: its method computes the value from the other values.
					try {
						return getClass().getMethod(part.getComputation()).invoke(this);
					} catch (ReflectiveOperationException ex) {
						throw new IllegalStateException("Derived attribute '" + attribute + "' not computable.", ex);
					}
				}
			}
		}
		return value;
	}

	/**
	 * The given value (a referenced object, or a collection of them) with each object replaced by
	 * its state in the given revision, if it had one.
	 */
	private static Object inRevision(Object value, Revision revision) {
		if (value instanceof Collection) {
			Collection<Object> result = value instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
			for (Object element : (Collection<?>) value) {
				result.add(inRevision(element, revision));
			}
			return result;
		}
		KnowledgeObject handle = value instanceof KnowledgeObject ? (KnowledgeObject) value
			: value instanceof Wrapper ? ((Wrapper) value).tHandle() : null;
		KnowledgeObject historic = handle == null || handle.getHistoryContext() != null ? null
			: handle.getHistoricObject(revision);
		if (historic == null) {
			return value;
		}
		return value instanceof KnowledgeObject ? historic : historic.getWrapper();
	}

	/**
	 * The objects of the given type whose given reference holds this object (as its value or one
	 * of its values): the values of a back reference.
	 */
	private List<Wrapper> referers(TLClass type, String reference) {
		List<Wrapper> result = new ArrayList<>();
		for (KnowledgeObject object : ((DBKnowledgeBase) _ko.getKnowledgeBase()).getObjectsOfType(type)) {
			Object value = object.getAttributeValue(reference);
			if (value == _ko || value == this
				|| value instanceof Collection && (((Collection<?>) value).contains(this) || ((Collection<?>) value).contains(_ko))) {
				result.add(object.getWrapper());
			}
		}
		return result;
	}

	@Override
	public void setValue(String attribute, Object value) {
		_ko.setAttributeValue(attribute, value);
	}

	/** Marks this object as changed, so that the next commit records it. */
	public void touch() {
		if (_ko != null && _ko.getKnowledgeBase() instanceof DBKnowledgeBase) {
			((DBKnowledgeBase) _ko.getKnowledgeBase()).touched(_ko);
		}
	}

	/** The name of this object (its "name" attribute). */
	@Override
	public String getName() {
		Object name = getValue("name");
		return name == null ? null : name.toString();
	}

	/** The identifier of the wrapped object. */
	public TLID getID() {
		return _ko.tId().getObjectName();
	}

	public String getString(String attribute) {
		Object value = getValue(attribute);
		return value == null ? null : value.toString();
	}

	public void setString(String attribute, String value) {
		setValue(attribute, value);
	}

	/** Whether the attribute holds {@link Boolean#TRUE}. */
	public boolean getBooleanValue(String attribute) {
		return Boolean.TRUE.equals(getValue(attribute));
	}

	public Boolean getBoolean(String attribute) {
		return (Boolean) getValue(attribute);
	}

	public Date getDate(String attribute) {
		return (Date) getValue(attribute);
	}

	public Long getLong(String attribute) {
		Object value = getValue(attribute);
		return value == null ? null : Long.valueOf(((Number) value).longValue());
	}

	public Double getDoubleValue(String attribute) {
		Object value = getValue(attribute);
		return value == null ? null : Double.valueOf(((Number) value).doubleValue());
	}

	/**
	 * The wrappers linked from this one by associations of the given type; if a table is given,
	 * only those kept in it.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Wrapper> List<T> getOutgoingWrappers(String associationType, String table) {
		List<T> result = new ArrayList<>();
		Iterator<KnowledgeAssociation> links = _ko.getOutgoingAssociations(associationType);
		while (links.hasNext()) {
			KnowledgeObject destination = links.next().getDestinationObject();
			if (destination.isAlive() && (table == null || destination.isInstanceOf(table))) {
				result.add((T) destination.getWrapper());
			}
		}
		return result;
	}

	/**
	 * The wrappers that link to this one by associations of the given type; if a table is given,
	 * only those kept in it.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Wrapper> List<T> getIncomingWrappers(String associationType, String table) {
		List<T> result = new ArrayList<>();
		Iterator<KnowledgeAssociation> links = _ko.getIncomingAssociations(associationType);
		while (links.hasNext()) {
			KnowledgeObject source = links.next().getSourceObject();
			if (source.isAlive() && (table == null || source.isInstanceOf(table))) {
				result.add((T) source.getWrapper());
			}
		}
		return result;
	}

	/** Links this object to the given one by a new association of the given type. */
	public KnowledgeAssociation associateWith(Wrapper destination, String associationType) {
		return _ko.getKnowledgeBase().createAssociation(_ko, destination.tHandle(), associationType);
	}

	/** The wrappers of the objects of the given iterator. */
	@SuppressWarnings("unchecked")
	public static <T extends Wrapper> List<T> getWrappersFromIterator(Iterator<? extends KnowledgeObject> objects) {
		List<T> result = new ArrayList<>();
		while (objects.hasNext()) {
			result.add((T) objects.next().getWrapper());
		}
		return result;
	}

	/** Orders by name, then by identifier. */
	@Override
	public int compareTo(Wrapper other) {
		int result = Objects.compare(getName(), other.getName(),
			(a, b) -> a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b)));
		if (result != 0) {
			return result;
		}
		return Objects.compare(tId() == null ? null : tId().toString(),
			other.tId() == null ? null : other.tId().toString(),
			(a, b) -> a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b)));
	}

	/** The values shown by {@link #toString()}. */
	protected String toStringValues() {
		return "id: " + (_ko == null ? null : _ko.tId()) + ", name: '" + getName() + "'";
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + toStringValues() + ")";
	}

}
