/*
 * Form for choosing the state that a closed final report's holder returns to when the report is
 * reopened. It holds a "states" select field, whose options come from a StateAfterGenerator
 * created lazily from the configured class name, plus constant owner and owner-type fields. The
 * configuration registers ReopenProjectElementCommand as a button, and that command reads the
 * "states" field by name, so the two must stay in sync. Only FinalReport models are accepted.
 */
package com.cyrarix.project.stem.finalReport.component;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ConfigUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.treetable.component.ConstantFieldProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.command.ReopenProjectElementCommand;
import com.cyrarix.project.stem.finalReport.state.StateAfterGenerator;

import java.lang.invoke.MethodHandles;
import java.util.Collections;
import java.util.List;

/**
 * {@link FormComponent} that offers the selection of a new state for the {@link #FIELD_OWNER owner}
 * of the {@link FinalReport}, which is reopened by the {@link ReopenProjectElementCommand}.
 * 
 * @see {@link ReopenProjectElementCommand#COMMAND_ID}
 * @see {@link StateAfterGenerator}
 */
public class ReopenFinalReportComponent extends FormComponent {
	/**
	 * Configuration interface for {@link ReopenFinalReportComponent}.
	 * 
	 */
	public interface Config extends FormComponent.Config {

		/** 
		 * @see #LAYOUT_ATTRIBUTE_STATE_AFTER_FINAL_GENERATOR
		 */
		@Name(LAYOUT_ATTRIBUTE_STATE_AFTER_FINAL_GENERATOR)
		@Mandatory
		String getStateAfterFinalGenerator();
		
		final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry commandRegistry) {
			// The inherited intrinsic commands are kept, and the reopen command is added as a
			// button.
			FormComponent.Config.super.modifyIntrinsicCommands(commandRegistry);
			commandRegistry.registerButton(ReopenProjectElementCommand.COMMAND_ID);
		}
		
	}
	
	/**
	 * Value is the class name for the {@link StateAfterGenerator} for the possible element states.
	 */
	public static final String LAYOUT_ATTRIBUTE_STATE_AFTER_FINAL_GENERATOR = "stateAfterFinalGenerator";

	/** 
	 * Field name of the owner.
	 */
	public static final String FIELD_OWNER = "ownerField";
	
	/**
	 * Value is the type of the owner of the final report.
	 */
	public static final String FIELD_OWNER_TYPE = "ownerTypeField";
	
	/**
	 * Field name of the states.
	 */
	public static final String FIELD_NAME_STATES = "states";
	
	/**
	 * This is the raw configured class name; the generator instance is built from it on first use
	 * and cached in generator.
	 */
	private String generatorClassName;
	private StateAfterGenerator generator;

	/**
	 * Create a {@link ReopenFinalReportComponent} from the configuration.
	 */
	public ReopenFinalReportComponent(InstantiationContext context, Config atts) throws ConfigurationException {
		super(context, atts);
		// The generator is not created here; getGenerator creates it on the first call.
		generatorClassName = atts.getStateAfterFinalGenerator();
	}
    /**
     * Creates a {@link FormContext} that contains a single select field with
     * the name {@value #FIELD_NAME_STATES} and the possible states for the
     * {@link #FIELD_OWNER owner} of the
     * {@link FinalReport} that is the current model of
     * the {@link ReopenFinalReportComponent}.
     */
	@Override
	public FormContext createFormContext() {
		// create default form context
		FormContext formContext = new FormContext("ReopenFinalReportComponentFormContext", getResPrefix());
		
		FinalReport finalReport = (FinalReport)getModelTyped();

		// Without a model the form stays empty.
		if (finalReport != null) {
			// The options are sorted in their natural order, so the generated states must be
			// mutually Comparable. The generator must return at least one state, because the first
			// state is preselected.
			List states = CollectionUtil.toList(getGenerator().getPossibleElementStates(finalReport.getHolder()));
			Collections.sort(states);
			SelectField theSelectField = FormFactory.newSelectField(FIELD_NAME_STATES, states, false, false);
			// Example: if the generator returns states B and A, the sorted options are A and B,
			// and A is selected initially.
			theSelectField.setAsSingleSelection(states.get(0));
			formContext.addMember(theSelectField);
			
			// The owner is the report's holder, which is the same object whose possible states
			// were generated above.
			Object owner = finalReport.getHolder();
			formContext.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER, owner));
			
			// The label of the holder's model type is shown as a constant text field.
			String ownerType = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(owner));
			formContext.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER_TYPE, ownerType));
		}
		
		return formContext;
	}
	
	/**
	 * The current model of the component.
	 */
	public FinalReport getModelTyped() {
		return (FinalReport)getModel();
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Only final reports are accepted as this component's model.
		return anObject instanceof FinalReport;
	}
	
	/**
	 * Returns the {@link StateAfterGenerator} instance for this component created by the class name
	 * that are configured by the layout attribute value
	 * {@link #LAYOUT_ATTRIBUTE_STATE_AFTER_FINAL_GENERATOR}.
	 * <p>
	 * If it can't be created, an error is logged and <code>null</code> is returned.
	 * </p>
	 */
	protected StateAfterGenerator getGenerator() {
		// If creation fails, the error is logged and generator stays null, so the next call tries
		// again.
		if(generator == null) {
			try {
				generator = ConfigUtil.getNewInstanceMandatory(StateAfterGenerator.class,
						LAYOUT_ATTRIBUTE_STATE_AFTER_FINAL_GENERATOR, generatorClassName);
			} catch (ConfigurationException e) {
				Logger.error("Couldn't create an instance of StateAfterFinalGenerator.", e, this);
			}
		}
		return generator;
	}
	
	
}
