// Stand-in for the host framework: the model of a chart's settings form; tells its listeners when the model changes and carries typed properties.
package com.cyrarix.reporting.flex.chart.config.gui;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.col.LazyTypedAnnotatable;

public class ChartContextObserver extends LazyTypedAnnotatable {

	/**
	 * Is told when the model of a chart changes.
	 */
	public interface ModelListener {

		/**
		 * The model changed from the old to the new one.
		 */
		void onModelChange(Object oldModel, Object newModel);
	}

	private final List<ModelListener> _listeners = new ArrayList<>();

	private Object _model;

	/**
	 * Creates an observer of the given model.
	 */
	public ChartContextObserver(Object aModel) {
		_model = aModel;
	}

	/**
	 * The model of the chart.
	 */
	public Object getModel() {
		return _model;
	}

	/**
	 * Sets the model and tells the listeners, if it changed.
	 */
	public void setModel(Object aModel) {
		Object theOld = _model;
		_model = aModel;
		if (theOld != aModel) {
			for (ModelListener theListener : new ArrayList<>(_listeners)) {
				theListener.onModelChange(theOld, aModel);
			}
		}
	}

	/**
	 * Registers a listener for changes of the model.
	 */
	public void addModelListener(ModelListener aListener) {
		_listeners.add(aListener);
	}

}
