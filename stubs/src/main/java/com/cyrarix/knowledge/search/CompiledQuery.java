// Stand-in for the host framework: a prepared search for the objects of one table that refer to a given object.
package com.cyrarix.knowledge.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.basic.col.CloseableIterator;
import com.cyrarix.dob.meta.MOReference;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.model.TLObject;

public class CompiledQuery<E> {

	private final DBKnowledgeBase _kb;

	private final MOStructure _table;

	private final List<MOReference> _references;

	private final Class<E> _resultType;

	/**
	 * A search for the objects of the given table whose given references point to the object of
	 * the arguments.
	 */
	public CompiledQuery(DBKnowledgeBase kb, MOStructure table, List<MOReference> references, Class<E> resultType) {
		_kb = kb;
		_table = table;
		_references = references;
		_resultType = resultType;
	}

	/** The objects found for the given arguments. */
	public List<E> search(RevisionQueryArguments arguments) {
		List<E> result = new ArrayList<>();
		KnowledgeObject target = arguments.getObject();
		Revision revision = arguments.getRevision();
		for (KnowledgeObject object : _kb.getAllKnowledgeObjects(_table.getName())) {
			KnowledgeObject state = revision == null ? object : object.getHistoricObject(revision);
			if (state == null) {
				continue;
			}
			for (MOReference reference : _references) {
				if (refersTo(state.getAttributeValue(reference.getName()), target)) {
					result.add(_resultType.cast(state));
					break;
				}
			}
		}
		return result;
	}

	/** The objects found for the given arguments, to be read once. */
	public CloseableIterator<E> searchStream(RevisionQueryArguments arguments) {
		Iterator<E> found = search(arguments).iterator();
		return new CloseableIterator<>() {
			@Override
			public boolean hasNext() {
				return found.hasNext();
			}

			@Override
			public E next() {
				return found.next();
			}

			@Override
			public void close() {
				// Nothing is held open.
			}
		};
	}

	private static boolean refersTo(Object value, KnowledgeObject target) {
		if (value instanceof Collection) {
			for (Object element : (Collection<?>) value) {
				if (refersTo(element, target)) {
					return true;
				}
			}
			return false;
		}
		if (value instanceof TLObject) {
			value = ((TLObject) value).tHandle();
		}
		return value instanceof KnowledgeItem && ((KnowledgeItem) value).tId() != null
			&& ((KnowledgeItem) value).tId().getObjectName().equals(target.tId().getObjectName());
	}

}
