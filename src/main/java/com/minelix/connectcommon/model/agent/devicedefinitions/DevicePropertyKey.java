/*
 * Identifies one property by product, hardware version, first software version and class, instance
 * and property ids, ordered in that priority by compareTo; equals treats keys comparing as 0 as
 * equal, and productId is transient, so only the enclosing group sets it.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.minelix.connectcommon.comfonet.types.CNVersion;

public class DevicePropertyKey implements Comparable<DevicePropertyKey> {
	public int CRF_ClassId;
	public int CRF_InstanceId;
	public int CRF_PropertyId;
	public int hardwareVersion;
	public CNVersion validFromSoftwareVersion;
	public transient int productId;

	public DevicePropertyKey() {
	}

	@Override
	public boolean equals (final Object other){
		return other != null
				&& other instanceof DevicePropertyKey
				&& compareTo((DevicePropertyKey) other) == 0;
    }

	@Override
	public int compareTo(DevicePropertyKey another) {
        if (productId != another.productId) {
            return productId - another.productId;
        } else if (hardwareVersion != another.hardwareVersion && hardwareVersion != 0xFF && another.hardwareVersion != 0xFF) {
            return hardwareVersion - another.hardwareVersion;
        } else if (validFromSoftwareVersion.compareTo(another.validFromSoftwareVersion) != 0) {
            return validFromSoftwareVersion.compareTo(another.validFromSoftwareVersion);
        } else if (CRF_ClassId != another.CRF_ClassId){
			return CRF_ClassId - another.CRF_ClassId;
		} else if (CRF_InstanceId != another.CRF_InstanceId){
			return CRF_InstanceId - another.CRF_InstanceId;
		} else if (CRF_PropertyId != another.CRF_PropertyId){
			return CRF_PropertyId - another.CRF_PropertyId;
		}
		return 0;
	}

	@Override
	public String toString() {
		return "DevicePropertyKey, productId:" + productId + ", classId:" + CRF_ClassId + ", instanceId:" + CRF_InstanceId + ", propertyId:" + CRF_PropertyId;
	}
}
