package com.cyrarix.project.pos.layout.project.version;

import com.cyrarix.basic.Log;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.channel.ComponentChannel;
import com.cyrarix.mig.html.layout.LayoutComponent;

/**
 * Component that passes its model on in another form: the configured {@link ModelAdapter} turns
 * the model (the input) into the selection of this component (the output), e.g. a program into
 * its report in progress. An output selected from outside is turned back into the model.
 */
public class ModelAdapterComponent extends LayoutComponent implements ComponentChannel.ChannelListener {

	/**
	 * Converts the model of a {@link ModelAdapterComponent} into its selection and back.
	 */
	public interface ModelAdapter {

		/**
		 * Whether the given object can be the model (input) of the component.
		 */
		boolean supportsInput(Object model);

		/**
		 * The output for the given input model; may be <code>null</code>.
		 */
		Object adaptInput(Object model, LayoutComponent component);

		/**
		 * Whether the given object is an output of the adapter.
		 */
		boolean supportsOutput(Object model);

		/**
		 * The input model the given output belongs to.
		 */
		Object revertOutput(Object model, LayoutComponent component);
	}

	/**
	 * Configuration of a {@link ModelAdapterComponent}.
	 */
	public interface Config extends LayoutComponent.Config {

		/**
		 * The {@link ModelAdapter} of the component.
		 */
		@Name("modelAdapter")
		@Mandatory
		@InstanceFormat
		ModelAdapter getModelAdapter();
	}

	private final ModelAdapter _adapter;

	/**
	 * Creates a {@link ModelAdapterComponent} from its configuration.
	 */
	public ModelAdapterComponent(InstantiationContext context, Config config) {
		super(context, config);
		_adapter = config.getModelAdapter();
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject == null || _adapter.supportsInput(anObject);
	}

	@Override
	public void linkChannels(Log log) {
		super.linkChannels(log);
		selectionChannel().addListener(this);
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		Object selected = getSelected();
		if (newModel != null && _adapter.supportsOutput(selected) && _adapter.revertOutput(selected, this) == newModel) {
			// The selection (e.g. set from outside) already belongs to the new model.
			return;
		}
		setSelected(newModel == null ? null : _adapter.adaptInput(newModel, this));
	}

	@Override
	public void handleNewValue(ComponentChannel sender, Object oldValue, Object newValue) {
		if (_adapter.supportsOutput(newValue)) {
			Object input = _adapter.revertOutput(newValue, this);
			if (input != getModel()) {
				setModel(input);
			}
		}
	}

}
