/*
 * Wraps one raw byte value from a device, identified by a key K and owned by a parent P. It reads
 * and writes the value as a signed or unsigned integer, a boolean, an enabled/available state or a
 * date, using the definition's byte length and little-endian order. The bytes sit in a
 * BehaviorRelay, so each typed signal is built from a map over it, and subscribers receive the
 * current bytes straight away. Typed setters compare against the current decoded value. When it
 * differs, they re-encode through setRawIntValue and then call addChangePropertyToDevice, so the
 * parent's property or zone-state list holds this object. setRawData and setRawIntValue change the
 * bytes without touching the parent.
 */
package com.minelix.evalvecommon.model.agent.devicedefinitions;

import com.annimon.stream.Stream;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.jakewharton.rxrelay.BehaviorRelay;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.javatuples.Pair;

import rx.Observable;

public class DeviceSpecificValue<K,P,D extends IDeviceSpecificValueDefinition> {

    /**
     * Three-state value stored as the raw integers 0, 1 and 2; fromRaw returns null for any other
     * integer, such as 3.
     */
    public enum EnabledAvailable {
        NotAvailable(0x00000000),
        Off(0x00000001),
        On(0x00000002);
        int rawValue;
        public static EnabledAvailable fromRaw(int rawValue)  {
            for (EnabledAvailable value : EnabledAvailable.values()) {
                if (value.rawValue == rawValue) {
                    return value;
                }
            }
            return null;
        }
        public int getRawValue() {
            return rawValue;
        }
        EnabledAvailable(int rawValue) {
            this.rawValue = rawValue;
        }
    };

    private K key;
    private P parent;
    private D definition;
    /**
     * Holds the current bytes. It starts as null and the constructor pushes rawData into it. Every
     * getter reads getValue(), and subscribers to dataSignal or to the typed signals see each
     * later call().
     */
    private BehaviorRelay<byte[]> rawValue = BehaviorRelay.create((byte[]) null);

    public DeviceSpecificValue(P parent, K key, D definition, byte[] rawData) {
        this.key = key;
        this.parent = parent;
        this.definition = definition;
        rawValue.call(rawData);
    }

    public byte[] rawData() {
        return rawValue.getValue();
    }

    public void setParent(P parent) {
        this.parent = parent;
    }

    // Manages signals related to this device specific value
    List<Pair<DataType,Observable>> observables = new ArrayList<>();

    // Holds the date the data changed
    private Date dateChanged;

    public Date getDateChanged() {
        return dateChanged;
    }

    public void setDateChanged(Date dateChanged) {
        this.dateChanged = dateChanged;
    }

    // Holds the date the data was received from a device
    private Date dateReceived;

    public void setDateReceived(Date dateReceived) {
        this.dateReceived = dateReceived;
    }

    public Date getDateReceived() {
        return dateReceived;
    }

    public D getDefinition() {
        return definition;
    }

    public P getParent() {
        return this.parent;
    }

    public K getKey() {
        return key;
    }

    // If this data value is implemented as a device property then adds this object as one of
    // that device's properties (it implicitly replaces any previous version of the property)
    private void addChangePropertyToDevice() {
        // The list is copied before filtering so that removals do not change the list being
        // iterated. Each entry whose key equals this key is removed, and then this object is
        // appended. The parent is cast to Device; any exception, such as a failed cast, is
        // swallowed and may leave the list partly updated.
        if (key instanceof DevicePropertyKey) {
            try {
                Stream.of(new ArrayList<>(((Device)parent).properties))
                        .filter(x -> ((DevicePropertyKey) x.key).equals(key))
                        .forEach(x -> ((Device)parent).properties.remove(x));
                ((Device)parent).properties.add(this);
            } catch (Exception e) {
                // Failed to update device properties
            }
        }
        // Same replacement for zone-state keys, with the parent cast to WriteResult and its
        // zoneStates list used.
        if (key instanceof ZoneStateKey) {
            try {
                Stream.of(new ArrayList<>(((WriteResult)parent).zoneStates))
                        .filter(x -> ((ZoneStateKey) x.key).equals(key))
                        .forEach(x -> ((WriteResult)parent).zoneStates.remove(x));
                ((WriteResult)parent).zoneStates.add(this);
            } catch (Exception e) {
                // Failed to update zone states
            }
        }
    }

    /**
     * Replaces the bytes and notifies subscribers only when the content differs (Arrays.equals
     * treats two nulls as equal). Unlike setData, it never updates the parent's lists.
     */
    public void setRawData(byte[] data) {
        if (!Arrays.equals(rawValue.getValue(), data)) {
            rawValue.call(data);
        }
    }

