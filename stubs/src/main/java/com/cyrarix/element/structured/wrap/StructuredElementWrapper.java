// Stand-in for the host framework: a structured element over a knowledge object; parent and children are its attributes.
package com.cyrarix.element.structured.wrap;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.util.model.ModelService;

public abstract class StructuredElementWrapper extends AttributedWrapper implements StructuredElement {

	/** Attribute holding the parent element. */
	public static final String PARENT = "parent";

	/** Attribute holding the list of children. */
	public static final String CHILDREN = "children";

	public StructuredElementWrapper(KnowledgeObject ko) {
		super(ko);
	}

	/** The parents are attribute values in memory; there is nothing to load ahead. */
	public static void preloadParents(PreloadContext aContext, Collection<?> someElements) {
		// Nothing to load.
	}

	@Override
	public StructuredElement getParent() {
		return (StructuredElement) getValue(PARENT);
	}

	@Override
	public <T extends StructuredElement> List<T> getChildren() {
		return getChildren((Filter<? super StructuredElement>) null);
	}

	@Override
	public <T extends StructuredElement> List<T> getChildren(List<Class<?>> someTypes, Class<?>... someMoreTypes) {
		List<Class<?>> types = new ArrayList<>();
		if (someTypes != null) {
			types.addAll(someTypes);
		}
		if (someMoreTypes != null) {
			types.addAll(java.util.Arrays.asList(someMoreTypes));
		}
		Filter<? super StructuredElement> filter =
			types.isEmpty() ? null : child -> types.stream().anyMatch(type -> type.isInstance(child));
		return getChildren(filter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends StructuredElement> List<T> getChildren(Filter<? super StructuredElement> aFilter) {
		List<T> result = new ArrayList<>();
		for (Object child : storedChildren()) {
			if (child instanceof StructuredElement && ((StructuredElement) child).tValid()
				&& (aFilter == null || aFilter.accept((StructuredElement) child))) {
				result.add((T) child);
			}
		}
		return result;
	}

	@Override
	public List<StructuredElement> getChildrenModifiable() {
		return new AbstractList<>() {

			@Override
			public StructuredElement get(int index) {
				return StructuredElementWrapper.this.<StructuredElement> getChildren().get(index);
			}

			@Override
			public int size() {
				return getChildren().size();
			}

			@Override
			public StructuredElement set(int index, StructuredElement element) {
				List<StructuredElement> children = getChildren();
				StructuredElement old = children.set(index, element);
				storeChildren(children);
				return old;
			}

			@Override
			public void add(int index, StructuredElement element) {
				List<StructuredElement> children = getChildren();
				children.add(index, element);
				storeChildren(children);
			}

			@Override
			public StructuredElement remove(int index) {
				List<StructuredElement> children = getChildren();
				StructuredElement old = children.remove(index);
				storeChildren(children);
				if (!children.contains(old) && old.getValue(PARENT) == StructuredElementWrapper.this) {
					old.setValue(PARENT, null);
				}
				return old;
			}
		};
	}

	private void storeChildren(List<StructuredElement> someChildren) {
		setValue(CHILDREN, new ArrayList<Object>(someChildren));
	}

	/**
	 * The non-abstract types of the module of this element's structure, except the type of the
	 * root of the structure.
	 */
	@Override
	public Collection<TLClass> getChildrenTypes() {
		List<TLClass> result = new ArrayList<>();
		TLClass ownType = tType();
		if (ownType == null || ownType.getModule() == null) {
			return result;
		}
		StructuredElement root = this;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		TLClass rootType = (TLClass) root.tType();
		for (TLClass type : ownType.getModule().getClasses()) {
			if (!type.isAbstract() && type != rootType) {
				result.add(type);
			}
		}
		return result;
	}

	/** The objects whose access rights are bound below this one: its children. */
	public List<StructuredElement> getSecurityChildren() {
		return getChildren();
	}

	@Override
	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	@Override
	public boolean isRoot() {
		return getParent() == null;
	}

	@Override
	public String getStructureName() {
		TLClass type = tType();
		if (type != null && type.getModule() != null) {
			return type.getModule().getName();
		}
		StructuredElement parent = getParent();
		return parent == null ? null : parent.getStructureName();
	}

	@Override
	public String getElementType() {
		TLClass type = tType();
		return type == null ? null : type.getName();
	}

	@Override
	public boolean isStructureContext() {
		StructuredElement parent = getParent();
		return parent != null && parent.isRoot();
	}

	@Override
	public StructuredElement getStructureContext() {
		StructuredElement element = this;
		while (element != null && !element.isStructureContext()) {
			element = element.getParent();
		}
		return element;
	}

	@Override
	public StructuredElement createChild(String aName, String aTypeName)
			throws IllegalArgumentException, CreateElementException {
		if (StringServices.isEmpty(aTypeName)) {
			throw new IllegalArgumentException("The type of the new child of " + this + " is missing.");
		}
		return createChild(aName, (TLClass) ModelService.getApplicationModel().getModule(getStructureName()).getType(aTypeName));
	}

	@Override
	public StructuredElement createChild(String aName, TLClass aType)
			throws IllegalArgumentException, CreateElementException {
		if (StringServices.isEmpty(aName)) {
			throw new IllegalArgumentException("The name of the new child of " + this + " is missing.");
		}
		if (aType == null) {
			throw new IllegalArgumentException("The type of the new child of " + this + " is missing.");
		}
		KnowledgeBase kb = getKnowledgeBase();
		KnowledgeObject ko = kb.createKnowledgeObject(tTable().getName(), aType);
		Wrapper child = ko.getWrapper();
		if (!(child instanceof StructuredElement)) {
			kb.delete(ko);
			throw new CreateElementException(
				"The class bound to type " + aType + " does not create structured elements: " + child);
		}
		child.setValue("name", aName);
		List<Object> children = new ArrayList<>(storedChildren());
		children.add(child);
		setValue(CHILDREN, children);
		return (StructuredElement) child;
	}

	/**
	 * Renames this element.
	 */
	public void setElementName(String aName) {
		setValue("name", aName);
	}

	@Override
	public void setValue(String attribute, Object value) {
		super.setValue(attribute, value);
		if (CHILDREN.equals(attribute) && value instanceof Collection<?>) {
			for (Object child : (Collection<?>) value) {
				if (child instanceof Wrapper && ((Wrapper) child).getValue(PARENT) != this) {
					((Wrapper) child).setValue(PARENT, this);
				}
			}
		}
	}

	@Override
	public void tDelete() {
		for (StructuredElement child : getChildren()) {
			child.tDelete();
		}
		StructuredElement parent = getParent();
		super.tDelete();
		if (parent != null && parent.tValid()) {
			List<Object> siblings = new ArrayList<>();
			Object stored = parent.getValue(CHILDREN);
			if (stored instanceof Collection<?>) {
				siblings.addAll((Collection<?>) stored);
			}
			siblings.remove(this);
			parent.setValue(CHILDREN, siblings);
		}
	}

	private Collection<?> storedChildren() {
		Object value = getValue(CHILDREN);
		return value instanceof Collection<?> ? (Collection<?>) value : new ArrayList<>();
	}
}
