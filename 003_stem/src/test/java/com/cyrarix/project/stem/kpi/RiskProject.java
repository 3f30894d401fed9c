package com.cyrarix.project.stem.kpi;

import java.util.Set;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.base.risks.RiskHolderDelegator;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;
import com.cyrarix.util.model.ModelService;

/**
 * A project that holds risks itself, as the projects of the parts built on stem do; the goals of
 * the KPIs counting risk items are held by such projects.
 */
public class RiskProject extends Project implements RiskItemVersionHolder {

	private final RiskHolderDelegator _risks = new RiskHolderDelegator(this);

	public RiskProject(KnowledgeObject ko) {
		super(ko);
	}

	/** A new project of this kind below the project root. */
	public static RiskProject create(String aName) {
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule("projElement").getType("RiskProject");
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(RiskProject.class);
		}
		return (RiskProject) ProjectRoot.getInstance().createChild(aName, type);
	}

	/** A new risk of this project. */
	public Risk createRisk(String aName) {
		return _risks.createRisk(aName, null);
	}

	@Override
	public RiskItemVersionHolder getRiskItemVersionHolder() {
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends RiskItem> Set<T> getAllRiskItems(String aType) {
		return (Set<T>) _risks.getAllRiskItems(aType);
	}

	@Override
	public boolean moveRiskItem(RiskItem anItem, RiskItemHolder aTarget) {
		return _risks.moveItem(anItem, aTarget);
	}

	@Override
	public VersionDescriptor getRiskItemVersionDescriptor() {
		return null;
	}

	@Override
	public RiskItemVersionManager getResponsibleManager() {
		return null;
	}
}
