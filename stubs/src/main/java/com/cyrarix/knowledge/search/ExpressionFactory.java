// Stand-in for the host framework: builds search expressions that are evaluated over the in-memory knowledge base.
package com.cyrarix.knowledge.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;

public class ExpressionFactory {

	/** All objects of the table or model class of the given name (without sub classes). */
	public static SetExpression allOf(String typeName) {
		return new TypeSet(typeName, false);
	}

	/** All objects of the table or model class of the given name or of one of its sub classes. */
	public static SetExpression anyOf(String typeName) {
		return new TypeSet(typeName, true);
	}

	/** The objects of the given set for which the given expression is {@link Boolean#TRUE}. */
	public static SetExpression filter(SetExpression set, Expression condition) {
		return new SetExpression() {
			@Override
			public List<KnowledgeObject> eval(KnowledgeBase kb) {
				List<KnowledgeObject> result = new ArrayList<>();
				for (KnowledgeObject object : set.eval(kb)) {
					if (Boolean.TRUE.equals(condition.eval(object))) {
						result.add(object);
					}
				}
				return result;
			}
		};
	}

	/** The value of the given attribute of an object. */
	public static Expression attribute(String typeName, String attribute) {
		return new Expression() {
			@Override
			public Object eval(KnowledgeObject object) {
				return object.getAttributeValue(attribute);
			}
		};
	}

	/** The object referenced by the given attribute of an object (as its identity). */
	public static Expression reference(String typeName, String attribute) {
		return new Expression() {
			@Override
			public Object eval(KnowledgeObject object) {
				return identity(object.getAttributeValue(attribute));
			}
		};
	}

	/** A constant value. */
	public static Expression literal(Object value) {
		return new Expression() {
			@Override
			public Object eval(KnowledgeObject object) {
				return value;
			}
		};
	}

	/** Whether both expressions have equal values (objects compared by their identity). */
	public static Expression eqBinary(Expression left, Expression right) {
		return new Expression() {
			@Override
			public Object eval(KnowledgeObject object) {
				return Boolean.valueOf(Objects.equals(identity(left.eval(object)), identity(right.eval(object))));
			}
		};
	}

	/** Whether the value of the given expression is one of the given values. */
	public static Expression inLiteralSet(Expression expression, Collection<?> values) {
		Set<Object> identities = new HashSet<>();
		for (Object value : values) {
			identities.add(identity(value));
		}
		return new Expression() {
			@Override
			public Object eval(KnowledgeObject object) {
				return Boolean.valueOf(identities.contains(identity(expression.eval(object))));
			}
		};
	}

	/** Orders objects by the value of the given expression (nulls first). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Comparator<KnowledgeObject> order(Expression expression) {
		return (a, b) -> {
			Object va = expression.eval(a);
			Object vb = expression.eval(b);
			if (va == null || vb == null) {
				return va == null ? (vb == null ? 0 : -1) : 1;
			}
			if (va instanceof Comparable && va.getClass().isInstance(vb)) {
				return ((Comparable) va).compareTo(vb);
			}
			return va.toString().compareTo(vb.toString());
		};
	}

	/** A search for the objects of the given set. */
	public static <T> RevisionQuery<T> queryUnresolved(SetExpression search) {
		return new RevisionQuery<>(search, null);
	}

	/** A search for the objects of the given set in the given order. */
	public static <T> RevisionQuery<T> queryUnresolved(SetExpression search, Comparator<KnowledgeObject> order) {
		return new RevisionQuery<>(search, order);
	}

	/** Persistent objects and their wrappers are compared by their identity. */
	static Object identity(Object value) {
		if (value instanceof KnowledgeItem) {
			return ((KnowledgeItem) value).tId();
		}
		if (value instanceof TLObject) {
			return ((TLObject) value).tId();
		}
		return value;
	}

	private static final class TypeSet extends SetExpression {

		private final String _typeName;

		private final boolean _withSubtypes;

		TypeSet(String typeName, boolean withSubtypes) {
			_typeName = typeName;
			_withSubtypes = withSubtypes;
		}

		@Override
		public List<KnowledgeObject> eval(KnowledgeBase kb) {
			List<KnowledgeObject> result = new ArrayList<>();
			for (KnowledgeObject object : ((DBKnowledgeBase) kb).getAllObjects()) {
				if (object.isInstanceOf(_typeName) || matches(object.getType(), new HashSet<>())) {
					result.add(object);
				}
			}
			return result;
		}

		private boolean matches(TLClass type, Set<TLClass> seen) {
			if (type == null || !seen.add(type)) {
				return false;
			}
			if (_typeName.equals(type.getName())) {
				return true;
			}
			if (_withSubtypes) {
				for (TLClass generalization : type.getGeneralizations()) {
					if (matches(generalization, seen)) {
						return true;
					}
				}
			}
			return false;
		}

	}

}
