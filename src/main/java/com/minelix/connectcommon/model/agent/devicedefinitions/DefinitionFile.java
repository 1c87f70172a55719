/*
 * Wraps a parsed definition file and flattens its grouped property and method definitions into
 * single lists; every getter reads the properties section, so it must be set first.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.comfonet.types.CNVersion;

import java.util.List;

public class DefinitionFile {
	public DefinitionFilePropertiesSection properties;
	public List<ZoneStateDefinition> zonestates;

	public DefinitionFile() {
	}

	/**
	 * Keeps group order, then each group's own order; nothing is sorted here.
	 */
	public List<DevicePropertyDefinition> getDefinitions() {
		return Stream.of(properties.definitionGroups)
				.flatMap(definitionGroup -> Stream.of(definitionGroup.properties))
				.collect(Collectors.toList());
	}

	public List<DeviceMethodDefinition> getMethods() {
		return Stream.of(properties.definitionGroups)
				.flatMap(definitionGroup -> Stream.of(definitionGroup.methods))
				.collect(Collectors.toList());
	}

	public CNVersion getVersion() {
		return properties.version;
	}
}
