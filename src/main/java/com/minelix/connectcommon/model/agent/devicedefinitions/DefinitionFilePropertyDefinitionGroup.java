/*
 * Pushes one group's shared item, productId and productVariant into every property and method
 * definition it holds, so each definition carries them on its own after Gson builds the group.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import java.util.List;

/* package-local */ class DefinitionFilePropertyDefinitionGroup implements GsonPostDeserializableEnabler.GsonPostDeserializable {
	public DevicePropertyItem item;
	public int productId;
	public Integer productVariant;
	public List<DevicePropertyDefinition> properties;
	public List<DeviceMethodDefinition> methods;

	@Override
	public void gsonPostDeserialize() {
		// Both lists and each propertyKey and methodKey must be non-null before this runs.
		for (DevicePropertyDefinition definition : properties) {
			definition.propertyItem = item;
			definition.propertyKey.productId = productId; // Whole group gets the same product id.
			definition.productVariant = productVariant;
		}

		for (DeviceMethodDefinition definition : methods) {
			definition.propertyItem = item;
			definition.productVariant = productVariant;
			definition.methodKey.productId = productId;
		}
	}
}
