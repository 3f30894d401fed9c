/*
 * Shows a matrix whose rows are the org-unit tree below the component's model and whose columns
 * are the projects that have at least one member of those units as a resource. Each cell holds the
 * number of the row unit's own members in that project. A nonzero count is a command that opens
 * the configured dialog listing person, project element and function; a zero count is a read-only
 * text field. createFormContext builds, in order, the tree model, the project columns, the
 * per-node fields stored in formMembers, and a lazily built table declaration. createNodeGroup
 * hands those fields to the form tree when it creates each row. Setting a new model or becoming
 * invisible discards the form context and the declaration so that both are rebuilt.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.contact.orgunit.OrganizationRoot;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.layout.form.FormGroupAccessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.AbstractFormMember;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.ValueWithErrorControlProvider;
import com.cyrarix.layout.form.treetable.DefaultTreeTableImageProvider;
import com.cyrarix.layout.form.treetable.component.FixedTreeTableRenderer;
import com.cyrarix.layout.form.treetable.component.ScrollPositionModel;
import com.cyrarix.layout.form.treetable.component.StructureEditTreeControl;
import com.cyrarix.layout.form.treetable.component.TableDeclarationProvider;
import com.cyrarix.layout.form.treetable.component.ViewportStateConverter;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.structure.DefaultLayoutData;
import com.cyrarix.layout.structure.FixedFlowLayoutControl;
import com.cyrarix.layout.structure.FlowLayoutControl;
import com.cyrarix.layout.structure.InlineLayoutControlProvider;
import com.cyrarix.layout.structure.LayoutControl;
import com.cyrarix.layout.structure.LayoutControlAdapter;
import com.cyrarix.layout.structure.LayoutControlProvider;
import com.cyrarix.layout.structure.OrientationAware;
import com.cyrarix.layout.table.control.IndexViewportState;
import com.cyrarix.layout.table.display.ViewportState;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.DefaultStructureTreeUIModel;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeNodeResourceProvider;
import com.cyrarix.layout.tree.model.TreeModelEvent;
import com.cyrarix.layout.tree.model.TreeModelListener;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.DefaultColumnDeclaration;
import com.cyrarix.layout.tree.renderer.DefaultTableDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.layout.tree.renderer.TreeTableRenderer;
import com.cyrarix.mig.html.DefaultSingleSelectionModel;
import com.cyrarix.mig.html.HTMLUtil;
import com.cyrarix.mig.html.I18NResourceProvider;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.SelectionModel;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProjectRoot;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Component to display the org units with it members in a matrix with projects.
 */
