package com.cyrarix.project.pos.layout.project.projectstructure;

import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Comparator;

/**
 * Orders {@link AbstractProjectElement}s by their {@link AbstractProjectElement#getPSPIdentifier()
 * PSP identifier}, part by part as numbers, so that "1.2.10" comes after "1.2.9" and "1.2" before
 * "1.2.1". Equal identifiers (elements of different projects) are ordered by name.
 */
public class PSPElementIdentifierComparator implements Comparator<AbstractProjectElement> {

	/** Singleton {@link PSPElementIdentifierComparator} instance. */
	public static final PSPElementIdentifierComparator INSTANCE = new PSPElementIdentifierComparator();

	private PSPElementIdentifierComparator() {
		// Singleton.
	}

	@Override
	public int compare(AbstractProjectElement element1, AbstractProjectElement element2) {
		String[] parts1 = split(element1.getPSPIdentifier());
		String[] parts2 = split(element2.getPSPIdentifier());
		int length = Math.min(parts1.length, parts2.length);
		for (int i = 0; i < length; i++) {
			int result = comparePart(parts1[i], parts2[i]);
			if (result != 0) {
				return result;
			}
		}
		if (parts1.length != parts2.length) {
			// A parent comes before its children.
			return parts1.length - parts2.length;
		}
		return WrapperNameComparator.getInstanceNullsafe().compare(element1, element2);
	}

	private static String[] split(String identifier) {
		return identifier.split("\\" + AbstractProjectElement.PSP_SEPARATOR);
	}

	private static int comparePart(String part1, String part2) {
		try {
			return Integer.compare(Integer.parseInt(part1), Integer.parseInt(part2));
		} catch (NumberFormatException ex) {
			return part1.compareTo(part2);
		}
	}

}
