// Stand-in for the host framework: renders the technical column of a grid row (the button opening the row's object).
package com.cyrarix.element.layout.grid;

import java.io.IOException;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.HandlerResult;

public class TechnicalColumnRenderer implements Renderer<Object> {

	private final GridComponent _grid;

	/**
	 * Creates the renderer of the given grid.
	 */
	public TechnicalColumnRenderer(GridComponent grid) {
		_grid = grid;
	}

	/**
	 * The grid this renderer belongs to.
	 */
	public GridComponent getGrid() {
		return _grid;
	}

	/**
	 * Creates the open button of the given row (the stand-in writes no display).
	 */
	@Override
	public void write(DisplayContext context, TagWriter out, Object value) throws IOException {
		if (value instanceof FormGroup) {
			createOpenCommand(context, (FormGroup) value);
		}
	}

	/**
	 * The button opening the object of the given row in the edit component of the grid: it sets
	 * the object as the model of the edit component.
	 */
	protected CommandModel createOpenCommand(DisplayContext context, FormGroup row) {
		Object rowObject = row.get(GridComponent.PROP_ATTRIBUTED);
		CommandField button = new CommandField("open_" + row.getName()) {
			@Override
			public HandlerResult executeCommand(DisplayContext displayContext) {
				LayoutComponent editComponent = _grid.getEditComponentName() == null ? null
					: _grid.getMainLayout().getComponentByName(_grid.getEditComponentName());
				if (editComponent == null) {
					return HandlerResult.error(ResKey.legacy(TechnicalColumnRenderer.class.getName() + ".noEditComponent"), null);
				}
				editComponent.setModel(rowObject);
				return HandlerResult.DEFAULT_RESULT;
			}
		};
		return button;
	}
}