    public byte[] data() {
        return rawValue.getValue();
    }

    /**
     * Same content check as setRawData, but a real change also registers this object in the
     * parent's list.
     */
    public void setData(byte[] data) {
        if (!Arrays.equals(rawValue.getValue(), data)) {
            rawValue.call(data);
            addChangePropertyToDevice();
        }
    }

    /**
     * Decodes the stored bytes as a signed integer of getCRF_ValueLength bytes. With no bytes, a
     * DevicePropertyDefinition's valueDefault is returned instead. An empty array, or a length
     * other than 1, 2 or 4, gives null.
     */
    private Long rawIntValue() {
        if (rawValue.getValue() == null) {
            // If we don't have a value but do have a default then return it so it can be used
            if (definition != null && definition instanceof DevicePropertyDefinition
                    && ((DevicePropertyDefinition) definition).valueDefault != null) {
                return ((DevicePropertyDefinition) definition).valueDefault.longValue();
            }
            return null;
        }
        if (definition == null || !(definition instanceof IDeviceSpecificValueDefinition)) {
            return null;
        }
        if (rawValue.getValue().length > 0) {
            // Truncates data depending on the valueLength and converts to long
            IDeviceSpecificValueDefinition dsv = ((IDeviceSpecificValueDefinition)definition);
            int valueLength = dsv.getCRF_ValueLength();
            // Only the first valueLength bytes are decoded; any bytes after them are ignored.
            byte[] tempArray = new byte[valueLength];
            System.arraycopy(rawValue.getValue(), 0, tempArray, 0, valueLength);
            ByteBuffer bb = ByteBuffer.wrap(tempArray);
            // Little-endian, so bytes {0x34, 0x12} with length 2 decode to 0x1234, which is 4660.
            bb.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) bb).position(0);
            // The casts keep the sign: bytes {0xFE, 0xFF} with length 2 read as the short -2, so
            // the Long is -2 and not 65534. uintValue removes the sign.
            if (valueLength == 1) {
                return (long) ((byte)bb.get());
            }
            if (valueLength == 2) {
                return (long) ((short)bb.getShort());
            }
            if (valueLength == 4) {
                return (long) ((int)bb.getInt());
            }
            return null;
        }
        return null;
    }

    /**
     * Encodes value into a new little-endian array of the definition's length, keeping only the
     * low 1, 2 or 4 bytes; for example, 300 with length 1 stores 0x2C (44). A null value, a
     * definition that is not a DevicePropertyDefinition, or any other length stores null instead.
     * It always pushes and never updates the parent; the typed setters do the change check and the
     * parent update.
     */
    public void setRawIntValue(Long value) {
        if (value != null && definition != null && definition instanceof DevicePropertyDefinition &&
                (((DevicePropertyDefinition) definition).CRF_ValueLength == 1 ||
                        ((DevicePropertyDefinition) definition).CRF_ValueLength == 2 ||
                        ((DevicePropertyDefinition) definition).CRF_ValueLength == 4)) {
            byte[] data = new byte[((DevicePropertyDefinition) definition).CRF_ValueLength];
            ByteBuffer bb = ByteBuffer.wrap(data);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            if (((DevicePropertyDefinition) definition).CRF_ValueLength == 1) {
                bb.put(value.byteValue());
            }
            else if (((DevicePropertyDefinition) definition).CRF_ValueLength == 2) {
                bb.putShort(value.shortValue());
            }
            else if (((DevicePropertyDefinition) definition).CRF_ValueLength == 4) {
                bb.putInt(value.intValue());
            }
            rawValue.call(data);
        }
        else {
            rawValue.call(null);
        }
    }

    /**
     * For enabledOrNotUsed properties, raw 0 means unused (null), 1 means false and any other
     * value means true. For all other types, any non-zero value is true.
     */
    public Boolean boolValue() {
        if (rawIntValue() == null) {
            return null;
        }
        if (definition != null && definition.getPropertyType() == DevicePropertyType.enabledOrNotUsed) {
            if (rawIntValue() == 0) {
                return null;
            }
            else if (rawIntValue() == 1) {
                return false;
            }
            return true;
        }
        else {
            return rawIntValue() == null || rawIntValue() == 0 ? false : true;
        }
    }

    public void setBoolValue(Boolean value) {
        Long newRawValue;
        // Uses the same raw scheme that boolValue reads: 2/1 for enabledOrNotUsed and 1/0
        // otherwise. A null value clears the bytes.
        if (value != null) {
            if (definition != null && definition.getPropertyType() == DevicePropertyType.enabledOrNotUsed) {
                if (rawIntValue() == null) {
                    newRawValue = 0L;
                } else {
                    newRawValue = value ? 2L : 1L;
                }
            } else {
                newRawValue = value ? 1L : 0L;
            }
            if (newRawValue != rawIntValue()) {
                setRawIntValue(newRawValue);
                addChangePropertyToDevice();
            }
        }
        else {
            // If current value is (unset) to begin with and value is now null just return
            if (rawIntValue() != null) {
                setRawIntValue(null);
                addChangePropertyToDevice();
            }
        }
    }

    /**
     * Decodes the signed integer and maps it through fromRaw, so a number with no match also gives
     * null.
     */
    public EnabledAvailable enabledAvailable() {
        if (rawIntValue() != null) {
            return EnabledAvailable.fromRaw(rawIntValue().intValue());
        }
        return null;
    }

    public void setEnabledAvailable(EnabledAvailable value) {
        if (value != null) {
            // A missing current value counts as a change, so the first write always stores and
            // registers.
            if (rawIntValue() == null || value.rawValue != rawIntValue()) {
                setRawIntValue((long) value.rawValue);
                addChangePropertyToDevice();
            }
        }
        else {
            // If current value is (unset) to begin with and value is now null just return
            if (rawIntValue() != null) {
                setRawIntValue(null);
                addChangePropertyToDevice();
            }
        }
    }

    public Long intValue() {
        return rawIntValue();
    }

    /**
     * Masks the signed value to the definition's width: a one-byte 0xFF reads as -1 from intValue
     * and as 255 here. The definition is non-null whenever value is non-null, because rawIntValue
     * returns null without one. Other widths return the signed value unchanged.
     */
    public Long uintValue() {
        Long value = intValue();
        if (value != null) {
            if (definition.getCRF_ValueLength() == 1) {
                return (long) ((long)value & 0xFF);
            } else if (definition.getCRF_ValueLength() == 2) {
                return (long) ((long)value & 0xFFFF);
            } else if (definition.getCRF_ValueLength() == 4) {
                return (long) ((long)value & 0xFFFFFFFFL);
            }
        }
        return value;
    }

    public void setIntValue(Long value) {
        if (value != null) {
            // Long.equals compares numbers, so writing the number already stored does nothing.
            if (!value.equals(rawIntValue())) {
                setRawIntValue(value);
                addChangePropertyToDevice();
            }
        }
        else {
            // If current value is (unset) to begin with and value is now null just return
            if (rawIntValue() != null) {
                setRawIntValue(null);
                addChangePropertyToDevice();
            }
        }
    }

    public Date dateValue() {
        // Date from property is implemented as seconds from date received
        if (rawValue.getValue() != null && dateReceived != null && rawIntValue() != null) {
            // For example, dateReceived at 1,000,000 ms and a raw value of 30 give 1,030,000 ms;
            // negative raw values give earlier dates.
            return new Date(dateReceived.getTime() + rawIntValue()*1000);
        }
        return null;
    }

    /**
     * Stores the whole seconds between value and dateReceived, truncated, so 2,500 ms later stores
     * 2. If dateReceived is unset, it is first set to now, and later reads measure from that time.
     * A null value clears the bytes and always registers with the parent, even if the value was
     * already unset.
     */
    public void setDateValue(Date value) {
        if (value != null) {
            if (dateReceived == null) {
                dateReceived = new Date();
            }
            if (rawIntValue() == null || rawIntValue() != (value.getTime() - dateReceived.getTime()) / 1000) {
                setRawIntValue((value.getTime() - dateReceived.getTime()) / 1000);
                addChangePropertyToDevice();
            }
        }
        else {
            setRawIntValue(null);
            addChangePropertyToDevice();
        }
    }

    /**
     * Returns the DATE observable if one was built before. Otherwise it maps each byte change to
     * dateValue() and caches the result. The mapping reads current state rather than the emitted
     * bytes, so calling setDateReceived on its own emits nothing.
     */
    public Observable<Date> dateSignal() {
        for (Pair<DataType,Observable> pair: observables) {
            if (pair.getValue0() == DataType.DATE) {
                return (Observable<Date>) pair.getValue1();
            }
        }
        Observable<Date> newObservable = rawValue.map(x->{
            if (rawIntValue() != null && dateReceived != null) {
                return dateValue();
            }
            return null;
        });
        // Subscribing to the mapped stream gives this relay the current date at once, because
        // rawValue replays its latest bytes.
        BehaviorRelay<Date> biStateDate = BehaviorRelay.create();
        newObservable.subscribe(biStateDate);
        if (rawIntValue() != null && dateReceived != null) {
            biStateDate.call(dateValue());
        }
        else {
            biStateDate.call(null);
        }
        observables.add(new Pair<>(DataType.DATE,newObservable));
        return newObservable;
    }


    /**
     * Same caching and mapping as dateSignal, but for signed integers. Here the relay is cached
     * rather than the mapped stream, so later calls return the relay.
     */
    public Observable<Long> intSignal() {
        for (Pair<DataType,Observable> pair: observables) {
            if (pair.getValue0() == DataType.INT) {
                return (Observable<Long>) pair.getValue1();
            }
        }
        Observable<Long> newObservable = rawValue.map(x->{
            if (rawIntValue() != null) {
                return intValue();
            }
            return null;
        });
        BehaviorRelay<Long> biStateInt = BehaviorRelay.create();
        newObservable.subscribe(biStateInt);
        if (rawIntValue() != null) {
            biStateInt.call(intValue());
        }
        else {
            biStateInt.call(null);
        }
        observables.add(new Pair<>(DataType.INT,biStateInt));
        return newObservable;
    }

    /**
     * Same as intSignal but for uintValue; later calls return the cached relay.
     */
    public Observable<Long> uintSignal() {
        for (Pair<DataType,Observable> pair: observables) {
            if (pair.getValue0() == DataType.UINT) {
                return (Observable<Long>) pair.getValue1();
            }
        }
        Observable<Long> newObservable = rawValue.map(x->{
            if (rawIntValue() != null) {
                return uintValue();
            }
            return null;
        });
        BehaviorRelay<Long> biStateUint = BehaviorRelay.create();
        newObservable.subscribe(biStateUint);
        if (rawIntValue() != null) {
            biStateUint.call(uintValue());
        }
        else {
            biStateUint.call(null);
        }
        observables.add(new Pair<>(DataType.UINT,biStateUint));
        return newObservable;
    }

    /**
     * Same as dateSignal but for boolValue; the mapped stream is cached and returned.
     */
    public Observable<Boolean> boolSignal() {
        for (Pair<DataType,Observable> pair: observables) {
            if (pair.getValue0() == DataType.BOOL) {
                return (Observable<Boolean>)pair.getValue1();
            }
        }
        Observable<Boolean> newObservable = rawValue.map(x->{
            if (rawIntValue() != null) {
                return boolValue();
            }
            return null;
        });
        BehaviorRelay<Boolean> biStateBool = BehaviorRelay.create();
        newObservable.subscribe(biStateBool);
        if (rawIntValue() != null) {
            biStateBool.call(boolValue());
        }
        else {
            biStateBool.call(null);
        }
        observables.add(new Pair<>(DataType.BOOL,newObservable));
        return newObservable;
    }


    /**
     * Same as dateSignal but for enabledAvailable(); the mapped stream is cached and returned.
     */
    public Observable<EnabledAvailable> enabledAvailableSignal() {
        for (Pair<DataType,Observable> pair: observables) {
            if (pair.getValue0() == DataType.ENABLEDAVAILABLE) {
                return (Observable<EnabledAvailable>)pair.getValue1();
            }
        }
        Observable<EnabledAvailable> newObservable = rawValue.map(x->{
            if (rawIntValue() != null) {
                return enabledAvailable();
            }
            return null;
        });
        BehaviorRelay<EnabledAvailable> biStateEnabledAvailable = BehaviorRelay.create();
        newObservable.subscribe(biStateEnabledAvailable);
        if (rawIntValue() != null) {
            biStateEnabledAvailable.call(enabledAvailable());
        }
        else {
            biStateEnabledAvailable.call(null);
        }
        observables.add(new Pair<>(DataType.ENABLEDAVAILABLE,newObservable));
        return newObservable;
    }

    /**
     * Returns the byte relay itself, so subscribers get the current bytes on subscribe and then
     * each later change, including nulls.
     */
    public Observable<byte[]> dataSignal() {
       return rawValue;
    }

    /**
     * Tags the entries in observables so that each typed signal is built once and then reused.
     */
    enum DataType {
        DATE,
        INT,
        UINT,
        BOOL,
        ENABLEDAVAILABLE
    }


}
