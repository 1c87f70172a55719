/*
 * Identifies a device method by its class, instance and method numbers.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

public class DeviceMethodKey {
	public int CRF_ClassId;
	public int CRF_InstanceId;
	public int CRF_MethodId;
	/**
	 * Transient, so serializers that honor the modifier leave productId out.
	 */
	public transient Integer productId;

	public DeviceMethodKey() {
	}
}
