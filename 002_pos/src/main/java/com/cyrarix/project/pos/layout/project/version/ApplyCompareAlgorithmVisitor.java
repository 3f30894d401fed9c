package com.cyrarix.project.pos.layout.project.version;

import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.layout.compare.CompareAlgorithm;
import com.cyrarix.mig.html.layout.LayoutComponent;

/**
 * {@link LayoutComponent.Visitor} that sets a {@link CompareAlgorithm} (<code>null</code> for no
 * compare) at every {@link EditAttributedComponent} it visits, so that they show the differences
 * to the compared version.
 */
public class ApplyCompareAlgorithmVisitor implements LayoutComponent.Visitor {

	private final CompareAlgorithm _algorithm;

	/**
	 * Creates a {@link ApplyCompareAlgorithmVisitor}.
	 * 
	 * @param algorithm
	 *        The algorithm to set; <code>null</code> switches the compare off.
	 */
	public ApplyCompareAlgorithmVisitor(CompareAlgorithm algorithm) {
		_algorithm = algorithm;
	}

	@Override
	public boolean visitLayoutComponent(LayoutComponent component) {
		if (component instanceof EditAttributedComponent) {
			((EditAttributedComponent) component).setCompareAlgorithm(_algorithm);
			component.invalidate();
		}
		// The children and dialogs are visited, too.
		return true;
	}

}
