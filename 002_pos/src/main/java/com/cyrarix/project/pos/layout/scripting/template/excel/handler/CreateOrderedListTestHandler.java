/*
 * Creates classification lists from spreadsheet actions and stores a localized name for each. The
 * "typ" column gives the list type by its German display label. ListTypeFormat translates that
 * label into the technical type through a lazily built label-to-type map, and falls back to
 * "Classification" when the cell is empty. executeWithCommit looks the list up by name in a lazily
 * filled cache of all existing lists. Only when none exists does it create one through the
 * "CreateNewList" command, add it to the cache and save its I18N name entry.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.col.BidiHashMap;
import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.admin.component.EditListComponent;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelChecker;
import com.cyrarix.model.util.TLModelNamingConvention;
import com.cyrarix.util.Resources;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.BidiMap;

/**
 * {@link CommittingExcelActionOp} creating a {@link FastList} with its I18N name entry.
 */
public class CreateOrderedListTestHandler<C extends CreateOrderedListTestHandler.CreateConfig>
		extends CommittingExcelActionOp<C> {

	/**
	 * Parameter of an {@link Action}.
	 * 
	 * @see ExcelActionOp.ExcelAction
	 */
	public interface CreateConfig extends ExcelActionOp.ExcelAction {

		@Override
		ListConfig getParameters();
	}

	/** Configuration sub-section defining a {@link EditListComponent.NewListCommandHandler}. */
	public interface ListConfig extends ExcelChecker.I18NConfig {

		/**
		 * List name.
		 * 
		 * @see FastList#getName()
		 */
		@Name("name")
		String getName();

		/**
		 * List type.
		 * 
		 * @see FastList#getListType()
		 */
		@Format(ListTypeFormat.class)
		@Name("typ")
		String getListType();
	}

	/** {@link Formatter} for selecting a {@link FastList} type from a given role name. */
	public static class ListTypeFormat extends AbstractConfigurationValueProvider<String> {

		/**
		 * Singleton {@link CreateOrderedListTestHandler.ListTypeFormat} instance.
		 */
		public static final ListTypeFormat INSTANCE = new ListTypeFormat();

		/**
		 * Maps German label to technical list type; it is built once per format instance and never
		 * refreshed.
		 */
		private BidiMap<String, String> listTypeMap;

		public ListTypeFormat() {
			super(String.class);
		}

		@Override
		public String getValueNonEmpty(String propertyName, CharSequence propertyValue) throws ConfigurationException {
			// An unknown label raises ConfigurationException naming both the offending value and
			// the property.
			String result = getListTypes().get(propertyValue.toString());
			if (result == null) {
				throw new ConfigurationException(
					"Unknown list type '" + propertyValue + "' for property '" + propertyName + "'.");
			}
			return result;
		}

		@Override
		public String getSpecificationNonNull(String configValue) {
			// In the reverse direction, a technical type without a label raises the unchecked
			// ConfigurationError.
			String result = getListTypes().getKey(configValue);
			if (result == null) {
				throw new ConfigurationError("Unknown technical list type '" + configValue + "'.");
			}
			return result;
		}

		private BidiMap<String, String> getListTypes() {
			if (listTypeMap == null) {
				// Labels are always read from the "deDE" resources, whatever the current locale,
				// so spreadsheets must use the German labels.
				Resources theResources = Resources.getInstance("deDE");
				listTypeMap = new BidiHashMap<>();
				for (String theType : FastList.getAllListTypes()) {
					// If two types share a label, the later put replaces the earlier mapping in
					// the BidiMap.
					listTypeMap.put(theResources.getString(I18NConstants.SELECT.key(theType)), theType);
				}
			}
			return listTypeMap;
		}

		@Override
		protected String getValueEmpty(String propertyName) throws ConfigurationException {
			// An empty cell yields the default "Classification" instead of null or an error.
			return defaultValue();
		}

		@Override
		public String defaultValue() {
			return "Classification";
		}

	}

	/**
	 * Maps list name to list. It stays null until getFastList first fills it; executeWithCommit
	 * calls getFastList before it adds to the map.
	 */
	private Map<String, FastList> orderedLists;

	/**
	 * Creates a new {@link CreateOrderedListTestHandler} for running tests.
	 */
	public CreateOrderedListTestHandler(InstantiationContext context, C config) {
		super(context, config);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		ListConfig theParam = getConfig().getParameters();

		String theName = theParam.getName();
		// An existing list with this name is returned untouched, and no new I18N entry is saved
		// for it.
		FastList theResult = getFastList().get(theName);
		if (theResult == null) {
			String theType = theParam.getListType();
			// A missing type aborts with IllegalArgumentException before any command runs.
			if (theType == null) {
				throw new IllegalArgumentException("Given type is unknown!");
			}
			EditListComponent.NewListCommandHandler theHandler =
				(EditListComponent.NewListCommandHandler) getCommandHandler("CreateNewList");
			// Throws ClassCastException if the command registered under "CreateNewList" is not a
			// NewListCommandHandler.
			theResult = theHandler.createFastList(theName, null, false, theType);
			// Caching the new list lets a later action in the same run with the same name reuse it
			// instead of creating a duplicate.
			orderedLists.put(theName, theResult);
			// Create I18N Name entry in properties
			ExcelChecker.saveI18N(TLModelNamingConvention.resourceKey(theResult), theParam);
		}
		return theResult;
	}

	protected Map<String, FastList> getFastList() {
		if (orderedLists == null) {
			orderedLists = new HashMap<>();
			for (FastList theList : FastList.getAllLists()) {
				// Only non-null entries pass this instanceof test.
				if (theList instanceof FastList) {
					orderedLists.put(theList.getName(), theList);
				}
			}
		}
		return orderedLists;
	}
}
