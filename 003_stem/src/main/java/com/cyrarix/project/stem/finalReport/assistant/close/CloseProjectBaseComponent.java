package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.ValueProviderUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.util.list.ListUtil;

import java.util.List;

/**
 * {@link FormComponent} to setup the base data of the {@link FinalReport} in the closing
 * assistent.
 */
public class CloseProjectBaseComponent extends AbstractCloseProjectComponent {

	/**
	 * Create a {@link CloseProjectBaseComponent}.
	 * 
	 * @param aContext
	 *        The node context.
	 * @param someAttr
	 *        The attributes.
	 * @throws ConfigurationException
	 *         When configuration fails.
	 */
    public CloseProjectBaseComponent(InstantiationContext aContext, Config someAttr) throws ConfigurationException {
        super(aContext, someAttr);
    }

	/**
	 * Creates a new {@link FormContext} to render the edited state.
	 * 
	 * @see com.cyrarix.layout.form.component.FormComponent#createFormContext()
	 */
	@Override
    public FormContext createFormContext() {
        FormContext form = super.createFormContext();
        FinalReport finalReport = getModelTyped();

        {
            // lessons learned
            StringField lessonsLearned = FormFactory.newStringField("lessonsLearned");
            lessonsLearned.setAsString(finalReport.getLessonLearned());
            form.addMember(lessonsLearned);
        }

        {
            // The select options are the elements of the "project.closed.state" list; an empty
            // list makes the get(0) below throw.
            List closeStates =
				ListUtil.getFastListElements(FastList.getFastList("project.closed.state"));
            SelectField closeState = FormFactory.newSelectField("closedState", closeStates, false, false);
            closeState.setMandatory(true);
            closeState.setOptionLabelProvider(MetaResourceProvider.INSTANCE);
            // Preselects the first closing state so the mandatory field starts with a valid value.
            closeState.setAsSingleSelection(closeStates.get(0));
            form.addMember(closeState);
        }

        return form;
    }

    @Override
    public void copyDataTo(Wrapper aWrapper) throws Exception {
        FormContext form = getFormContext();
        // Only the lessons learned are written back; the chosen closed state is kept in the form
        // and not copied here.
        ValueProviderUtils.setAttribute("lessonsLearned", form, aWrapper);
    }

}
