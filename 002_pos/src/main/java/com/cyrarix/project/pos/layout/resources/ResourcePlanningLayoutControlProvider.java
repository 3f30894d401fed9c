/*
 * Stacks two parts vertically for the resource planning view: the inline layout control inherited
 * from the superclass on top, and below it an adapter that writes the component's planning tree.
 * The tree part is an HTML fragment that looks up the tree field in the component's form context
 * each time it is written, so it follows whatever form context the component holds at that moment.
 * If that form context has no content group, the fragment writes nothing.
 */
package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayUnit;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.treetable.component.StructureEditTreeControl;
import com.cyrarix.layout.structure.DefaultLayoutData;
import com.cyrarix.layout.structure.FixedFlowLayoutControl;
import com.cyrarix.layout.structure.FlowLayoutControl;
import com.cyrarix.layout.structure.InlineLayoutControlProvider;
import com.cyrarix.layout.structure.LayoutControl;
import com.cyrarix.layout.structure.LayoutControlAdapter;
import com.cyrarix.layout.structure.LayoutControlProvider;
import com.cyrarix.layout.structure.OrientationAware;
import com.cyrarix.layout.structure.Scrolling;
import com.cyrarix.mig.html.layout.LayoutComponent;

import java.io.IOException;

/**
* {@link LayoutControlProvider}, which assembles the inline layout control of the component as
* well as the {@link StructureEditTreeControl} of the component's tree field.
*/
public class ResourcePlanningLayoutControlProvider extends InlineLayoutControlProvider {

	/**
	 * Creates a new {@link ResourcePlanningLayoutControlProvider} instance.
	 */
	public ResourcePlanningLayoutControlProvider(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public LayoutControl createLayoutControl(Strategy strategy, LayoutComponent businessComponent) {
		FlowLayoutControl resultControl = new FixedFlowLayoutControl(OrientationAware.Orientation.VERTICAL);
		
		LayoutControl layoutControl = super.createLayoutControl(strategy, businessComponent);
		// Scrolling is turned off for the upper control; the tree part below gets the default
		// constraint instead.
		layoutControl.setConstraint(new DefaultLayoutData(100, DisplayUnit.PERCENT, 100, 90, DisplayUnit.PIXEL, 100, Scrolling.NO));
		resultControl.addChild(layoutControl);
		
		// The cast requires the business component to be a ResourcePlanningComponent; any other
		// component fails here with a ClassCastException.
		LayoutControlAdapter tree = new LayoutControlAdapter(new HTMLFragmentImplementation((ResourcePlanningComponent) businessComponent));
		// Registers the tree part for invalidation of the business component.
		tree.listenForInvalidation(businessComponent);
		tree.setConstraint(DefaultLayoutData.DEFAULT_CONSTRAINT);
		
		resultControl.addChild(tree);
			
		return resultControl;
	}
	
	private class HTMLFragmentImplementation implements HTMLFragment {
		
		private final ResourcePlanningComponent component;

		private HTMLFragmentImplementation(ResourcePlanningComponent component) {
			this.component = component;
		}

		@Override
		public void write(DisplayContext context, TagWriter out) throws IOException {
			FormContext formContext = component.getFormContext();
			// Guards against a form context that does not yet contain the content group; the
			// fragment then writes no output.
			if (formContext.hasMember("contentGroup")) {
				// Expects contentGroup to be a FormGroup and its treeField to be a FormTree;
				// otherwise the casts fail.
				FormMember member = ((FormGroup) formContext.getMember("contentGroup")).getMember("treeField");
				// A new tree control is built for each write, so no rendering state is carried
				// between writes.
				new StructureEditTreeControl((FormTree) member, component).write(context, out);
			}
		}
		
	}

}
