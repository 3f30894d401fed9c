// Stand-in for the host framework: the factory of one tree structure; creates and keeps its root in memory.
package com.cyrarix.element.structured;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.Branch;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.util.model.ModelService;

public class StructuredElementFactory {

	/** The name of the root type when none is configured. */
	public static final String DEFAULT_ROOT_TYPE = "Root";

	/** The kind of data that the tables of all structures are (see {@link MOStructure#isSubtypeOf(String)}). */
	private static final String STRUCTURED_ELEMENT_TABLE = "StructuredElement";

	/** The tables that structures keep their elements in, by structure name; by default the structure's name. */
	private static final Map<String, String> TABLES = new ConcurrentHashMap<>();

	private String _structureName;

	private final String _rootTypeName;

	private StructuredElement _root;

	/** A factory whose root is of the type {@value #DEFAULT_ROOT_TYPE} of its structure. */
	public StructuredElementFactory() {
		this(DEFAULT_ROOT_TYPE);
	}

	/** A factory whose root is of the type of the given name in its structure. */
	public StructuredElementFactory(String aRootTypeName) {
		_rootTypeName = aRootTypeName;
	}

	/**
	 * The factory configured for the structure of the given name; a factory with the default root
	 * type if none is configured.
	 */
	public static synchronized StructuredElementFactory getInstanceForStructure(String aStructureName) {
		Object factory = DynamicModelService.getFactoryFor(aStructureName);
		if (factory instanceof StructuredElementFactory) {
			return (StructuredElementFactory) factory;
		}
		StructuredElementFactory created = new StructuredElementWrapperFactory();
		DynamicModelService.registerFactory(aStructureName, created);
		return created;
	}

	/** Keeps the elements of the structure of the given name in the table of the given name. */
	public static void defineTable(String aStructureName, String aTable) {
		TABLES.put(aStructureName, aTable);
	}

	/** Sets the name of the structure (done when the factory is configured for it). */
	public void initStructureName(String aStructureName) {
		_structureName = aStructureName;
	}

	/** The name of the structure of this factory. */
	public String getStructureName() {
		return _structureName;
	}

	/** The root of the structure in the given branch; the in-memory knowledge base has one branch only. */
	public StructuredElement getRoot(Branch aBranch) {
		return getRoot();
	}

	/**
	 * The root of the structure; created on first use as an object of the root type of the
	 * structure's module, kept in the table named like the structure.
	 */
	public synchronized StructuredElement getRoot() {
		if (_root == null || !_root.tValid()) {
			TLClass rootType =
				(TLClass) ModelService.getApplicationModel().getModule(_structureName).getType(_rootTypeName);
			KnowledgeBase kb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
			KnowledgeObject ko = kb.createKnowledgeObject(TABLES.getOrDefault(_structureName, _structureName), rootType);
			ko.tTable().addSuperType(STRUCTURED_ELEMENT_TABLE);
			Wrapper root = ko.getWrapper();
			if (!(root instanceof StructuredElement)) {
				kb.delete(ko);
				throw new CreateElementException(
					"The class bound to type " + rootType + " does not create structured elements: " + root);
			}
			root.setValue("name", _structureName);
			_root = (StructuredElement) root;
		}
		return _root;
	}
}
