// Stand-in for the host framework: the interface that performers with configuration values implement (the project names its own keys).
package com.cyrarix.extensions.ewe.model.configuration;

public interface PerformerConfConstants {
	// The project's performers define the keys they read.
}
