// Stand-in for the host framework: the resource provider for wrappers (label is the wrapper's name; link goes to a given component).
package com.cyrarix.knowledge.gui;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class WrapperResourceProvider extends AbstractResourceProvider {

	public static final WrapperResourceProvider INSTANCE = new WrapperResourceProvider();

	private final LayoutComponent _gotoComponent;

	/** A provider without links. */
	public WrapperResourceProvider() {
		this(null);
	}

	/** A provider whose links show the object in the given component. */
	public WrapperResourceProvider(LayoutComponent gotoComponent) {
		_gotoComponent = gotoComponent;
	}

	@Override
	public String getLabel(Object object) {
		return MetaLabelProvider.INSTANCE.getLabel(object);
	}

	/** The script call showing the given wrapper in the goto component; <code>null</code> if there is none. */
	@Override
	public String getLink(DisplayContext context, Object object) {
		if (_gotoComponent == null || !(object instanceof Wrapper) || ((Wrapper) object).tId() == null) {
			return super.getLink(context, object);
		}
		return "gotoObject('" + quote(String.valueOf(_gotoComponent.getName())) + "', '"
			+ quote(((Wrapper) object).tId().toString()) + "');";
	}
}
