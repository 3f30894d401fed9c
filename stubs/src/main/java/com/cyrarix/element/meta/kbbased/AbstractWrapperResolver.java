// Stand-in for the host framework: the factory of the objects of one structure; creates them as wrappers of model types of that structure.
package com.cyrarix.element.meta.kbbased;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.structured.TLStructureFactory;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.util.model.ModelService;

public abstract class AbstractWrapperResolver implements TLStructureFactory {

	/** Table and model type of element types configured for a structure, by "structure.elementType". */
	private static final Map<String, String[]> ELEMENT_TYPES = new ConcurrentHashMap<>();

	private String _structureName;

	/**
	 * Keeps new objects of the given element type of the given structure in the given table, as
	 * objects of the given model type of that structure (the host's configuration does this at start).
	 */
	public static void defineElementType(String aStructureName, String anElementType, String aTable,
			String aTypeName) {
		ELEMENT_TYPES.put(aStructureName + "." + anElementType, new String[] { aTable, aTypeName });
	}

	/** The name of the structure this factory creates objects for. */
	public String getStructureName() {
		return _structureName;
	}

	/** Sets the name of the structure (done when the factory is configured for it). */
	public void initStructureName(String aStructureName) {
		_structureName = aStructureName;
	}

	/** The name of the model type of the given object within the structure: by default its table name. */
	protected String getDynamicTypeSuffix(KnowledgeItem item) {
		return item.tTable().getName();
	}

	/**
	 * Creates a new object in the table of the given name; its model type is the type named by
	 * {@link #getDynamicTypeSuffix(KnowledgeItem)} in the module of this structure, and it is
	 * wrapped by the class bound to that type. An element type defined by
	 * {@link #defineElementType(String, String, String, String)} uses its table and model type.
	 */
	public AttributedWrapper createNewWrapper(String aType) {
		KnowledgeBase kb = AttributedWrapper.getDefaultKnowledgeBase();
		String[] defined = ELEMENT_TYPES.get(_structureName + "." + aType);
		KnowledgeObject ko = kb.createKnowledgeObject(defined == null ? aType : defined[0]);
		ko.setType(getType(defined == null ? getDynamicTypeSuffix(ko) : defined[1]));
		Wrapper wrapper = ko.getWrapper();
		if (!(wrapper instanceof AttributedWrapper)) {
			kb.delete(ko);
			throw new CreateElementException("The class bound to type " + ko.getType()
				+ " does not create attributed wrappers: " + wrapper);
		}
		return (AttributedWrapper) wrapper;
	}

	/**
	 * Creates a new object in the table of the given type name (see {@link #createNewWrapper(String)});
	 * linking it to the container is up to the caller.
	 */
	@Override
	public TLObject createObject(TLObject aContainer, String aTypeName, TLObject aContext) {
		return createNewWrapper(aTypeName);
	}

	/**
	 * Wrappers of all live objects of the given table that belong to this structure; for an
	 * element type defined by {@link #defineElementType(String, String, String, String)}, the
	 * objects of its table and model type.
	 */
	public List getAllWrappersFor(String aType) {
		List<Wrapper> result = new ArrayList<>();
		String[] defined = ELEMENT_TYPES.get(_structureName + "." + aType);
		for (KnowledgeObject ko : AttributedWrapper.getDefaultKnowledgeBase().getAllKnowledgeObjects(defined == null ? aType : defined[0])) {
			TLClass type = ko.getType();
			if (defined != null && type != getType(defined[1])) {
				continue;
			}
			if (type == null || type.getModule() == null || _structureName == null
				|| _structureName.equals(type.getModule().getName())) {
				result.add(ko.getWrapper());
			}
		}
		return result;
	}

	/**
	 * The objects of the given structure whose attribute of the given name (an attribute of the
	 * meta element of the given qualified name) holds the given object.
	 */
	public Collection getCollection(String aStructureName, String aMetaElementName, String anAttribute,
			Wrapper aTarget) {
		TLClass type = MetaElementFactory.getInstance().getGlobalMetaElement(aMetaElementName);
		List<TLObject> result = new ArrayList<>();
		for (TLObject referer : AttributeOperations.getReferers(aTarget, type.getPart(anAttribute))) {
			TLStructuredType refererType = referer.tType();
			if (aStructureName == null || refererType == null || refererType.getModule() == null
				|| aStructureName.equals(refererType.getModule().getName())) {
				result.add(referer);
			}
		}
		return result;
	}

	/** The model type of the given name in the module of this structure. */
	TLClass getType(String aTypeName) {
		String module = _structureName != null ? _structureName : aTypeName;
		return (TLClass) ModelService.getApplicationModel().getModule(module).getType(aTypeName);
	}
}
