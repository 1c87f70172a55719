package com.minelix.connectcommon.model.agent.devicedefinitions;

/**
 * One choice of a selection property: its string key and raw value, offered only where
 * optionAvailable's property holds its value, with an optional alert shown when it is picked.
 */
public class DevicePropertyDefinitionSelectionValue {
	public String key;
	public int value;
	public OptionAvailable optionAvailable;
	public Alert alert;

	public static class OptionAvailable {
		public DevicePropertyKey propertyKey;
		public Long propertyValue;
	}

	public static class Alert {
		public String title;
		public String body;
	}
}
