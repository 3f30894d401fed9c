package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.XMLProperties;
import com.cyrarix.basic.col.ConstantMapping;
import com.cyrarix.basic.col.MapBuilder;
import com.cyrarix.basic.col.MapMapping;
import com.cyrarix.basic.col.Mapping;
import com.cyrarix.basic.config.ConfigUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.StructuredElementFactory;
import com.cyrarix.element.structured.TLStructureFactory;
import com.cyrarix.element.structured.wrap.SubtreeLoader;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.project.command.POSProjectElementCreateHandler;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAssignedGoal;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.base.issues.IssueHolder;
import com.cyrarix.risk.base.issues.TLIssue;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Operation creating an instance of a given project template.
 * 
 * <p>
 * This single purpose class can be configured in terms of a generic algorithm. The algorithm
 * traverses a template project and creates a copy of the project below a given container. The
 * copied instance project is not initialized, because this requires an object to already exist when
 * assigning attributes, tabs etc. Therefore, attributes can only be copied with an additional
 * traversal.
 * </p>
 * 
 * <p>
 * The steps that are taken during a single copy traverse, but can be configured in this generic
 * algorithm are
 * 
 * <ul>
 * <li>how to produce instance objects from template objects
 * (see {@link #getChildCreationMap()})</li>
 * <li>how to copy object attributes from template to instance (see
 * {@link #getAttributeStorageMapping()})</li>
 * <li>how to polish created objects (see {@link #getPostprocessing()})</li>
 * </ul>
 * </p>
 * 
 * <p>
 * Note: By creating an instance, then copying all attributes in several passes, it is possible to
 * keep cross references, self references and circular references intact.
 * </p>
 * 
 * <p>
 * To improve projects after their creation, {@link Postprocessing} is run after all attributes have
 * been set.
 * </p>
 */
public class InstantiateTemplate {
	
	/**
	 * Operation creating the instance child that corresponds to a template child.
	 */
	public abstract static class ChildCreation {

		/**
		 * Creates a child of the instance parental object that corresponds to the given template
		 * child.
		 * 
		 * @param instanceParent
		 *        The instance object of the template parent node above the corresponding template
		 *        node.
		 * @param templateChild
		 *        A direct template child node of the given template parent node.
		 * @return The created object or <code>null</code>, if no such child object has been created.
		 */
		public abstract Wrapper instantiate(Wrapper instanceParent, StructuredElement templateChild);

	}

	/**
	 * Implementation producing instances for particular {@link StructuredElement}s.
	 */
	public abstract static class Instantiation {

		/**
		 * Creates the instance for the given template child below the given instance parent.
		 * 
		 * @see ConfiguredChildCreation#instantiate(Wrapper, StructuredElement)
		 */
		protected abstract Wrapper instantiateTemplate(Wrapper instanceParent, StructuredElement templateChild);

	}

	/**
	 * Implementation connecting a new instance {@link StructuredElement} with the parent instance
	 * object.
	 * 
	 * <p>
	 * Note: This is no default implementation of structural links, because there are also non
	 * structural links to be managed, e.g. {@link ActivityHolderLinkage}.
	 * </p>
	 */
	public abstract static class LinkOperation {

		/**
		 * Creates the structural link between the given instance parent object and the newly
		 * created instance the template child corresponds to.
		 */
		protected abstract void linkToParent(Wrapper instanceParent, Wrapper instanceChild);

	}

	/**
	 * Instantiation that asks the model factory of the named structure to create a new object of
	 * the given type below the instance parent, passing the template child along to the factory.
	 */
	public static class StructureInstantiation extends Instantiation {

		String structureName;

		String typeName;

		public StructureInstantiation(String structureName, String typeName) {
			this.structureName = structureName;
			this.typeName = typeName;
		}

		@Override
		protected Wrapper instantiateTemplate(Wrapper instanceParent, StructuredElement templateChild) {
			// The factory is looked up on every call, so the structure name only has to resolve
			// when an instance is actually created.
			TLStructureFactory factory = DynamicModelService.getFactoryFor(structureName);
			Wrapper instanceChild = (Wrapper) factory.createObject(instanceParent, typeName, templateChild);
			return instanceChild;
		}
	}

	/**
	 * Configurable generic child creation.
	 */
	public static final class ConfiguredChildCreation extends ChildCreation {

		/**
		 * Runs first and may return null; the linking operation below is still called with that
		 * null child.
		 */
		Instantiation instantiation;

		LinkOperation linking;

		public ConfiguredChildCreation(Instantiation instantiation, LinkOperation linking) {
			this.instantiation = instantiation;
			this.linking = linking;
		}

		@Override
		public Wrapper instantiate(Wrapper instanceParent, StructuredElement templateChild) {
			Wrapper instanceChild = instantiation.instantiateTemplate(instanceParent, templateChild);
			// Linking happens only after the child exists, because the link stores or adds the
			// child object itself.
			linking.linkToParent(instanceParent, instanceChild);
			return instanceChild;
		}
	}

	/**
	 * {@link LinkOperation} storing the parent instance as the value of a particular attribute of
	 * the instantiated child object.
	 */
	public static class ContainerAttributeLinkage extends LinkOperation {

		String containerAttributeName;

		public ContainerAttributeLinkage(String containerAttributeName) {
			this.containerAttributeName = containerAttributeName;
		}

		@Override
		protected void linkToParent(Wrapper instanceParent, Wrapper instanceChild) {
			// The parent becomes the value of the child's container attribute, so the child must
			// already have that attribute.
			instanceChild.setValue(containerAttributeName, instanceParent);
		}

	}

	/**
	 * Adds the instantiated risk activity to the instance parent holding activities.
	 * 
	 * @see ActivityHolder
	 */
	public static class ActivityHolderLinkage extends LinkOperation {

		@Override
		protected void linkToParent(Wrapper instanceParent, Wrapper instanceChild) {
			((ActivityHolder) instanceParent).addActivity((Activity) instanceChild);
		}
	}

	/**
	 * Linkage that does nothing.
	 * 
	 * <p>
	 * This is the linkage used in {@link StartMilestoneInstantiation} and
	 * {@link EndMilestoneInstantiation}, which need no linking, because they are directly created
	 * in the parent without any structural links.
	 * </p>
	 * 
	 */
	public static class DoNothingLinkage extends LinkOperation {

		@Override
		protected void linkToParent(Wrapper instanceParent, Wrapper instanceChild) {
			// Do nothing.
		}

	}

	/**
	 * Instantiation that creates nothing new: it returns the end milestone the instance parent
	 * already owns, or null if the parent is not an MSRange.
	 */
	static class EndMilestoneInstantiation extends Instantiation {

		@Override
		protected Wrapper instantiateTemplate(Wrapper instanceParent, StructuredElement templateChild) {
			// A null result means no instance is recorded for the template node, so its subtree is
			// skipped by copyStructure.
			if (instanceParent instanceof MSRange) {
				return ((MSRange) instanceParent).getEndMilestone();
			}
			return null;
		}

	}

	/**
	 * Adds the instantiated risk issue to the instance parent holding issues.
	 * 
	 * @see IssueHolder
	 */
	public static class IssueHolderLinkage extends LinkOperation {

		@Override
		protected void linkToParent(Wrapper instanceParent, Wrapper instanceChild) {
			((IssueHolder) instanceParent).addIssue((Issue) instanceChild);
		}
	}

	/**
	 * Instantiation that reuses the start milestone the instance parent already owns instead of
	 * creating one.
	 */
	static class StartMilestoneInstantiation extends Instantiation {

		@Override
		protected Wrapper instantiateTemplate(Wrapper instanceParent, StructuredElement templateChild) {
			// For a parent that is not an MSRange the template start milestone and all its
			// children are dropped.
			if (instanceParent instanceof MSRange) {
				return ((MSRange) instanceParent).getStartMilestone();
			}
			return null;
		}

	}

	/**
	 * Creates assigned goals from {@link ProjectTemplateAssignedGoal} template objects.
	 */
	public static class AssignedGoalCreation extends ChildCreation {

		/**
		 * Creates an {@link AssignedGoal} in the given {@link AssignedGoalHolder} only if no other
		 * {@link AssignedGoal} with the same kpi already exists.
		 */
		@Override
		public Wrapper instantiate(Wrapper instanceParent, StructuredElement templateChild) {
			// The KPI is taken unchanged from the template, so the goal in the instance refers to
			// the same KPI object.
			AbstractKPIndicator theKPI = ((ProjectTemplateAssignedGoal) templateChild).getKPI();
			// At most one goal per KPI is created; a second template goal with the same KPI yields
			// null and its subtree is not copied.
			if (((AssignedGoalHolder) instanceParent).getAssignedGoals(theKPI).isEmpty()) {
				return ((AssignedGoalHolder) instanceParent).addAssignedGoalFor(theKPI);
			}
			return null;
		}
	}

	/**
	 * Dispatch node creation based on the node type.
	 */
	public static class DispatchingChildCreation extends ChildCreation {

		private final Map<String, ChildCreation> implementationByTemplateType;

		/**
		 * Creates a {@link DispatchingChildCreation}.
		 * 
		 * @param implementationByTemplateType
		 *        Mapping from element type name to {@link ChildCreation} implementation.
		 */
		public DispatchingChildCreation(Map<String, ChildCreation> implementationByTemplateType) {
			this.implementationByTemplateType = implementationByTemplateType;
		}

		@Override
		public Wrapper instantiate(Wrapper instanceParent, StructuredElement templateChild) {
			// Dispatch is by the template's element type name, for example "Milestone", not by its
			// Java class.
			String templateNodeType = templateChild.getElementType();
			ChildCreation implementation = getInstantiation(templateNodeType);
			// Unmapped template types are skipped silently together with everything below them.
			if (implementation == null) {
				return null;
			}
			return implementation.instantiate(instanceParent, templateChild);
		}

		private ChildCreation getInstantiation(String templateNodeType) {
			return implementationByTemplateType.get(templateNodeType);
		}

	}

	/**
	 * {@link ChildCreation} creating the instance object as structural child of the instance
	 * parent.
	 */
	public static class StructureChildCreation extends ChildCreation {

		private TLClass instanceNodeType;

		/**
		 * Creates a {@link StructureChildCreation}.
		 * 
		 * @param instanceNodeType
		 *        The type of instance node to create for template node.
		 */
		public StructureChildCreation(TLClass instanceNodeType) {
			this.instanceNodeType = instanceNodeType;
		}

		@Override
		public Wrapper instantiate(Wrapper instanceParent, StructuredElement templateChild) {
			// The instance child takes the template child's name and is created as a structural
			// child, so the parent must be a StructuredElement.
			StructuredElement instance =
				((StructuredElement) instanceParent).createChild(templateChild.getName(), instanceNodeType);
			return instance;
		}

	}

	/**
	 * Special {@link ChildCreation} performing some default initialization in addition to normal
	 * node creation.
	 * 
	 * @see POSProjectElementCreateHandler#initializeNewObject(com.cyrarix.knowledge.wrap.Wrapper)
	 */
	public static class ProjectChildCreation extends StructureChildCreation {

		/**
		 * Creates a {@link ProjectChildCreation}.
		 * 
		 * @param instanceNodeType
		 *        The type of instance node to create for each template node.
		 */
		public ProjectChildCreation(TLClass instanceNodeType) {
			super(instanceNodeType);
		}

		@Override
		public Wrapper instantiate(Wrapper instanceParent, StructuredElement templateChild) {
			// The node must exist before the default initialization of the "elementCreate" handler
			// can run on it.
			Wrapper instance = super.instantiate(instanceParent, templateChild);

			try {
				((POSProjectElementCreateHandler) CommandHandlerFactory.getInstance()
					.getHandler("elementCreate")).initializeNewObject(instance);
			} catch (Exception ex) {
				// Any failure of the initialization aborts the whole copy as an unchecked
				// exception.
				throw new RuntimeException(ex);
			}

			return instance;
		}

	}

	/**
	 * Copies attribute values from a template object to its instance.
	 * 
	 * <p>
	 * The structural attributes <code>children</code> and <code>parent</code> of the module
	 * <code>tl.element</code> are skipped, since the structure is built using
	 * {@link #getChildCreationMap()}.
	 * </p>
	 * 
	 * @see #getAttributeStorageMapping()
	 */
	public static class AttributeCopy {

		/**
		 * Configuration retrieving the actual {@link AttributeStorage} for a given type and
		 * attribute name.
		 */
		private final Mapping<? super String, Mapping<? super String, AttributeStorage>> storageByTypeAndAttribute;

		/**
		 * Creates an {@link AttributeCopy}.
		 * 
		 * @param storageByTypeAndAttribute
		 *        See {@link #storageByTypeAndAttribute}.
		 */
		public AttributeCopy(Mapping<? super String, Mapping<? super String, AttributeStorage>> storageByTypeAndAttribute) {
			this.storageByTypeAndAttribute = storageByTypeAndAttribute;
		}

		/**
		 * Copies all relevant attribute values from the given template to the given instance.
		 */
		public void copyAttributeValues(CopyContext context, Wrapper template, Wrapper instance) {
			// Attributes are listed from the template's type; the instance type may differ, and
			// storages check for that themselves.
			TLClass templateType = (TLClass) template.tType();
			for (TLStructuredTypePart templateAttribute : TLModelUtil.getMetaAttributes(templateType)) {
				// Structure attributes would otherwise copy the template's children and parent
				// into the instance.
				if (isStructureAttribute(templateAttribute)) {
					// Handled by "copyStructure".
					continue;
				}

				TLClass owningType = AttributeOperations.getMetaElement(templateAttribute);
				Mapping<? super String, AttributeStorage> storageByAttribute =
					storageByTypeAndAttribute.map(MetaElementUtil.getMetaElementType(owningType));
				AttributeStorage storage = storageByAttribute.map(templateAttribute.getName());

				// This runs once per phase, and each storage decides from the context's phase
				// whether it acts in the current pass.
				storage.store(context, instance, template, templateAttribute);
			}
		}

		private boolean isStructureAttribute(TLStructuredTypePart templateAttribute) {
			// Only attributes named "children" or "parent" that are defined in module "tl.element"
			// count; same-named attributes of other modules are copied.
			if (!templateAttribute.getName().equals("children") && !templateAttribute.getName().equals("parent")) {
				return false;
			}
			TLStructuredTypePart definition = templateAttribute.getDefinition();
			String moduleName = definition.getOwner().getModule().getName();
			return moduleName.equals("tl.element");
		}

	}

	/**
	 * Definition of how to copy a particular template attribute value to the instance.
	 */
	public static abstract class AttributeStorage {

		/**
		 * Copies the value of the given (template) attribute from the template to the instance.
		 */
		public abstract void store(CopyContext context, Wrapper instance, Wrapper template,
				TLStructuredTypePart templateAttribute);

	}

	/**
	 * {@link AttributeStorage} that does not copy the attribute value at all.
	 */
	public static class IgnoredAttribute extends AttributeStorage {

		@Override
		public void store(CopyContext context, Wrapper instance, Wrapper template,
				TLStructuredTypePart templateAttribute) {
			// Ignore.
		}

	}

	/**
	 * Default implementation of {@link AttributeStorage}.
	 */
	public static class DefaultAttributeStorage extends AttributeStorage {

		private final CopyContext.Phase phase;

		/**
		 * Creates a {@link DefaultAttributeStorage}.
		 *
		 * @param phase
		 *        See {@link #phase}.
		 */
		public DefaultAttributeStorage(CopyContext.Phase phase) {
			this.phase = phase;
		}

		@Override
		public final void store(CopyContext context, Wrapper instance, Wrapper template,
				TLStructuredTypePart templateAttribute) {
			// Storing only in the configured phase keeps a value from being written twice when
			// copyAttributeValues runs in both CLONE and LINK.
			if (context.getPhase() != phase) {
				return;
			}

			String templateAttributeName = templateAttribute.getName();
			String instanceAttributeName = getInstanceAttributeName(templateAttributeName);
			Object templateValue = template.getValue(templateAttributeName);
			// Web folders are not reassigned; their contents are copied into the folder the
			// instance already has.
			if (AttributeOperations.isWebFolderAttribute(templateAttribute)) {
				Object instanceValue = instance.getValue(instanceAttributeName);
				// If either side has no folder, nothing is copied.
				if (instanceValue != null && templateValue != null) {
					WebFolder.copyContents((WebFolder) templateValue, (WebFolder) instanceValue, true, false);
				}
				// else: Type not applicable.
			} else {
				TLStructuredTypePart instanceAttribute = getAttribute(instance, instanceAttributeName);
				// Attributes missing on the instance type or derived there are skipped, since they
				// cannot be set.
				if (instanceAttribute != null && !instanceAttribute.isDerived()) {
					// References to copied template objects are replaced by their instances here.
					Object instanceValue = getInstanceValue(context, instanceAttribute, templateAttribute, templateValue);

					storeValue(instance, instanceAttributeName, instanceValue);
				}
			}
		}

		/**
		 * Attribute name used in the instance for the given attribute name in the template model.
		 */
		protected String getInstanceAttributeName(String templateAttributeName) {
			return templateAttributeName;
		}

		/**
		 * The instance value to store for the given template value to the given attribute in the
		 * instance.
		 */
		protected Object getInstanceValue(CopyContext context, TLStructuredTypePart instanceAttribute,
				TLStructuredTypePart templateAttribute, Object templateValue) {
			return context.getInstanceValue(templateAttribute, templateValue);
		}

		/**
		 * Sets the given value in the given instance.
		 */
		protected final void storeValue(Wrapper instance, String attributeName, Object value) {
			// Only checked with assertions enabled; callers in this class look up the attribute
			// before calling.
			assert hasAttribute(instance, attributeName) : "No attribute " + attributeName + " in " + instance;
			
			instance.setValue(attributeName, value);
		}

		private boolean hasAttribute(Wrapper instance, String attributeName) {
			return getAttribute(instance, attributeName) != null;
		}

		private TLStructuredTypePart getAttribute(Wrapper instance, String attributeName) {
			TLClass instanceType = (TLClass) instance.tType();
			return instanceType.getPart(attributeName);
		}

	}

	/**
	 * Context object of a {@link CopyOperation}.
	 */
	public interface CopyContext {

		/**
		 * Phases run in declaration order within one copy: CLONE during structure creation, LINK
		 * after all instances exist, POLISH last.
		 */
		enum Phase {
			/**
			 * @see CopyOperation#copyStructure(Wrapper, StructuredElement)
			 */
			CLONE,

			/**
			 * @see CopyOperation#copyReferences()
			 */
			LINK,

			/**
			 * @see CopyOperation#postprocess()
			 */
			POLISH;
		}

		/**
		 * @return The current phase.
		 */
		Phase getPhase();
		
		/**
		 * Maps a template value to its instance counterpart, element by element for collections;
		 * values with no copy are returned unchanged.
		 */
		Object getInstanceValue(TLStructuredTypePart templateAttribute, Object templateValue);

	}

	/**
	 * Post process operation for a copied project.
	 * 
	 * <p>
	 * {@link #process(CopyOperation, Wrapper, Wrapper)} is called for all copied objects to do
	 * additional setup, when all template attributes have been copied.
	 * </p>
	 */
	public interface Postprocessing {

		/**
		 * Post processes the given instance created from the given template.
		 * 
		 * @param copyOperation
		 *        Access to the entire copy operation to query object relations.
		 * @param template
		 *        The template object the instance was copied from.
		 * @param instance
		 *        The instance object to set up.
		 */
		void process(CopyOperation copyOperation, Wrapper template, Wrapper instance);
	}

	/**
	 * {@link Postprocessing} that does nothing.
	 */
	public static class NoPostprocessing implements Postprocessing {

		/**
		 * Singleton {@link NoPostprocessing} instance.
		 */
		public static final NoPostprocessing INSTANCE = new NoPostprocessing();

		@Override
		public void process(CopyOperation copyOperation, Wrapper template, Wrapper instance) {
			// Do nothing.
		}

	}

	/**
	 * Operation to create an instance of a given template.
	 */
	public static class CopyOperation implements CopyContext {
		private final ChildCreation childCreation;

		private final AttributeCopy attributeCopy;

		private final Postprocessing _postprocess;

		/**
		 * Mapping from template object to instance object.
		 */
		private final Map<Wrapper, Wrapper> instanceByTemplate = new HashMap<>();

		private CopyContext.Phase phase;

		/**
		 * Creates a {@link CopyOperation}.
		 * 
		 * @param childCreationMapping
		 *        Map of template element types to child creation operations.
		 * @param attributeStorageMapping
		 *        See {@link #attributeCopy}.
		 * @param postprocess
		 *        See {@link #_postprocess}
		 */
		public CopyOperation(Map<String, ChildCreation> childCreationMapping,
				Mapping<String, Mapping<? super String, AttributeStorage>> attributeStorageMapping,
				Postprocessing postprocess) {
			this.childCreation = new DispatchingChildCreation(childCreationMapping);
			this.attributeCopy = new AttributeCopy(attributeStorageMapping);
			this._postprocess = postprocess;
		}

		/**
		 * Generates a complete copy of the given template underneath the given instance parent.
		 */
		Wrapper copy(Wrapper instanceParent, StructuredElement template) {
			// Preloads the template subtree so the traversal does not load objects one at a time;
			// the context is closed after the POLISH phase.
			PreloadContext context = SubtreeLoader.load(template);
			try {
				this.phase = CopyContext.Phase.CLONE;
				// Every instance must exist before LINK, otherwise references to later siblings or
				// ancestors could not be mapped to their copies.
				Wrapper result = copyStructure(instanceParent, template);

				this.phase = CopyContext.Phase.LINK;
				copyReferences();

				this.phase = CopyContext.Phase.POLISH;
				postprocess();

				return result;
			} finally {
				// Closed also when a phase fails.
				context.close();
			}
		}

		/**
		 * Post processes the complete instance project.
		 */
		private void postprocess() {
			// HashMap iteration order is unspecified, so postprocessing must not depend on the
			// order in which objects are visited.
			for (Map.Entry<Wrapper, Wrapper> entry : instanceByTemplate.entrySet()) {
				Wrapper template = entry.getKey();
				Wrapper instance = entry.getValue();
				_postprocess.process(this, template, instance);
			}
		}

		/**
		 * Recursively copies the children of the given template node and attaches them to the
		 * instance corresponding to the given parent.
		 */
		private Wrapper copyStructure(Wrapper parent, StructuredElement template) {
			Wrapper instance = childCreation.instantiate(parent, template);
			// A null instance prunes the whole template subtree, and no mapping entry is made for
			// it.
			if (instance != null) {
				Wrapper templateValues = template;
				// In the CLONE phase only CLONE storages act, for example milestone dates, which
				// may refer to objects that are not copied yet.
				attributeCopy.copyAttributeValues(this, templateValues, instance);

				// Recorded before the children are copied, so a child's CLONE storages can already
				// map references to this ancestor.
				instanceByTemplate.put(templateValues, instance);

				for (StructuredElement templateChild : template.getChildren()) {
					copyStructure(instance, templateChild);
				}
			}
			return instance;
		}

		private void copyReferences() {
			for (Map.Entry<Wrapper, Wrapper> entry : instanceByTemplate.entrySet()) {
				Wrapper template = entry.getKey();
				Wrapper instance = entry.getValue();
				attributeCopy.copyAttributeValues(this, template, instance);
			}
		}

		@Override
		public Phase getPhase() {
			return phase;
		}

		@Override
		public Object getInstanceValue(TLStructuredTypePart templateAttribute, Object templateValue) {
			// Each collection element is mapped individually, so a collection mixing copied and
			// uncopied objects stays consistent.
			if (templateValue instanceof Collection) {
				Collection<?> templateCollection = (Collection<?>) templateValue;
				Collection<Object> result = createCollection(templateCollection);
				for (Object templateEntry : templateCollection) {
					result.add(getValueReplacement(templateAttribute, templateEntry));
				}
				return result;
			} else {
				return getValueReplacement(templateAttribute, templateValue);
			}
		}

		private Collection<Object> createCollection(Collection<?> sample) {
			// Lists keep their order; any other collection becomes a set, so equal mapped elements
			// collapse.
			if (sample instanceof List) {
				return new ArrayList<>(sample.size());
			} else {
				return CollectionUtil.newSet(sample.size());
			}
		}

		protected Object getValueReplacement(TLStructuredTypePart templateAttribute, Object templateValue) {
			// Template objects found in the map are swapped for their instances; all other values,
			// such as dates, are shared as they are.
			if (instanceByTemplate.containsKey(templateValue)) {
				return instanceByTemplate.get(templateValue);
			} else {
				return templateValue;
			}
		}

	}

	/**
	 * Storage for an issue's activities: the mapped activities are added to the instance issue one
	 * by one, in the LINK phase.
	 */
	public static class IssueActivitiesAttribute extends SimpleAttributeStorage {

		public IssueActivitiesAttribute() {
			super(CopyContext.Phase.LINK);
		}

		/**
		 * @param instanceValue the Collection of {@link Activity} instances
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void setValue(Wrapper instance, Object instanceValue) {
			Collection<Activity> theActivities = (Collection<Activity>) instanceValue;
			TLIssue theIssue = (TLIssue) instance;
			// A null collection adds nothing; existing activities of the issue are kept.
			if (theActivities != null) {
				for (Activity theActivity : theActivities) {
					theIssue.addActivity(theActivity);
				}
			}
		}
	}

	/**
	 * Storage that sets both the date and the forecast date of the instance milestone to the
	 * template date, in the CLONE phase.
	 */
	public static class MilestoneDateAttribute extends SimpleAttributeStorage {

		public MilestoneDateAttribute() {
			super(CopyContext.Phase.CLONE);
		}

		@Override
		protected void setValue(Wrapper instance, Object instanceValue) {
			Date date = (Date) instanceValue;
			AbstractMilestone milestone = (AbstractMilestone) instance;
			milestone.setDate(date);
			milestone.setForecastDate(date);
		}
	}

	/**
	 * Storage that writes the template end date into the instance's existing end milestone as both
	 * date and forecast date.
	 */
	public static class ProjectEndAttribute extends SimpleAttributeStorage {

		public ProjectEndAttribute() {
			super(CopyContext.Phase.CLONE);
		}

		@Override
		protected void setValue(Wrapper instance, Object instanceValue) {
			Date date = (Date) instanceValue;
			// The end milestone must already exist on the instance, which holds during CLONE since
			// the project element was just created.
			AbstractMilestone endMilestone = (AbstractMilestone) ((AbstractProjectElement) instance).getEndMilestone();
			endMilestone.setDate(date);
			endMilestone.setForecastDate(date);
		}
	}

	/**
	 * Storage that writes the template start date into the instance's existing start milestone as
	 * both date and forecast date.
	 */
	public static class ProjectStartAttribute extends SimpleAttributeStorage {

		public ProjectStartAttribute() {
			super(CopyContext.Phase.CLONE);
		}

		@Override
		protected void setValue(Wrapper instance, Object instanceValue) {
			Date date = (Date) instanceValue;
			AbstractMilestone startMilestone = (AbstractMilestone) ((AbstractProjectElement) instance).getStartMilestone();
			startMilestone.setDate(date);
			startMilestone.setForecastDate(date);
		}
	}

	/**
	 * Storage that is active in one phase only, maps the template value to its instance
	 * counterpart and passes the result to a custom setter.
	 */
	public static abstract class SimpleAttributeStorage extends AttributeStorage  {
		private final CopyContext.Phase phase;

		public SimpleAttributeStorage(CopyContext.Phase phase) {
			this.phase = phase;
		}

		@Override
		public void store(CopyContext context, Wrapper instance, Wrapper template,
				TLStructuredTypePart templateAttribute) {
			if (context.getPhase() != phase) {
				return;
			}
			// No existence or derived check is made here, unlike DefaultAttributeStorage;
			// subclasses set values through their own methods.
			Object templateValue = template.getValue(templateAttribute.getName());
			Object instanceValue = context.getInstanceValue(templateAttribute, templateValue);
			setValue(instance, instanceValue);
		}

		protected abstract void setValue(Wrapper instance, Object theValue);
	}

	public static InstantiateTemplate INSTANCE = null;
	
	static{
		// The class to instantiate is taken from the "className" property, with this class itself
		// as the default.
		Properties properties = XMLProperties.getInstance().getProperties(InstantiateTemplate.class);
		String className = properties.getProperty("className");
		try {
			// A configuration failure stops class initialization, so every later use of this class
			// fails as well.
			INSTANCE = ConfigUtil.getNewInstanceWithClassDefault(InstantiateTemplate.class,className,className,InstantiateTemplate.class); 
		} catch (ConfigurationException e) {
			throw new RuntimeException(e);
		}				
	}
	public static Wrapper instantiateProject(CopyOperation copy, StructuredElement template) {
		// Template copies always go directly below the root of the "projElement" structure.
		StructuredElementFactory projectFactory = StructuredElementFactory.getInstanceForStructure("projElement");
		StructuredElement projectRoot = projectFactory.getRoot();
		return copy.copy(projectRoot, template);
	}
	public Postprocessing getPostprocessing() {
		return NoPostprocessing.INSTANCE;
	}

	/**
	 * Configuration of {@link ChildCreation} operations for each possible node type.
	 */
	public Map<String, ChildCreation> getChildCreationMap() {
		return getDefaultChildCreationMap();
	}

	protected Map<String, ChildCreation> getDefaultChildCreationMap() {
		// Keys are template element type names; values create the matching instance. Template
		// names differ from instance names, for example "SubProject" is created as type
		// "Subproject".
		Map<String, ChildCreation> defaultMap = new MapBuilder()
			.put("Project", getProjectChildCreation("Project"))

			.put("SubProject", getProjectChildCreation("Subproject"))

			.put("WorkPackage", getProjectChildCreation("Workpackage"))

			.put("Order", getProjectChildCreation("Order"))

			.put("Milestone", new ConfiguredChildCreation(
				new StructureInstantiation("Milestones", "Milestone"),
				new ContainerAttributeLinkage("msRange")))

			.put("Activity", new ConfiguredChildCreation(
				new StructureInstantiation("RiskItems", "Activity"),
				getActivityHolderLinkage()))

			.put("Issue", new ConfiguredChildCreation(
				new StructureInstantiation("RiskItems", "Issue"),
				getIssueHolderLinkage()))

			.put("AssignedGoal", new AssignedGoalCreation())

			.put("StartMilestone", new ConfiguredChildCreation(
				new StartMilestoneInstantiation(),
				new DoNothingLinkage()))
				
			.put("EndMilestone", new ConfiguredChildCreation(
				new EndMilestoneInstantiation(),
				new DoNothingLinkage()))

			.toMap();
		return defaultMap;
	}

	protected ChildCreation getProjectChildCreation(TLClass aType) {
		return new ProjectChildCreation(aType);
	}

	protected ChildCreation getProjectChildCreation(String typeName) {
		// The type is resolved in module "projElement" when the map is built, so a missing type
		// shows up only when the creation is used.
		return new ProjectChildCreation((TLClass) TLModelUtil.findType("projElement",
				typeName));
	}

	protected LinkOperation getActivityHolderLinkage() {
		return new ActivityHolderLinkage();
	}

	protected LinkOperation getIssueHolderLinkage() {
		return new IssueHolderLinkage();
	}

	/**
	 * Configuration for the attribute value copy procedure.
	 */
	public Mapping<String, Mapping<? super String, AttributeStorage>> getAttributeStorageMapping() {
		return getDefaultAttributeStorageMapping();
	}

	protected Mapping<String, Mapping<? super String, AttributeStorage>> getDefaultAttributeStorageMapping() {
		// Types without an entry fall back to copying every attribute in LINK; listed types fall
		// back to LINK for attributes not named.
		MapMapping<String, Mapping<? super String, AttributeStorage>> defaultMapping = new MapMapping<>(
				new MapBuilder()

				.put("projectTemplate.Project", new MapMapping<>(
						new MapBuilder()

						.put("templateBaseDate", new IgnoredAttribute())

						.put("templateOwners", new IgnoredAttribute())

						.put("templateDescription", new IgnoredAttribute())

						.toMap(), new ConstantMapping<String, AttributeStorage>(
								new DefaultAttributeStorage(CopyContext.Phase.LINK))))

				.put("projectTemplate.All", new MapMapping<>(
						new MapBuilder()

						.put("startDate", new ProjectStartAttribute())

						.put("endDate", new ProjectEndAttribute())

						.toMap(), new ConstantMapping<String, AttributeStorage>(
								new DefaultAttributeStorage(CopyContext.Phase.LINK))))

				.put("projectTemplate.Milestone", new MapMapping<>(
						new MapBuilder()

						.put("date", new MilestoneDateAttribute())

						.toMap(), new ConstantMapping<String, AttributeStorage>(
								new DefaultAttributeStorage(CopyContext.Phase.LINK))))

				.put("projectTemplate.Issue", new MapMapping<>(
						new MapBuilder()

						.put("activities", new IssueActivitiesAttribute())

						.toMap(), new ConstantMapping<String, AttributeStorage>(
								new DefaultAttributeStorage(CopyContext.Phase.LINK))))

				.toMap(),
				new ConstantMapping<String, Mapping<? super String, AttributeStorage>>(
						new ConstantMapping<String, AttributeStorage>(
								new DefaultAttributeStorage(CopyContext.Phase.LINK))));

		return defaultMapping;
	}

}
