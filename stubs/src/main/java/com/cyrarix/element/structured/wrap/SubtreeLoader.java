// Stand-in for the host framework: collects the elements of a subtree ahead of use (all elements are in memory already).
package com.cyrarix.element.structured.wrap;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.model.export.PreloadContext;

public class SubtreeLoader {

	private final PreloadContext _context;

	private final boolean _ownContext;

	private final List<StructuredElement> _loadedNodes = new ArrayList<>();

	/** A loader with a context of its own, released by {@link #close()}. */
	public SubtreeLoader() {
		this(new PreloadContext(), true);
	}

	/** A loader that keeps what it loads in the given context. */
	public SubtreeLoader(PreloadContext aContext) {
		this(aContext, false);
	}

	private SubtreeLoader(PreloadContext aContext, boolean ownContext) {
		_context = aContext;
		_ownContext = ownContext;
	}

	/** Loads the whole subtree of the given element into a new context and returns the context. */
	public static PreloadContext load(StructuredElement aRoot) {
		PreloadContext context = new PreloadContext();
		new SubtreeLoader(context).loadTree(aRoot);
		return context;
	}

	/** Loads the given element and all its descendants. */
	public void loadTree(StructuredElement aRoot) {
		loadTree(aRoot, -1);
	}

	/**
	 * Loads the given element and its descendants down to the given depth (0: the element alone,
	 * 1: also its children, ...; a negative depth means no limit).
	 */
	public void loadTree(StructuredElement aRoot, int aDepth) {
		if (aRoot != null) {
			load(aRoot, 0, aDepth);
		}
	}

	private void load(StructuredElement anElement, int aLevel, int aDepth) {
		if (_loadedNodes.contains(anElement)) {
			return;
		}
		_loadedNodes.add(anElement);
		_context.keepAlive(anElement);
		if (aDepth >= 0 && aLevel >= aDepth) {
			return;
		}
		for (StructuredElement child : anElement.<StructuredElement> getChildren()) {
			load(child, aLevel + 1, aDepth);
		}
	}

	/** Loads the attribute values of the loaded elements; they are in memory already. */
	public void loadValues() {
		// Nothing to load.
	}

	/** The elements loaded so far, parents before their children. */
	public List<StructuredElement> getLoadedNodes() {
		return new ArrayList<>(_loadedNodes);
	}

	/** Releases the loaded elements (and the context if this loader made it). */
	public void close() {
		_loadedNodes.clear();
		if (_ownContext) {
			_context.close();
		}
	}
}
