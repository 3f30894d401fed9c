package com.cyrarix.project.stem.assistant;

import com.cyrarix.knowledge.wrap.Wrapper;

/**
 * Child components of an {@link com.cyrarix.tool.boundsec.assistent.AssistentComponent} can
 * implement this interface, such that they get a chance to setup the {@link Wrapper}
 * ({@link #copyDataTo(Wrapper)}).
 * 
 */
public interface CopyDataToWrapperComponent {

	/**
	 * This method is called by {@link CopyDataToWrapperUtil#setDataToWrapper}.
	 * 
	 * @param aWrapper
	 *        The {@link Wrapper} to which the data should be copied.
	 * @throws Exception
	 *         Iff the copy get a problem
	 */
	public void copyDataTo(Wrapper aWrapper) throws Exception;

}
