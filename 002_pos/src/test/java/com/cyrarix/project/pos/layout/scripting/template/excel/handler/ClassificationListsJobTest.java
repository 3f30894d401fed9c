/*
 * Checks that spreadsheet-style rows, run through ExcelScriptRunner with one shared
 * GlobalVariableStore, create a classification list and one of its elements, each with German and
 * English texts. Two list rows and two element rows carry the same name. The test asserts that
 * each repeat returns the identical object and that the first texts remain.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.util.Resources;

/**
 * Job A6 "classification lists": scripted rows create a list and an element of it with their
 * texts, once per name.
 */
@DisplayName("Job: classification lists")
class ClassificationListsJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once, before the test; the list registry and resource bundles below are read only
		// after it.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a list (of the default type) and its element are created with their texts; rows repeating a name change nothing")
	void listAndElement() throws Exception {
		// None of the four rows puts its result into the store, yet the element rows still find
		// the list.
		GlobalVariableStore store = new GlobalVariableStore();
		FastList list = (FastList) ExcelScriptRunner.run(store, CreateOrderedListTestHandler.class.getName(), null,
			"name", "A6 Colours", "de", "Farben", "en", "Colours");
		Object sameList = ExcelScriptRunner.run(store, CreateOrderedListTestHandler.class.getName(), null,
			"name", "A6 Colours", "de", "Andere");
		// The element rows name the list by its German text.
		FastListElement red = (FastListElement) ExcelScriptRunner.run(store, CreateFastListElementTestHandler.class.getName(), "Farben",
			"name", "a6.red", "de", "Rot", "en", "red");
		// This repeat names the list by its name instead of its German text, and its German text
		// "Anders" must not replace "Rot", as the last assertion shows.
		Object sameRed = ExcelScriptRunner.run(store, CreateFastListElementTestHandler.class.getName(), "A6 Colours",
			"name", "a6.red", "de", "Anders");

		assertSame(list, sameList);
		assertEquals("Classification", list.getListType());
		// The count runs over every list in the running system, so it is exactly one only while
		// nothing else creates a list named "A6 Colours".
		assertEquals(1, FastList.getAllLists().stream().filter(l -> "A6 Colours".equals(l.getName())).count());
		assertEquals("Colours", Resources.getInstance("en").getString(FastListElementLabelProvider.labelKey(list)));
		assertSame(red, sameRed);
		assertEquals(List.of(red), list.elements());
		assertEquals(List.of("Rot", "red"), List.of(Resources.getInstance("de").getString(FastListElementLabelProvider.labelKey(red)),
			Resources.getInstance("en").getString(FastListElementLabelProvider.labelKey(red))));
	}
}
