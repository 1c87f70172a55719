/*
 * Holds a definition file's version and definition groups; Gson reads definitionGroups from the
 * JSON key definitions.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefinitionFilePropertiesSection {
	public CNVersion version;
	@SerializedName("definitions")
	public List<DefinitionFilePropertyDefinitionGroup> definitionGroups;
}
