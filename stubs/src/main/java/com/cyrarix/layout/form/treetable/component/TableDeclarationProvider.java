// Stand-in for the host framework: gives the column declaration of a tree table.
package com.cyrarix.layout.form.treetable.component;

import com.cyrarix.layout.tree.renderer.TableDeclaration;

public interface TableDeclarationProvider {

	/**
	 * The declaration of the table columns.
	 */
	TableDeclaration getTableDeclaration();
}
