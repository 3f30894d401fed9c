// Stand-in for the host framework: a raw entry read from a risk item storage.
package com.cyrarix.risk.base.indi;

public class RiskItemStorageEntry {

}
