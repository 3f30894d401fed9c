/*
 * Resolves the object whose rights govern access to a model or grid row. A risk item resolves to
 * the responsible manager of its version holder, cast to BoundObject. Any other BoundObject
 * resolves to itself, and anything else resolves to null. Both methods apply this same rule for
 * their two provider interfaces.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.layout.grid.GridRowSecurityObjectProvider;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.SecurityObjectProvider;

public class RiskItemProjectSecurityObjectProvider implements SecurityObjectProvider, GridRowSecurityObjectProvider {

	@Override
	public BoundObject getSecurityObject(BoundChecker aChecker, Object model, BoundCommandGroup aCommandGroup) {
		// This is checked before the BoundObject case, so a model that is both resolves to its
		// manager rather than to itself.
		if (model instanceof RiskItem) {
			return (BoundObject) ((RiskItem) model).getRiskItemVersionHolder().getResponsibleManager();
		}
		if (model instanceof BoundObject) {
			return (BoundObject) model;
		}
		return null;
	}

	@Override
	public BoundObject getSecurityObject(GridComponent component, Object rowObject) {
		if (rowObject instanceof RiskItem) {
			return (BoundObject) ((RiskItem) rowObject).getRiskItemVersionHolder().getResponsibleManager();
		}
		if (rowObject instanceof BoundObject) {
			return (BoundObject) rowObject;
		}
		return null;
	}
}
