package com.cyrarix.project.pos.archive;

import com.cyrarix.base.merge.MergeTreeNode;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;
import com.cyrarix.util.Utils;

import java.util.Map;

/**
 * The CommandHandler for the executable in the {@link POSArchiveProjectsComponent}.
 * Objects with set checkbox '→Ready' won't be archived but transferred to the state 'readyToArchive'.
 *
 */
public class POSExecuteArchiveProjectsCommandHandler extends AbstractCommandHandler {

	/**
	 * Config interface for {@link POSExecuteArchiveProjectsCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {

		/** Default value of {@link #getGroup()}. */
		@FormattedDefault("Delete")
		@Override
		CommandGroupReference getGroup();

	}

	/** The id of the Commandhandler. */
	public static final String COMMAND_ID = "ExecuteArchiveProjectsCommandHandler";

	/** The name of the column in the Table with CheckBox '→Archive'. */
	public static final String COLUMN_ARCHIVE = "doArchive";

	/** The name of the column in the Table with CheckBox '→Ready'. */
	public static final String COLUMN_ARCHIVABLE = "setStateToArchivable";

	/** The name of the column in the Table with the Project object. */
	public static final String COLUMN_PROJECT = "project";

	/**
	 * The Constructor.
	 */
	public POSExecuteArchiveProjectsCommandHandler(InstantiationContext context, Config config) {
		// The group defaults to "Delete" through Config, so without other configuration this
		// command is placed with delete actions.
		super(context, config);
	}

	/**
	 * Determines the columns with these predefined attributes.
	 *
	 * @param theModel
	 * 			the Tablemodel
	 *
	 * @return an Array containing the index of:<br/>
	 * 		   (0): the Project → Ready BooleanField<br/>
	 *         (1): the Project → Archive BooleanField<br/>
	 *         (2): the Project object<br/>
	 */
	private int[] getColumnIndicesForNeededColumns(TableModel theModel) {
		// Looks up columns by name, so the table can order them freely. A name that is not present
		// leaves its slot at 0, and if two columns share a name the last one wins.
		int theColumnCount = theModel.getColumnCount();

		int[] theResult = new int[3];

		for (int theCol = 0; theCol < theColumnCount; theCol++) {
			String aColName = theModel.getColumnName(theCol);
			if (COLUMN_ARCHIVABLE.equals(aColName)) {
				theResult[0] = theCol;
			} else if (COLUMN_ARCHIVE.equals(aColName)) {
				theResult[1] = theCol;
			} else if (COLUMN_PROJECT.equals(aColName)) {
				theResult[2] = theCol;
			}
		}

		return theResult;
	}

	/**
	 * For some objects there is nothing to do (project without validation) so only a small set of projects is sent to the validation algorithm.
	 *
	 * @param theProject the Project object
	 */
	private void setArchivable(POSProject theProject) {
		// A null project is skipped silently. The state changes only when both the validation and
		// the successor check in allowArchivableState pass.
		if (theProject != null && allowArchivableState(theProject)) {
			/* To change the state normally (without resetStateTransition annotation in the state-chart)
			 * we have to call the method changeState(...) directly. */
			StateManager.getManager().changeState(theProject, "project.state.readyToArchive");
		}
	}

	/**
	 * Delegate the validation-algorithm before really change the state.
	 * {@link #setArchivable(POSProject)}
	 *
	 * @param theProject the Project object to Check
	 * @return if the project successfully can get set to the readyToArchive
	 */
	static boolean allowArchivableState(POSProject theProject) {
		StateManager theStateMgr = StateManager.getManager();

		ElementState theOldState = theProject.getState();
		ElementState theNewState = theStateMgr.getState("project.state.readyToArchive");
		if (theNewState != null) {
			/* Check the partial-order rule for the new state.
			 * In this case we can not call the Method getStateValidator().validate
			 * directly because the m-s-s in close event is not yet done */
			MergeTreeNode theValidation = theStateMgr.validate(theProject, theNewState);
			// Both conditions must hold: the state validation reports no errors, and the current
			// state lists readyToArchive as a valid successor.
			if (!theValidation.hasErrors() && theOldState.isValidSuccessor(theNewState)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delegate the validation-algorithm from
	 * {@link POSArchiveProjectCommandHandler}.
	 *
	 * @param theProject the Project object to Check
	 */
	private void doArchive(POSProject theProject) {
		POSArchiveProjectCommandHandler theHandler =
			(POSArchiveProjectCommandHandler) CommandHandlerFactory.getInstance()
					.getHandler("archiveProjectCommandHandler");
		// The archive rule is checked again for each row, so a project that became non-archivable
		// after the table was shown is skipped without an error.
		if (theProject != null && allowArchive(theProject)) {
			theHandler.archiveProject(theProject, null);
		}
	}

	/**
	 * Delegate the validation-algorithm from
	 * {@link POSArchiveProjectCommandHandler}.
	 *
	 * @param theProject the Project object to Check
	 * @return if the project successfully can get Archived
	 */
	static boolean allowArchive(POSProject theProject) {
		if (ExecutableState.EXECUTABLE.equals(POSArchiveProjectCommandHandler.POSProjectArchiveRule.INSTANCE.isExecutable(theProject))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean needsConfirm() {
		// The user must confirm first, because one run can archive or change the state of many
		// projects at once.
		return true;
	}

	/**
	 * Handles the command
	 *
	 * @param   aContext
	 * 			 The display context.
	 * @param   aComponent
	 * 			 The component through which the command is executed.
	 * @param   model
	 * 			 The model for the command.
	 * @param   someArguments
	 *          Some user-defined arguments that are necessary for the execution of the command.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model, Map<String, Object> someArguments) {

		HandlerResult theResult = new HandlerResult();
		ResPrefix theErrorPrefix = aComponent.getResPrefix();

		if (aComponent instanceof TableComponent) {
			TableComponent theTable = (TableComponent) aComponent;
			TableModel theModel = theTable.getViewModel().getApplicationModel();

			// An empty or missing model returns an empty result with no error message.
			if (theModel != null && theModel.getRowCount() > 0) {
				int theRowCount = theModel.getRowCount();

				/* Determine the columns with these predefined attributes */
				int[] theFlagColumnIndices = this.getColumnIndicesForNeededColumns(theModel);
				int setArchivableColumnIdx = theFlagColumnIndices[0];
				int doArchiveColumnIdx = theFlagColumnIndices[1];
				int projectColumnIdx = theFlagColumnIndices[2];

				KnowledgeBase theBase = PersistencyLayer.getKnowledgeBase();
				// All rows share one transaction. An exception on any row jumps to the catch
				// before commit, so the commit is skipped for every row, not just the failing one.
				try (Transaction theTrans = theBase.beginTransaction()) {
					for (int theRow = 0; theRow < theRowCount; theRow++) {

						POSProject theProject = (POSProject) theModel.getValueAt(theRow, projectColumnIdx);

						/* load the boolean fields from the checkbox-column */
						BooleanField theArchivableField =
							(BooleanField) theModel.getValueAt(theRow, setArchivableColumnIdx);
						BooleanField theDoArchiveField = (BooleanField) theModel.getValueAt(theRow, doArchiveColumnIdx);

						/* load the boolean values from the boolean fields */
						boolean setArchivable = Utils.isTrue(
							(Boolean) theArchivableField.getValue());
						boolean doArchive = Utils.isTrue(
							(Boolean) theDoArchiveField.getValue());

						/* run the specific algorithms related to these checkbox values */
						if (setArchivable) {
							setArchivable(theProject);
						} else if (doArchive) {
							doArchive(theProject);
						}
					}

					theTrans.commit();
				} catch (Exception e) {
					Logger.error("Unable to store changes, commit failed.", e, this);

					/* Generate error message for the user. */
					theResult.addErrorMessage(theErrorPrefix.key("commitfailed"));

				}
			}
		} else {
			// Only table components are supported, because the checkbox values are read from the
			// table model's cells.
			theResult.addErrorMessage(theErrorPrefix.key("incompatiblecomponent"));
		}
		return theResult;
	}
}
