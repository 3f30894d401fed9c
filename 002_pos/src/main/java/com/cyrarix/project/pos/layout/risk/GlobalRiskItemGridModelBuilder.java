package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RiskItemGridModelBuilder} which collects all risk items in the system of the element
 * types displayed by the grid.
 */
public class GlobalRiskItemGridModelBuilder extends RiskItemGridModelBuilder {

    /**
     * The only available instance.
     */
    public static final GlobalRiskItemGridModelBuilder INSTANCE = new GlobalRiskItemGridModelBuilder();

    /**
     * Sole constructor.
     */
    protected GlobalRiskItemGridModelBuilder() {
        super();
    }

    @Override
    public Object getModel(Object businessModel, LayoutComponent aComponent) {
        List<RiskItem> theResult = new ArrayList<>();
        RiskItemFactory theFactory = RiskItemFactory.getInstance();
        // The component must be a GridComponent, or the cast fails. The result holds the items of
        // every element type the grid displays, taken in the order of those names.
        for (String theType : ((GridComponent) aComponent).getElementNames()) {
            theResult.addAll(theFactory.getAllRiskItems(theType, false));
        }
        return theResult;
    }

}
