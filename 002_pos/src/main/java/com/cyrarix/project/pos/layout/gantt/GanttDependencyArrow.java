package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.StringServices;

/**
 * The symbol of a {@link GanttDependency} in the dependency column of the 
 * gantt chart model table.
 */
public class GanttDependencyArrow {
    /**
     * If the arrow points to a successor milestone.
     */
    private final boolean isSuccessor;
    
    /**
     * If the dependency is violated.
     */
    private final boolean isViolated;
    
    /**
     * The tooltip label.
     */
    private final String tooltip;
    
    /**
     * If the dependency arrow is disabled.
     */
    private final boolean isDisabled;

    /**
     * Constructor.
     * 
     * @param isSuccessor
     *        if the arrow points to a successor milestone
     * @param isViolated
     *        is dependency violated
     * @param tooltip
     *        tooltip information
     * @param isDisabled
     *        if arrow is disabled (used to indicate no click action)
     */
    public GanttDependencyArrow(boolean isSuccessor, boolean isViolated, String tooltip, boolean isDisabled) {
        this.isSuccessor = isSuccessor;
        this.isViolated = isViolated;
        this.tooltip = tooltip;
        this.isDisabled = isDisabled;
    }

    /**
     * Getter for {@link #isSuccessor}.
     */
    public boolean isSuccessor() {
        return isSuccessor;
    }

    /**
     * Getter for {@link #isViolated}.
     */
    public boolean isViolated() {
        return isViolated;
    }

    /**
     * Getter for {@link #tooltip}.
     */
    public String getTooltip() {
        return tooltip;
    }
    
    /**
     * Getter for {@link #isDisabled}.
     */
    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * Getter for the image path to use for the arrow.
     * 
     * @return the image path.
     */
    public String getImagePath() {
        // Builds names like "/icons/dep_arrow_suc_fail_disabled.png" or
        // "/icons/dep_arrow_pre_ok.png", so each of the eight flag combinations needs its own
        // image file.
        return "/icons/dep_arrow_" 
            + (isSuccessor() ? "suc" : "pre")
            + "_" + (isViolated() ? "fail" : "ok")
            + (isDisabled() ? "_disabled" : "")
            + ".png";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        
        if (!(obj instanceof GanttDependencyArrow)) {
            return false;
        }
        
        GanttDependencyArrow arrow = (GanttDependencyArrow) obj;
        
        // The disabled flag is left out, so two arrows that differ only in being disabled are
        // equal.
        return this.isSuccessor == arrow.isSuccessor
            && this.isViolated == arrow.isViolated
            && StringServices.equals(this.tooltip, arrow.tooltip);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal arrows always get the same hash; a null
        // tooltip counts as 17.
        return 13 * (isSuccessor ? 41 : 53)
            + 7 * (isViolated ? 37 : 59)
            + 47 * (tooltip == null ? 17 : tooltip.hashCode());
    }
}
