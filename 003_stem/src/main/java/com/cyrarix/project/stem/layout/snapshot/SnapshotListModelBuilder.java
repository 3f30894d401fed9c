package com.cyrarix.project.stem.layout.snapshot;

import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;
import com.cyrarix.project.stem.snapshot.SnapshotWrapper;

/**
 * Model builder that returns all instances of Snapshot
 */
public class SnapshotListModelBuilder implements ListModelBuilder {

	/** Singleton instance. */
	public static final SnapshotListModelBuilder INSTANCE = new SnapshotListModelBuilder();

	private SnapshotListModelBuilder() {
		// Singleton
	}

	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		// Always returns every snapshot, whatever business model is given.
		return SnapshotFactory.getInstance().getAllWrappersFor("Snapshot");
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		/* There exists no model for viewing all snapshots. Therefore the ListModelBuilder is
		 * applicable only to the null model. */
		return aModel == null;
	}

	@Override
	public Object retrieveModelFromListElement(LayoutComponent aComponent, Object aAnObject) {
		// List elements are never turned back into a model.
		return null;
	}

	@Override
	public boolean supportsListElement(LayoutComponent aComponent, Object aObject) {
		return aObject instanceof SnapshotWrapper;
	}

}