public class POSOrgUnitMatrixComponent extends FormComponent implements TreeModelListener, NodeGroupInitializer,
		ScrollPositionModel {
    
	/**
	 * Configuration interface definition for the component {@link POSOrgUnitMatrixComponent}.
	 */
    public interface Config extends FormComponent.Config {

		/** Name for configuration item the {@link #getOrgUnitMatrixDialog()}. */
        String ORG_UNIT_MATRIX_DIALOG = "orgUnitMatrixDialog";
        
        /** Name for configuration item the {@link #getOrgUnitMatrixDialogComponent()}. */
        String ORG_UNIT_MATRIX_DIALOG_COMPONENT = "orgUnitMatrixDialogComponent";
		
		/**
		 * Whether the root node is visible or not.
		 */
		@Name("rootVisible")
		@BooleanDefault(value = true)
		boolean getRootVisible();
		
		/**
		 * Comma-separated list of all columns.
		 */
		@Name("columns")
		@StringDefault("default")
		String getColumns();
		
		/**
		 * Specifies the rendering name for a cell in the tree column.
		 * 
		 * @see com.cyrarix.layout.form.treetable.component.StructureEditTreeControl.NodeControl 
		 */
		@Name("nodeResourceProvider")
		@InstanceDefault(TLTreeNodeResourceProvider.class)
		@InstanceFormat
		ResourceProvider getNodeResourceProvider();
		
		/**
		 * The {@link Accessor} used by the {@link #getNodeResourceProvider() node resource provider} to
		 * get values from the node (which are used to look up the respective label).
		 * 
		 * @see com.cyrarix.layout.form.treetable.component.StructureEditTreeControl.NodeControl 
		 */
		@Name("nodeAccessor")
		@InstanceDefault(FormGroupAccessor.class)
		@InstanceFormat
		Accessor getNodeAccessor();

		/**
		 * custom header renderer
		 */
		@Name("headerRenderer")
		@InstanceFormat
		Renderer<?> getHeaderRenderer();
		
		/**
		 * The provider for the input controls of the matrix cells.
		 */
		@Name("controlProvider")
		@InstanceDefault(ValueWithErrorControlProvider.class)
		@InstanceFormat
		ControlProvider getControlProvider();
		
        /**
		 * Reference to the dialog opened for a matrix cell.
		 */
		@Mandatory
		@Name(ORG_UNIT_MATRIX_DIALOG)
		ComponentName getOrgUnitMatrixDialog();

        /**
         * Reference to the component within the dialog which displays the members of a matrix cell.
         */
		@Mandatory
		@Name(ORG_UNIT_MATRIX_DIALOG_COMPONENT)
		ComponentName getOrgUnitMatrixDialogComponent();
    }
    
	/**
	 * Layout provider that renders the component's form tree as the only child of a vertical flow
	 * layout.
	 */
	public static class OrgUnitMatrixLayoutControlProvider extends InlineLayoutControlProvider {

		public OrgUnitMatrixLayoutControlProvider(InstantiationContext context,
				InlineLayoutControlProvider.Config configuration) {
			super(context, configuration);
		}
		
		@Override
		public LayoutControl createLayoutControl(LayoutControlProvider.Strategy strategy,
				LayoutComponent businessComponent) {
			// The tree sits in a fixed vertical flow whose single child is the adapter built
			// below.
			FlowLayoutControl resultControl = new FixedFlowLayoutControl(OrientationAware.Orientation.VERTICAL);
			LayoutControlAdapter tree =
				new LayoutControlAdapter(new HTMLFragmentImplementation((POSOrgUnitMatrixComponent) businessComponent));
			// The adapter listens for invalidation of the business component, so the matrix is
			// redrawn after the component invalidates, for example in becomingInvisible.
			tree.listenForInvalidation(businessComponent);
			tree.setConstraint(DefaultLayoutData.DEFAULT_CONSTRAINT);
			resultControl.addChild(tree);
			return resultControl;
		}
		
		/**
		 * Fragment that looks up the form tree on every write instead of holding it, because the
		 * form context is removed and recreated whenever the model changes.
		 */
		private class HTMLFragmentImplementation implements HTMLFragment {
			
			private final POSOrgUnitMatrixComponent component;

			private HTMLFragmentImplementation(POSOrgUnitMatrixComponent component) {
				this.component = component;
			}
			
			@Override
			public void write(DisplayContext context, TagWriter out) throws IOException {
				FormContext formContext = this.component.getFormContext();
				// Fetches the member by the name the tree was registered under in
				// createTreeTableModel, so it always gets the tree of the current form context.
				FormMember theMember = formContext.getMember(ORG_UNIT_MATRIX);
				new StructureEditTreeControl((FormTree) theMember, this.component).write(context, out);
			}
		}
	}
	
	/**
	 * Tree member of the current form context; it is replaced each time createTreeTableModel runs
	 * and is null until then.
	 */
	private FormTree formTree;
	private final String columns;
	private final boolean rootVisible;
	private final ResourceProvider nodeResourceProvider;
	private final Accessor nodeAccessor;
	/**
	 * Either the configured header renderer or, when none is configured, an
	 * OrgUnitMatrixHeaderRenderer.
	 */
	private final Renderer<Object> headerRenderer;
	private final ControlProvider controlProvider;
	/**
	 * Cached declaration built by getTableDeclaration; it is reset to null when the model changes
	 * or the component becomes invisible so that it is rebuilt from new columnObjects.
	 */
	private TableDeclaration tableDeclaration;
	/**
	 * Projects shown as matrix columns, in the order in which they appear below POSProjectRoot;
	 * they are recomputed in createTreeTableModel.
	 */
	List<AbstractProjectElement> columnObjects = new ArrayList<AbstractProjectElement>();
	/**
	 * Viewport of the table, reset in becomingVisible and converted to and from IndexViewportState
	 * by the scroll position methods.
	 */
	private ViewportState _tableViewportState;
	/**
	 * Cell fields per row, keyed first by the org unit of the row node and then by column name;
	 * createNodeGroup reads it when the form tree builds a row.
	 */
	private Map<Object, Map<String, AbstractFormMember>> formMembers;

	private static final String ORG_UNIT_MATRIX = "OrgUnitMatrix";

	/**
	 * Configured column name which is expanded to one column per project.
	 */
	private static final String COLUMN_PROJECTS = "projects";

	/** Name of the column which displays the row object. */
	public static final String COLULMN_SELF = "_self";

	/** ID of the column where any specific element is displayed*/
	public static final String COLUMN_ELEMENT = "element";

	/** ID of the column where any specific function is displayed*/
	public static final String COLUMN_FUNCTION = "function";
	
	/**
	 * Default column size.
	 */
	public static final String DEFAULT_COLUMN_SIZE = "200px";
	
	/**
	 * Size of the project columns within the matrix.
	 */
	public static final String PROJECTS_COLUMN_SIZE = "150px";
	
	/**
	 * Style to apply for table cells.
	 */
	public static final String CENTER_ALIGN_STYLE = "text-align: center;";
	
	/**
	 * The XML attribute name for column declaration.
	 */
	private static final String XML_ATTRIBUTE_COLUMNS = "columns";

	/**
	 * The XML attribute name for visibility of the root element.
	 */
	private static final String XML_ATTRIBUTE_ROOT_VISIBLE = "rootVisible";

	/**
	 * The XML attribute name to mark the class name of the resource provider.
	 */
	private static final String XML_ATTRIBUTE_NODE_RESOURCE_PROVIDER = "nodeResourceProvider";

	/**
	 * The XML attribute name to mark the class name of the accessor provider.
	 */
	private static final String XML_ATTRIBUTE_NODE_ACCESSOR = "nodeAccessor";

	/**
	 * The XML attribute name to mark the class name of the renderer.
	 */
	private static final String XML_ATTRIBUTE_HEADER_RENDERER = "headerRenderer";

	/**
	 * Prefix for columns in the resources.
	 */
	private static final String PREFIX_COLUMN = "column.";

	/**
	 * A key for the custom ControlProvider of this component.
	 */
	private static final String XML_ATTRIBUTE_CONTROL_PROVIDER = "controlProvider";

	/**
	 * A String that is used to separate the name of the type and a unique
	 * identifier of the represented wrapper object.
	 */
	private static final String TYPE_SEPARATOR = "$";

	/**
	 * Creates a new {@link POSOrgUnitMatrixComponent}.
	 */
	public POSOrgUnitMatrixComponent(InstantiationContext context, Config aConfig) throws ConfigurationException {
		super(context, aConfig, null);
		rootVisible = aConfig.getRootVisible();
		columns = aConfig.getColumns();
		nodeResourceProvider = aConfig.getNodeResourceProvider();
		nodeAccessor = aConfig.getNodeAccessor();
		// The configured renderer is made generic so that it fits Renderer<Object>; without a
		// configured one the inner header renderer is used.
		headerRenderer =
			aConfig.getHeaderRenderer() != null ? aConfig.getHeaderRenderer().generic()
				: new OrgUnitMatrixHeaderRenderer();
		controlProvider = aConfig.getControlProvider();
	}

	@Override
	public FormContext createFormContext() {
		// The tree member is added to the context before it is returned, so the layout fragment
		// can find it by name.
		FormContext theContext = new FormContext(this);
		createTreeTableModel(theContext);
		return theContext;
	}

	private void createTreeTableModel(FormContext theContext) {
		// The tree model is built before formMembers is reset so that a fresh map is filled for
		// every new form context.
		TLTreeModel applicationModel = createTreeModel();
		this.formMembers = new HashMap<>();

		DefaultStructureTreeUIModel treeUIModel = new DefaultStructureTreeUIModel(applicationModel, rootVisible);
		// The component listens to its own UI model so that handleTreeUIModelEvent can move the
		// selection.
		treeUIModel.addTreeModelListener(this);
		treeUIModel.setExpandAll(true);
		
		this.formTree = new FormTree(ORG_UNIT_MATRIX, getResPrefix(), treeUIModel, this);

		// Columns must be computed before getTableDeclaration runs below, because the declaration
		// expands the "projects" column from columnObjects. Without a model there are no project
		// columns and no cell fields.
		Object theModel = getModel();
		if (theModel != null) {
			columnObjects = createColumnObjects((StructuredElement) theModel);
			// Fields are created starting at the root of the application model, recursing over the
			// whole tree.
			createFormFields((DefaultMutableTLTreeNode) getFormTree().getTreeApplicationModel().getRoot(),
				columnObjects);
		} else {
			columnObjects = new ArrayList<AbstractProjectElement>();
		}
		TreeTableRenderer renderer = createTreeTableRenderer(getTableDeclaration());
		formTree.setTreeRenderer(renderer);
		theContext.addMember(formTree);
	}

	private TLTreeModel createTreeModel() {
		// An empty tree model is used unless the model is a StructuredElement, which
		// createTreeTableModel relies on when it casts the model.
		DefaultMutableTLTreeModel treeModel = new DefaultMutableTLTreeModel();
		Object actualObject = getModel();
		if (actualObject instanceof StructuredElement) {
			treeModel = new DefaultMutableTLTreeModel((new OrgUnitMatrixTreeBuilder()), actualObject);
		}
		return treeModel;
	}

	private List<AbstractProjectElement> createColumnObjects(StructuredElement theModel) {
		// Collects the model and all its descendants, so projects are chosen by members of the
		// whole subtree even though each row counts only its own unit.
		List<StructuredElement> selectedOrgUnitAndChilds = new ArrayList<>();
		getStructuredElementChilds(theModel, selectedOrgUnitAndChilds);

		List<AbstractProjectElement> allProjectsContainingOrgUnitMembers = new ArrayList<>();
		getAllProjectsContainingOrgUnitMembers(selectedOrgUnitAndChilds, allProjectsContainingOrgUnitMembers);

		return allProjectsContainingOrgUnitMembers;
	}

	/**
	 * Only direct children of POSProjectRoot are examined, and only AbstractProjectElement ones
	 * are kept. A project is added once, as soon as any of the units' members is found among its
	 * resources.
	 */
	protected void getAllProjectsContainingOrgUnitMembers(List<StructuredElement> orgUnits,
			List<AbstractProjectElement> allProjectsContainingOrgUnitMembers) {
		Set<PersonContact> theOrgUnitsMembers = getOrgUnitMembers(orgUnits);
		List<? extends StructuredElement> allProjects = POSProjectRoot.getInstance().getChildren();
		for (StructuredElement theElt : allProjects) {
			if (theElt instanceof AbstractProjectElement) {
				List<Resource> thePSPMembers = ResourceResolver.getInstance().getAllResources((AbstractProjectElement) theElt);
				for (PersonContact theContact : theOrgUnitsMembers) {
					if (thePSPMembers.contains(theContact)) {
						allProjectsContainingOrgUnitMembers.add((AbstractProjectElement) theElt);
						// Stops after the first matching member so the same project is not added
						// twice.
						break;
					}
				}
			}
		}
	}

	/**
	 * Gathers the members, boss and second boss of every POSOrgUnit in the list; other element
	 * types add nothing. The set removes duplicates, so a person who is both boss and member is
	 * counted once; an empty or non-unit list gives an empty set.
	 */
	protected Set<PersonContact> getOrgUnitMembers(List<StructuredElement> orgUnits) {
		// iterate over all orgUnits
		Set<PersonContact> theOrgUnitMembers = new HashSet<>();
		for (StructuredElement theOrgUnit : orgUnits) {
			if (theOrgUnit instanceof POSOrgUnit) {
				Set<PersonContact> orgUnitMembers = (Set<PersonContact>) theOrgUnit.getValue("member");
				for (PersonContact personContact : orgUnitMembers) {
					// the member set may contain null
					if (personContact != null) {
						theOrgUnitMembers.add(personContact);
					}
				}
				// Boss and second boss count as members for the matrix even when they are not in
				// the member set.
				PersonContact boss = (PersonContact) theOrgUnit.getValue("boss");
				if (boss != null) {
					theOrgUnitMembers.add(boss);
				}
				PersonContact scdBoss = (PersonContact) theOrgUnit.getValue("secondBoss");
				if (scdBoss != null) {
					theOrgUnitMembers.add(scdBoss);
				}
			}
		}
		return theOrgUnitMembers;
	}

	/**
	 * Pre-order walk that adds the element itself before its descendants, so the list is never
	 * empty and starts with the given element.
	 */
	private void getStructuredElementChilds(StructuredElement theElement, List<StructuredElement> allElements) {
		List<? extends StructuredElement> theChilds = theElement.getChildren();
		allElements.add(theElement);
		for (StructuredElement child : theChilds) {
			getStructuredElementChilds(child, allElements);
		}
	}

	private TreeTableRenderer createTreeTableRenderer(TableDeclaration aTableDeclaration) {
		return new FixedTreeTableRenderer(DefaultTreeTableImageProvider.INSTANCE, aTableDeclaration, 1);
	}

	/**
	 * Post-order recursion: the children's fields are made before those of the node itself. Only
	 * nodes whose business object is an OrgUnitAll get an entry in formMembers.
	 */
	private <N extends DefaultMutableTLTreeNode> void createFormFields(N aNode, List<AbstractProjectElement> columnObjects) {
		List<? extends DefaultMutableTLTreeNode> children = aNode.getChildren();
		for (Iterator<? extends DefaultMutableTLTreeNode> it = children.iterator(); it.hasNext();) {
			createFormFields(it.next(), columnObjects);
		}
		

		Object businessObject = aNode.getBusinessObject();
		if (businessObject instanceof OrgUnitAll) {
			Map<String, AbstractFormMember> fields = createFormFieldsFor(columnObjects, (OrgUnitAll) businessObject);
			formMembers.put(businessObject, fields);
		}
	}

	private Map<String, AbstractFormMember> createFormFieldsFor(List<AbstractProjectElement> columnObjects,
			OrgUnitAll selectedOrgUnit) {
		Map<String, AbstractFormMember> formFields = new HashMap<>();
		// needed to check if element has no members
		Set<PersonContact> orgUnitMembers = getOrgUnitMembers(Arrays.<StructuredElement> asList(selectedOrgUnit));
		
		// check if there are organizational members.
		if (!orgUnitMembers.isEmpty()) {
			// One field per column project. For example, if two members of the unit are resources
			// of a project, memberCount is 2 and the cell becomes a command labelled "2".
			for (int i = 0; i < columnObjects.size(); i++) {
				AbstractProjectElement theProjectElement = columnObjects.get(i);
				int memberCount = 0;
				Set<PersonContact> membersOfPSPElementAndOrgUnit = new HashSet<>();
				// Membership is tested against the resources of the project itself, while the
				// dialog rows below cover the project and every element beneath it.
				List<Resource> projectElementMembers =
					ResourceResolver.getInstance().getAllResources(theProjectElement);
				for (PersonContact member : orgUnitMembers) {
					if (projectElementMembers.contains(member)) {
						membersOfPSPElementAndOrgUnit.add(member);
						// memberCount always equals the size of the set, because orgUnitMembers is
						// already free of duplicates.
						memberCount++;
					}
				}
				List<OrgUnitMatrixDialogElement> dialogElementsList = new ArrayList<>();
				List<StructuredElement> allPSPElements = new ArrayList<>();
				getStructuredElementChilds(theProjectElement, allPSPElements);
				Set<TLStructuredTypePart> attributesForResource;
				// Builds one dialog row for each combination of counted person, project element in
				// the subtree and attribute linking them. A person holding two attributes on the
				// project and one on a sub-element yields three rows but adds one to the count.
				for (PersonContact contact : membersOfPSPElementAndOrgUnit) {
					if (contact instanceof Resource) {
						for (StructuredElement element : allPSPElements) {
							if (element instanceof AbstractProjectElement) {
								attributesForResource =
									ResourceResolver.getInstance().getAttributesForResource(
										(Resource) contact,
										(AbstractProjectElement) element);
								for (TLStructuredTypePart attribute : attributesForResource) {
									// The function column of the dialog shows the label of the
									// attribute that ties the person to the element.
									String function = MetaLabelProvider.INSTANCE.getLabel(attribute);
									OrgUnitMatrixDialogElement dialogElement =
										new OrgUnitMatrixDialogElement(contact, function, (AbstractProjectElement) element);
									dialogElementsList.add(dialogElement);
								}
							}
						}
					}

				}
				// The field is stored under the project's column name, which matches the column
				// names of the table declaration.
				createFormField(theProjectElement, dialogElementsList, memberCount, formFields);
			}
		}
		return formFields;
	}

	private void createFormField(AbstractProjectElement theProjectElement,
			List<OrgUnitMatrixDialogElement> dialogElementsList, int memberCount,
			Map<String, AbstractFormMember> formFields) {
		// Uses the same naming as getResolvedColumns, which is what ties each field to its column.
		String columnName = getColumnName(theProjectElement);
		if (memberCount > 0) {
			CommandField commandField = createCommandField(dialogElementsList, columnName, memberCount);
			formFields.put(columnName, commandField);
		} else {
			// A zero count cannot open a dialog, so it is shown as plain text instead of a
			// command.
			StringField stringField = createStringField(columnName, memberCount);
			formFields.put(columnName, stringField);
		}
	}

	private StringField createStringField(String columnName, int memberCount) {
		StringField stringField =
			new FormFieldHelper().createStringField(columnName, Integer.valueOf(memberCount), null, null,
				true);
		// Transient fields only display counts and hold no value to store.
		stringField.setTransient(true);
		stringField.setTooltip(Resources.getInstance().getString(getResPrefix().key("MemberCount")));
		return stringField;
	}

	private CommandField createCommandField(List<OrgUnitMatrixDialogElement> dialogElementsList, String columnName,
			int memberCount) {
		// The dialog and its member component are both mandatory configuration entries, so they
		// are set whenever the component was built from its Config.
		Config config = (Config) getConfig();
		Command theExecutable = new OpenOrgUnitMatrixDialogOpener(this, config.getOrgUnitMatrixDialog(),
			config.getOrgUnitMatrixDialogComponent(), dialogElementsList);
		CommandField commandField = FormFactory.newCommandField(columnName, theExecutable);
		// The command's label is the member count, so the cell reads like the text cells of empty
		// projects.
		commandField.setLabel(String.valueOf(memberCount));
		commandField.setTransient(true);
		commandField.setTooltip(Resources.getInstance().getString(getResPrefix().key("MemberCount")));
		return commandField;
	}

	@Override
	public void createNodeGroup(FormTree aTree, FormGroup aNodeGroup, Object aNode) {
		// Rows whose business object is null get no fields; every other row's fields are looked up
		// by the business object stored by createFormFields.
		Object theOrgUnit = ((TLTreeNode) aNode).getBusinessObject();
		if (theOrgUnit != null) {
			aNodeGroup.addMembers(formMembers.get(theOrgUnit).values());
		}
	}

	private FormTree getFormTree() {
		return formTree;
	}

	private ResourceProvider getNodeResourceProvider() {
		return nodeResourceProvider;
	}

	private Accessor getNodeAccessor() {
		return nodeAccessor;
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		// Dropping the form context and the cached declaration makes the next access rebuild tree,
		// columns and fields for the new model.
		removeFormContext();
		this.tableDeclaration = null;
	}

	public String getTableView() {
		return ORG_UNIT_MATRIX;
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Accepts an org unit or the organization root.
		return anObject instanceof POSOrgUnit || anObject instanceof OrganizationRoot;
	}

	@Override
	public void handleTreeUIModelEvent(TreeModelEvent evt) {
		// Reacts only to one event type. When a node on the path from the selection up to the root
		// is affected, the selection moves up to that node.
		if (evt.getType() == 4) {
			DefaultMutableTLTreeNode selected = getSelection();
			if (selected != null) {
				DefaultMutableTLTreeNode node = (DefaultMutableTLTreeNode) evt.getNode();
				if (formTree.getTreeModel().createPathToRoot(selected).contains(node)) {
					setSelection(node);
				}
			}
		}
	}

	private DefaultMutableTLTreeNode getSelection() {
		// Yields null before any form tree exists or when the tree has no single-selection model.
		SelectionModel selectionModel = formTree == null ? null : formTree.getSelectionModel();
		if (selectionModel instanceof DefaultSingleSelectionModel) {
			return (DefaultMutableTLTreeNode) ((DefaultSingleSelectionModel) selectionModel).getSingleSelection();
		}

		return null;
	}

	private void setSelection(DefaultMutableTLTreeNode selected) {
		if (formTree == null) {
			return;
		}

		SelectionModel selectionModel = formTree.getSelectionModel();
		if (selected == null) {
			selectionModel.clear();
		} else {
			selectionModel.setSelected(selected, true);
			// After selecting, every ancestor is expanded so that the selected row is visible.
			setDisplayed(selected);
		}
	}

	private void setDisplayed(DefaultMutableTLTreeNode node) {
		if (node == null) {
			return;
		}

		TreeUIModel treeModel = formTree.getTreeModel();
		DefaultMutableTLTreeNode parent = (DefaultMutableTLTreeNode) node.getParent();
		// Walks up to the root, expanding each parent; the node itself is left as it is.
		while (parent != null) {
			treeModel.setExpanded(parent, true);
			parent = (DefaultMutableTLTreeNode) parent.getParent();
		}
	}
	
	/**
	 * Returns the {@link TableDeclaration} of the table to display. The table
	 * declaration is created lazily from the current column objects.
	 */
	public TableDeclaration getTableDeclaration() {
		if (tableDeclaration == null) {
			tableDeclaration = getTableDeclarationProvider().getTableDeclaration();
		}
		return tableDeclaration;
	}

	/**
	 * A new provider is created on each call; it reads the component's current columns,
	 * columnObjects and renderers.
	 */
	private TableDeclarationProvider getTableDeclarationProvider() {
		return new OrgUnitTableDeclarationProvider();
	}
	
	/**
	 * A wrapped column object becomes the type name, "$" and the external form of its identifier,
	 * for example "T" + "$" + the identifier; getColumnObject takes such a name apart again. Other
	 * objects use toString.
	 */
	private String getColumnName(Object columnObject) {
		if (columnObject instanceof Wrapper) {
			String koType = ((Wrapper) columnObject).tTable().getName();
			return koType + TYPE_SEPARATOR
				+ IdentifierUtil.toExternalForm(KBUtils.getWrappedObjectName((Wrapper) columnObject));
		}
		return columnObject.toString();
	}
	
	public Renderer<Object> getHeaderRenderer() {
		return headerRenderer;
	}
	
	/**
	 * The provider to use for rendering input controls in body.
	 * 
	 * @return Not null.
	 */
	public ControlProvider getControlProvider(String column) {
		// Returns the same configured provider whatever column is given.
		return controlProvider;
	}
	
	/**
	 * Resolves the object for the given column name.
	 */
	public static Object getColumnObject(String columnName) {
		// The reverse of getColumnName. A name without "$" is returned unchanged; otherwise the
		// text before the first "$" is the type and the rest is the identifier from which the
		// wrapper is resolved.
		if ("default".equals(columnName)) {
			return columnName;
		} else {
			int index = columnName.indexOf(TYPE_SEPARATOR);
			if (index < 0) {
				return columnName;
			}
			String koType = columnName.substring(0, index);
			columnName = columnName.substring(index + TYPE_SEPARATOR.length());
			return WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(columnName), koType);
		}
	}

	@Override
	protected void becomingInvisible() {
		// Invalidation makes the layout redraw, and the dropped context and declaration are
		// rebuilt when the component is shown again.
		removeFormContext();
		invalidate();
		this.tableDeclaration = null;
		super.becomingInvisible();
	}
	
	@Override
	protected void becomingVisible() {
		super.becomingVisible();
		// Every time the component becomes visible it starts from a new, default viewport.
		this._tableViewportState = new ViewportState();
	}
	
	@Override
	public void setScrollPosition(IndexViewportState scrollPosition) {
		// The conversion depends on the column names of the current declaration, which is built
		// first if needed.
		this._tableViewportState = ViewportStateConverter.getViewportState(scrollPosition, getTableDeclaration().getColumnNames(), 1);
	}
	
	@Override
	public IndexViewportState getScrollPosition() {
		return ViewportStateConverter.getIndexViewportState(this._tableViewportState, getTableDeclaration().getColumnNames());
	}
	
	/**
	 * Renders column headers: project columns by the wrapped object's own resource without a link,
	 * and every other column through an internationalised label looked up under the "column."
	 * prefix of the component.
	 */
	public class OrgUnitMatrixHeaderRenderer implements Renderer<Object> {

		protected final Renderer<Object> defaultRenderer =
			(Renderer<Object>) ResourceRenderer
				.newResourceRenderer(new I18NResourceProvider(getResPrefix().append(PREFIX_COLUMN)));

		public OrgUnitMatrixHeaderRenderer() {
		}

		@Override
		public void write(DisplayContext context, TagWriter out, Object value) throws IOException {
			if (value instanceof String) {
				// Column names are resolved back to objects, so only names built by getColumnName
				// lead to a Wrapper.
				Object columnObject = getColumnObject((String) value);
				if (columnObject instanceof Wrapper) {
					ResourceRenderer.NO_LINK_INSTANCE.write(context, out, columnObject);
				} else if ("default".equals(columnObject)) {
					defaultRenderer.write(context, out, value);
				} else {
					defaultRenderer.write(context, out, value);
				}
			} else {
				defaultRenderer.write(context, out, value);
			}
		}

	}

	/**
	 * Builds the table declaration from the configured column list, expanding the "projects" entry
	 * into one column per entry of columnObjects.
	 */
	public class OrgUnitTableDeclarationProvider implements TableDeclarationProvider {

		public List<String> getColumns() {
			// The comma-separated config value is split in order; the default config yields just
			// "default".
			return StringServices.toList(columns, ',');
		}

		public String getColumnSize(String aColumn) {
			// The "default" column is 200px wide and every other column 150px.
			if ("default".equals(aColumn)) {
				return DEFAULT_COLUMN_SIZE;
			}
			return PROJECTS_COLUMN_SIZE;

		}

		@Override
		public TableDeclaration getTableDeclaration() {
			DefaultTableDeclaration tableDec =
				new DefaultTableDeclaration(getResPrefix(), MetaResourceProvider.INSTANCE);
			ResourceProvider theNodeResourceProvider = getNodeResourceProvider();
			tableDec.setResourceProvider(theNodeResourceProvider);
			Accessor theNodeAccessor = getNodeAccessor();
			tableDec.setAccessor(theNodeAccessor);
			Renderer<Object> theHeaderRenderer = getHeaderRenderer();
			// For example, the config "default,projects" with two column projects gives three
			// columns: "default" followed by the two project column names.
			for (String column : getResolvedColumns(columnObjects)) {
				DefaultColumnDeclaration columnDeclaration = null;
				if ("default".equals(column)) {
					// Only the "default" column is built without the cell control provider and
					// centring that the project columns get.
					columnDeclaration = new DefaultColumnDeclaration(0);
				} else {
					columnDeclaration = new DefaultColumnDeclaration(1);
					columnDeclaration.setControlProvider(POSOrgUnitMatrixComponent.this.getControlProvider(column));
					columnDeclaration.setStyle(HTMLUtil.appendStyle(columnDeclaration.getStyle(),
						CENTER_ALIGN_STYLE));
				}
				columnDeclaration.setWidth(getColumnSize(column));
				columnDeclaration.setHeaderType(4);

				columnDeclaration.setHeaderRenderer(theHeaderRenderer);
				tableDec.addColumnDeclaration(column, columnDeclaration);
			}

			// A header row is shown only if a header renderer exists, which the constructor
			// ensures.
			tableDec.setHasHeader(theHeaderRenderer != null);
			return tableDec;
		}

		private List<String> getResolvedColumns(List<AbstractProjectElement> columnObjects) {
			List<String> configuredColumns = getColumns();
			List<String> resolvedColumns = new ArrayList<>();
			for (String column : configuredColumns) {
				// Expands "projects" in place, so the project columns appear where that entry
				// stands in the configuration; other entries are kept as written.
				if (COLUMN_PROJECTS.equals(column)) {
					for (AbstractProjectElement columnObject : columnObjects) {
						resolvedColumns.add(getColumnName(columnObject));
					}

				} else {
					resolvedColumns.add(column);
				}
			}

			return resolvedColumns;
		}

	}


	/**
	 * A person which is member of a project element, together with its function
	 * there, as shown in the org unit matrix dialog.
	 */
	public static class OrgUnitMatrixDialogElement {

		private PersonContact personContact;

		private String function;

		private AbstractProjectElement element;

		public OrgUnitMatrixDialogElement(PersonContact aPersonContact, String aFunction,
				AbstractProjectElement anElement) {
			personContact = aPersonContact;
			function = aFunction;
			element = anElement;
		}

		public PersonContact getPersonContact() {
			return personContact;
		}

		public String getFunction() {
			return function;
		}

		public AbstractProjectElement getElement() {
			return element;
		}
	}
	
	/**
	 * Builds the dialog's table rows from the dialog elements held by the dialog component; it is
	 * used through the shared INSTANCE.
	 */
	public static class OrgUnitMatrixDetailModelBuilder implements ListModelBuilder {

		public static final OrgUnitMatrixDetailModelBuilder INSTANCE = new OrgUnitMatrixDetailModelBuilder();

		private OrgUnitMatrixDetailModelBuilder() {
			// singleton instance
		}

		@Override
		public Object getModel(Object businessModel, LayoutComponent aComponent) {
			// Each dialog element becomes one row map with the person under "_self", the project
			// element under "element" and the function label under "function".
			List<Map<String, Object>> theResult = new ArrayList<>();
			if (aComponent instanceof OrgUnitMatrixDialogComponent) {
				List<OrgUnitMatrixDialogElement> theDialogMembers =
					((OrgUnitMatrixDialogComponent) aComponent).getTableMembers();

				for (OrgUnitMatrixDialogElement dialogElement : theDialogMembers) {
					Map<String, Object> rowMap = new HashMap<>();
					rowMap.put(COLULMN_SELF, dialogElement.getPersonContact());
					
					rowMap.put(COLUMN_ELEMENT, dialogElement.getElement());
					rowMap.put(COLUMN_FUNCTION, dialogElement.getFunction());

					theResult.add(rowMap);
				}
				return theResult;
			}
			// Components that are not OrgUnitMatrixDialogComponent get null instead of a list.
			return null;
		}

		@Override
		public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
			// Only models that are OrgUnitAll are accepted.
			return aModel instanceof OrgUnitAll;
		}

		@Override
		public boolean supportsListElement(LayoutComponent aComponent, Object anObject) {
			return true;
		}

		@Override
		public Object retrieveModelFromListElement(LayoutComponent aComponent, Object anObject) {
			// Rows are never mapped back to a model; this always returns null.
			return null;
		}
	}

}
