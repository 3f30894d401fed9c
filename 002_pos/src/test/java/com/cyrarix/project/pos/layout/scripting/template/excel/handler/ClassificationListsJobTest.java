package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelChecker;
import com.cyrarix.project.pos.PosStart;

/**
 * Job A6 "classification lists": scripted rows create a list and an element of it with their
 * texts, once per name.
 */
@DisplayName("Job: classification lists")
class ClassificationListsJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a list and its element are created with their texts; rows repeating a name change nothing")
	void listAndElement() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		FastList list = (FastList) ScriptRow.run(store, CreateOrderedListTestHandler.class, null,
			"name", "A6 Colours", "typ", "", "de", "Farben", "en", "Colours");
		Object sameList = ScriptRow.run(store, CreateOrderedListTestHandler.class, null,
			"name", "A6 Colours", "de", "Andere");
		FastListElement red = (FastListElement) ScriptRow.run(store, CreateFastListElementTestHandler.class, "A6 Colours",
			"name", "a6.red", "de", "Rot", "en", "red");
		Object sameRed = ScriptRow.run(store, CreateFastListElementTestHandler.class, "A6 Colours",
			"name", "a6.red", "de", "Anders");

		assertSame(list, sameList);
		assertEquals("Classification", list.getListType());
		assertEquals(1, FastList.getAllLists().stream().filter(l -> "A6 Colours".equals(l.getName())).count());
		assertEquals(Map.of("de", "Farben", "en", "Colours"), ExcelChecker.getSavedI18N(ResKey.legacy("A6 Colours")));
		assertSame(red, sameRed);
		assertEquals(List.of(red), list.elements());
		assertEquals(Map.of("de", "Rot", "en", "red"), ExcelChecker.getSavedI18N(ResKey.legacy("a6.red")));
	}
}
