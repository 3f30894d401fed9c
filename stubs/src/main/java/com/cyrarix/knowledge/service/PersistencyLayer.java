// Stand-in for the host framework: access to the default knowledge base, with the module that makes it available.
package com.cyrarix.knowledge.service;

import com.cyrarix.basic.module.BasicRuntimeModule;

public class PersistencyLayer {

	/** The module of the persistency layer; services that need the knowledge base name it as dependency. */
	public static final class Module extends BasicRuntimeModule<PersistencyLayer> {

		public static final Module INSTANCE = new Module();

		private Module() {
			super();
		}

		@Override
		public Class<PersistencyLayer> getImplementation() {
			return PersistencyLayer.class;
		}

		@Override
		protected PersistencyLayer newImplementationInstance() {
			getKnowledgeBase();
			return new PersistencyLayer();
		}

	}

	public static KnowledgeBase getKnowledgeBase() {
		return KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
	}

}
