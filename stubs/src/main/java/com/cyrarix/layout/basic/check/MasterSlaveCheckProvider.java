// Stand-in for the host framework: checks the acting component and its slaves for unsaved changes.
package com.cyrarix.layout.basic.check;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.mig.html.layout.LayoutComponent;

public class MasterSlaveCheckProvider implements CheckScopeProvider {

	/** The single instance. */
	public static final MasterSlaveCheckProvider INSTANCE = new MasterSlaveCheckProvider();

	@Override
	public CheckScope getCheckScope(LayoutComponent component) {
		List<LayoutComponent> components = new ArrayList<>();
		components.add(component);
		components.addAll(component.getSlaves());
		return new CheckScope(components);
	}
}
