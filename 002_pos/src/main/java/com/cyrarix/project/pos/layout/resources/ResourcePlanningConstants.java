package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.basic.col.TypedAnnotatable;

/**
 * Constants of the resource planning ({@link ResourcePlanningComponent}): the options of its
 * selectors and the markers of its fields.
 */
public interface ResourcePlanningConstants {

	/**
	 * What the rows of the planning table are.
	 */
	enum Mode {
		/** One row per resource, the values of the selected elements. */
		ELEMENT,
		/** One row per element, the values of the selected resource. */
		RESOURCE
	}

	/**
	 * What the columns of the planning table are.
	 */
	enum Level {
		/** One column per month of the selected year. */
		MONTH,
		/** One column per day of the selected month. */
		DAY,
		/** The whole duration of the elements. */
		DURATION
	}

	/**
	 * The unit the values are shown and entered in.
	 */
	enum Unit {
		/** Percent of the working time of the resource (full time equivalent). */
		FTE,
		/** Hours. */
		HOUR
	}

	/**
	 * The kind of values in the resource storage.
	 */
	enum Kind {
		/** Planned values. */
		PLAN("p");

		private final String _storageValue;

		private Kind(String storageValue) {
			_storageValue = storageValue;
		}

		/**
		 * The value of this kind in the resource storage.
		 */
		public String getStorageValue() {
			return _storageValue;
		}
	}

	/**
	 * Marks a field whose date lies outside the duration of the element.
	 */
	TypedAnnotatable.Property<Boolean> OUT_OF_RANGE = TypedAnnotatable.property(Boolean.class, "outOfRange");

	/**
	 * Marks a field whose resource is not assigned to the element.
	 */
	TypedAnnotatable.Property<Boolean> NOT_ASSIGNED = TypedAnnotatable.property(Boolean.class, "notAssigned");

}
