package com.cyrarix.project.stem.assistant;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.assistent.AssistentComponent;

import java.util.Iterator;

/**
 * Helper Class for implements {@link CopyDataToWrapperComponent}
 * 
 */
public class CopyDataToWrapperUtil {


    private CopyDataToWrapperUtil() {
		// only static methods
	}

	/**
	 * Sets the Data from the given AssistantComponent to the given Wrapper
	 * 
	 * @param anAssistantComponent
	 *        the component whose {@link CopyDataToWrapperComponent} children copy their data.
	 * @param aWrapper
	 *        the {@link Wrapper} to which the data should be copied.
	 */
	public static void setDataToWrapper(AssistentComponent anAssistantComponent, Wrapper aWrapper) throws Exception {

		// Only direct children are visited, in child-list order; a nested component is not
		// reached, and the first exception stops the remaining copies.
		for (Iterator theIt = anAssistantComponent.getChildList().iterator(); theIt.hasNext();) {
			LayoutComponent theChild = (LayoutComponent) theIt.next();
			if (theChild instanceof CopyDataToWrapperComponent) {
				CopyDataToWrapperComponent theNewComp = (CopyDataToWrapperComponent) theChild;
				theNewComp.copyDataTo(aWrapper);
			}
		}
	}

}
