package com.cyrarix.project.pos.layout.project;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.annotate.Visibility;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.project.ProjectOverviewComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit component for the attributes of a {@link POSProject}.
 * 
 * <p>
 * Besides the attributes that the {@link ProjectOverviewComponent} leaves out, the cost units of
 * the project get no field here; the project's picture gets one. Subclasses decide per attribute through
 * {@link #getAttributeVisibility(TLStructuredTypePart)} whether its field is editable, read-only or
 * not shown, and can adapt the tables of table valued attributes through
 * {@link #adaptTableConfiguration(String, TableConfiguration)}.
 * </p>
 */
public class ProjectEditComponent extends ProjectOverviewComponent {

	/** Name of the attribute holding the cost units of a project. */
	public static final String ATTRIBUTE_COST_UNITS = "costUnits";

	/**
	 * Config interface of this component.
	 */
	public interface Config extends ProjectOverviewComponent.Config {
		// No further properties.
	}

	/**
	 * Create a {@link ProjectEditComponent} from configuration.
	 * 
	 * @param context
	 *        The instantiation context to report errors to.
	 * @param someAttrs
	 *        The component configuration.
	 */
	public ProjectEditComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	protected boolean supportsInternalModelNonNull(Object anObject) {
		return anObject instanceof POSProject && super.supportsInternalModelNonNull(anObject);
	}

	/**
	 * Adds the cost units to the attributes excluded by the super class. The returned list is a new
	 * one, so callers may change it.
	 */
	@Override
	public List<String> getExcludeList() {
		List<String> theList = new ArrayList<>(super.getExcludeList());
		theList.add(ATTRIBUTE_COST_UNITS);
		return theList;
	}

	/**
	 * Applies the {@link #getAttributeVisibility(TLStructuredTypePart) visibility} of the attribute:
	 * a hidden attribute gets no field, a read-only one a disabled field.
	 */
	@Override
	protected AttributeUpdate modifyUpdateForAdd(String aName, TLStructuredTypePart aMA, Wrapper anAttributed,
			AttributeUpdate anUpdate) {
		Visibility theVisibility = this.getAttributeVisibility(aMA);
		if (theVisibility == Visibility.HIDDEN) {
			return null;
		}
		if (theVisibility == Visibility.READ_ONLY) {
			anUpdate.setDisabled(true);
		}
		return super.modifyUpdateForAdd(aName, aMA, anAttributed, anUpdate);
	}

	/**
	 * How the field of the given attribute is shown; {@link Visibility#EDITABLE} keeps what the
	 * other rules of the form decide.
	 * 
	 * @param attribute
	 *        The attribute to get a field.
	 * @return The visibility of the field, never <code>null</code>.
	 */
	protected Visibility getAttributeVisibility(TLStructuredTypePart attribute) {
		return Visibility.EDITABLE;
	}

	/**
	 * Adds the field of the project's picture, which {@link ProjectStructuredElementApplyHandler}
	 * stores.
	 */
	@Override
	protected void addMoreAttributes(Object anObject, AttributeFormContext aContext, boolean aCreate) {
		super.addMoreAttributes(anObject, aContext, aCreate);
		if (anObject instanceof POSProject) {
			aContext.addMember(POSUtil.createPictureField((POSProject) anObject, POSProject.PICTURE,
				POSProject.PICTURE_NAME, isInEditMode(), false, 256 * 1024L));
		}
	}

	/**
	 * Adapts the table configuration of the field of the attribute with the given name by the
	 * table configuration declared for that name at this component, if any.
	 * 
	 * @param aName
	 *        The name of the attribute (and of the declared table configuration).
	 * @param aConfig
	 *        The table configuration to adapt.
	 */
	protected void adaptTableConfiguration(String aName, TableConfiguration aConfig) {
		TableConfigurationProvider theProvider = this.getTableConfigProvider(aName);
		if (theProvider != null) {
			theProvider.adaptConfigurationTo(aConfig);
		}
	}

}
