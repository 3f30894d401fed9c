package com.cyrarix.project.pos.risk;

/**
 * Constants for risks.
 */
public interface RiskItemConstants {
    
    /**
     * Name of the risk attribute "percentcomplete".
     */
    String ATTRIBUTE_PERCENTCOMPLETE = "percentcomplete";
    
}
