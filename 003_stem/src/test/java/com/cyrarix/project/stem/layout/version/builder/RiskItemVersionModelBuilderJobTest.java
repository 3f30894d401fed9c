package com.cyrarix.project.stem.layout.version.builder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;

/**
 * Job "risk-item version model builder": risk item version holders are shown, except the project
 * root.
 */
@DisplayName("Job: Risk-item version model builder")
class RiskItemVersionModelBuilderJobTest {

	/** A project root that holds risk item versions (as the root of a higher part does). */
	static class VersionedRoot extends ProjectRoot implements RiskItemVersionHolder {

		VersionedRoot(KnowledgeObject ko) {
			super(ko);
		}

		@Override
		public VersionDescriptor getRiskItemVersionDescriptor() {
			return null;
		}

		@Override
		public RiskItemVersionManager getResponsibleManager() {
			return null;
		}

		@Override
		public RiskItemVersionHolder getRiskItemVersionHolder() {
			return this;
		}

		@Override
		public <T extends RiskItem> Set<T> getAllRiskItems(String aType) {
			return Set.of();
		}

		@Override
		public boolean moveRiskItem(RiskItem anItem, RiskItemHolder aTarget) {
			return false;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("a version holder is supported unless it is the project root")
	void rejectsRoot() {
		PolymorphicConfiguration<RiskItemVersionHolderNotOnRootModelBuilder> config =
			TypedConfiguration.createConfigItemForImplementationClass(RiskItemVersionHolderNotOnRootModelBuilder.class);
		RiskItemVersionHolderNotOnRootModelBuilder builder =
			SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		Object holder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RiskItemVersionHolder.class },
			(proxy, method, args) -> null);
		assertTrue(builder.supportsModel(holder, null));
		KnowledgeObject root = PersistencyLayer.getKnowledgeBase().createKnowledgeObject("VersionedRoot");
		assertFalse(builder.supportsModel(new VersionedRoot(root), null));
		assertFalse(builder.supportsModel(ProjectRoot.getInstance(), null));
	}
}
