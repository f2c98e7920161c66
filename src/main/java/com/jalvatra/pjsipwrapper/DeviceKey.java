/*
 * A value key compared by its model and version strings, with equals, hashCode and toString all
 * built from both.
 */
package com.jalvatra.pjsipwrapper;

/**
 * A device model (lower case) and OS version, the key of per-device audio configurations; a key
 * made from the model alone stands for any version ("any").
 */
public class DeviceKey {

	private final String model;
	private final String version;

	public DeviceKey(String model) {
		this(model, "any");
	}

	public DeviceKey(String model, String version) {
		// A null model becomes "" and a null version becomes "any", so neither field is ever null
		// and equals and hashCode need no null checks.
		this.model = model == null ? "" : model;
		this.version = version == null ? "any" : version;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceKey)) {
			return false;
		}
		DeviceKey other = (DeviceKey) o;
		return model.equals(other.model) && version.equals(other.version);
	}

	@Override
	public int hashCode() {
		// Both strings feed the hash, so keys that are equal give equal hashes, as HashMap lookups
		// require.
		return model.hashCode() * 31 + version.hashCode();
	}

	@Override
	public String toString() {
		return model + "/" + version;
	}
}
