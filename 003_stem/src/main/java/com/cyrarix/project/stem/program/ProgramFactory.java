package com.cyrarix.project.stem.program;

import com.cyrarix.basic.Logger;
import com.cyrarix.element.meta.kbbased.AbstractWrapperResolver;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.knowledge.objects.KnowledgeItem;

/**
 * Factory for wrappers representing program elements.
 */
public class ProgramFactory extends AbstractWrapperResolver {
	
	/**
	 * Path relative to the web application root.
	 */
	public static final String FACTORY_CONFIG_FILE = "/WEB-INF/conf"
													 + "/programFactoryConfig.xml";

	/**
	 * Key under which the dynamic model service registers this factory; getInstance casts the
	 * result to ProgramFactory.
	 */
	public static final String STRUCTURE_NAME = "Programs";
	
	/**
	 * @return The created instance
	 */
	public static ProgramFactory getInstance() {
		return (ProgramFactory) DynamicModelService.getFactoryFor(STRUCTURE_NAME);
	}

	/**
	 * @see com.cyrarix.element.meta.kbbased.AbstractWrapperResolver#getDynamicTypeSuffix(com.cyrarix.knowledge.objects.KnowledgeItem)
	 */
	@Override
	protected String getDynamicTypeSuffix(KnowledgeItem item) {
		// The suffix is the item's table name, so wrapper resolution depends on the knowledge
		// object type.
		return item.tTable().getName();
	}
	
	/**
	 * Creates a new instance of the program with the given type.
	 * 
	 * @param elementType
	 *        Static part of the type name, typically the table name of the
	 *        element.
	 * @return an instance of {@link com.cyrarix.project.stem.program.AbstractProgram} or
	 *         <code>null</code> if no such instance can be created.
	 */
	public AbstractProgram createNewProgram(String elementType) {
		AttributedWrapper theWrapper = createNewWrapper(elementType);
		// A null wrapper or one of another type does not throw; it is logged and reported as null,
		// so callers must check for null.
		if (theWrapper instanceof AbstractProgram) {
			return (AbstractProgram) theWrapper;
		} else {
			Logger.error("Failed to create new program of type '" + elementType + "'.", this);
			return null;
		}
	}
}
