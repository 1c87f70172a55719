/*
 * Holds one device property or zone state value as raw little-endian bytes in a BehaviorRelay, and
 * reads it back as a signed or unsigned integer, a boolean, a tri-state, or a date counted in
 * seconds from dateReceived. The typed setters encode through setRawIntValue using the
 * definition's value length. When the value really changes, they add this instance to the parent's
 * list of unsent changes, replacing any earlier entry with the same key. setRawData updates the
 * bytes without recording a change. Each signal method maps the relay into a typed observable and
 * caches it per DataType in observables, so later calls reuse the first one.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.annimon.stream.Stream;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.jakewharton.rxrelay.BehaviorRelay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.javatuples.Pair;

import rx.Observable;

public class DeviceSpecificValue<K, P, D extends IDeviceSpecificValueDefinition>
{
    /**
     * Tri-state with raw codes 0, 1 and 2, the same codes boolValue uses for the enabledOrNotUsed
     * property type.
     */
    public enum EnabledAvailable {
        NotAvailable(0),
        Off(1),
        On(2);

        /**
         * Linear scan over the constants; any code outside 0–2 (for example 3) gives null.
         */
        public static EnabledAvailable fromRaw(int value) {
            for (EnabledAvailable e : EnabledAvailable.values()) {
                if (e.rawValue == value)
                    return e;
            }
            return null;
        }

        public int getRawValue() {
            return rawValue;
        }

        int rawValue;

        EnabledAvailable(int i) {
            rawValue = i;
        }
    }

    /**
     * P = parent, the Device or Room that the property belongs to
     * K = key
     * D = definition
     */
    private K key;
    private P parent;
    private D definition;

    /**
     * Seeded with null, so a null value means no data and sends rawIntValue to its default-value
     * path.
     */
    private BehaviorRelay<byte[]> rawValue = BehaviorRelay.create((byte[]) null);

    /**
     * Each signal method scans this list before adding, so each DataType gets at most one entry.
     */
    List<Pair<DataType, Observable>> observables = new ArrayList<>();

    private Date dateChanged;
    private Date dateReceived;

    enum DataType {
        DATE,
        INT,
        UINT,
        BOOL,
        ENABLEDAVAILABLE
    }

    public DeviceSpecificValue(P parent, K key, D definition, byte[] rawValue) {
        this.key = key;
        this.parent = parent;
        this.definition = definition;

        // Going through the relay makes the initial bytes the replayed value for later
        // subscribers.
        this.rawValue.call(rawValue);
    }

    public byte[] rawData() {
        return rawValue.getValue();
    }

    public void setParent(P parent) {
        this.parent = parent;
    }

    public Date getDateChanged() {
        return dateChanged;
    }

    public void setDateChanged(Date value) {
        dateChanged = value;
    }

    public void setDateReceived(Date value) {
        dateReceived = value;
    }

    public Date getDateReceived() {
        return dateReceived;
    }

    public D getDefinition() {
        return definition;
    }

    public P getParent() {
        return parent;
    }

    public K getKey() {
        return key;
    }

    // replaces any pending change with the same key in the parent's list of unsent changes
    private void addChangePropertyToDevice() {
        // The casts expect DevicePropertyKey keys on Device parents and ZoneStateKey keys on Room
        // parents; any exception inside is caught and ignored, leaving the list as it was.
        if (key instanceof DevicePropertyKey) {
            try {
                // Iterating a copy lets matching entries be removed from the live list without a
                // ConcurrentModificationException.
                Stream.of(new ArrayList<>(((Device)parent).unsendChangedPropertyValues))
                        .filter(d -> ((DevicePropertyKey)d.key).equals(key))
                        .forEach(e -> ((Device)parent).unsendChangedPropertyValues.remove(e));
                ((Device)parent).unsendChangedPropertyValues.add((DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>) this);
            }
            catch (Exception ex) {
            }
        }
        if (key instanceof ZoneStateKey) {
            try {
                Stream.of(new ArrayList<>(((Room)parent).unsendChangedZoneStateValues))
                        .filter(d -> ((ZoneStateKey)d.key).equals(key))
                        .forEach(e -> ((Room)parent).unsendChangedZoneStateValues.remove(e));
                ((Room)parent).unsendChangedZoneStateValues.add((DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>) this);
            }
            catch (Exception ex) {
            }
        }
    }

    public void setRawData(byte[] value) {
        // Arrays.equals compares contents and treats two nulls as equal, so writing identical
        // bytes emits nothing to subscribers.
        if (!Arrays.equals(rawValue.getValue(), value)) {
            rawValue.call(value);
        }
    }

    public byte[] data() {
        return rawValue.getValue();
    }

    /**
     * Same as setRawData, except that a real change is also queued on the parent as unsent.
     */
    public void setData(byte[] value) {
        if (!Arrays.equals(rawValue.getValue(), value)) {
            rawValue.call(value);
            addChangePropertyToDevice();
        }
    }

    /**
     * Decodes the first getCRF_ValueLength bytes as a signed little-endian number. For example,
     * {0xFE, 0xFF} with length 2 gives short -2, which becomes -2L. An empty array or a length
     * other than 1, 2 or 4 gives null. With no bytes at all, a DevicePropertyDefinition's
     * valueDefault is used.
     */
    private Long rawIntValue() {
        if (rawValue.getValue() != null) {
            if (definition != null && definition instanceof IDeviceSpecificValueDefinition) {
                //convert from raw byte to int32
                if (rawValue.getValue().length <= 0) {
                    return null;
                }
                int numBytes = definition.getCRF_ValueLength();
                byte[] bytes = new byte[numBytes];
                // Only the leading numBytes are taken; any trailing bytes are ignored.
                System.arraycopy(rawValue.getValue(), 0, bytes, 0, numBytes);
                ByteBuffer buf = ByteBuffer.wrap(bytes);
                // Little-endian order means {0x01, 0x02} reads as 0x0201 = 513.
                buf.order(ByteOrder.LITTLE_ENDIAN);
                buf.position(0);
                if (numBytes == 1) {
                    Byte ret = buf.get();
                    return ret.longValue();
                } else if (numBytes == 2) {
                    Short ret = buf.getShort();
                    return ret.longValue();
                } else if (numBytes == 4) {
                    Integer ret = buf.getInt();
                    return ret.longValue();
                }
            }
        }
        else {
            if (definition != null && definition instanceof DevicePropertyDefinition) {
                if (((DevicePropertyDefinition)definition).valueDefault != null) {
                    return ((DevicePropertyDefinition)definition).valueDefault.longValue();
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Writes the bytes without queuing a change; the calling setters do that. Only a
     * DevicePropertyDefinition with length 1, 2 or 4 produces bytes; every other case stores null.
     * For example, 300 (0x12C) with length 1 keeps only its low byte, 0x2C (44).
     */
    public void setRawIntValue(Long value) {
        byte[] bytes;
        if (value != null) {
            if (definition != null && definition instanceof DevicePropertyDefinition) {
                DevicePropertyDefinition definitionTyped = (DevicePropertyDefinition) this.definition;
                if (definitionTyped.CRF_ValueLength != 1 && definitionTyped.CRF_ValueLength != 2 && definitionTyped.CRF_ValueLength != 4) {
                    rawValue.call(null);
                    return;
                }
                //convert from int32 to raw byte
                bytes = new byte[definitionTyped.CRF_ValueLength];
                ByteBuffer buf = ByteBuffer.wrap(bytes);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                if (definitionTyped.CRF_ValueLength == 1) {
                    buf.put(value.byteValue());
                } else if (definitionTyped.CRF_ValueLength == 2) {
                    buf.putShort(value.shortValue());
                } else if (definitionTyped.CRF_ValueLength == 4) {
                    buf.putInt(value.intValue());
                }
                rawValue.call(bytes);
            }
            else {
                rawValue.call(null);
            }
        }
        else {
            rawValue.call(null);
        }
    }

    /**
     * For enabledOrNotUsed, 0 maps to null (not available), 1 to false and anything else to true.
     * Every other type treats nonzero as true. Each rawIntValue call decodes the bytes again.
     */
    public Boolean boolValue() {
        if (rawIntValue() != null) {
            if (definition != null && definition.getPropertyType() == DevicePropertyType.enabledOrNotUsed) {
                if (rawIntValue() == 0) {
                    //case for special "enabledOrNotUsed" type, which is a boolean + "not available" option
                    return null;
                } else if (rawIntValue() == 1) {
                    return false;
                } else {
                    return true;
                }
            }
            return (rawIntValue() == null || rawIntValue() == 0) ? false : true;
        }
        else return null;

    }

    public void setBoolValue(Boolean value) {
        if (value != null) {
            Long newValue;
            // If there is no current value, 0 (not available) is written instead of the requested
            // state.
            if (definition != null && definition.getPropertyType() == DevicePropertyType.enabledOrNotUsed) { //case for special "enabledOrNotUsed" type, which is a boolean + "not available" option
                if (rawIntValue() != null) {
                    newValue = value ? 2L : 1L;
                } else {
                    newValue = 0L;
                }
            } else {
                newValue = value ? 1L : 0L;
            }
            if (newValue != rawIntValue()) {
                setRawIntValue(newValue);
                addChangePropertyToDevice();
            }
        }
        else {
            // Clearing queues a change only if a value decoded before, so clearing an empty value
            // does nothing.
            if (rawIntValue() != null) {
                setRawIntValue(null);
                addChangePropertyToDevice();
            }
        }
    }


    public EnabledAvailable enabledAvailable() {
        if (rawIntValue() != null) {
            return EnabledAvailable.fromRaw(rawIntValue().intValue());
        }
        else return null;
    }

    public void setEnabledAvailable(EnabledAvailable value) {
        if (value != null) {
            // Long.valueOf(...).equals compares by value, so setting the current state again
            // queues nothing.
            if (!Long.valueOf(value.rawValue).equals(rawIntValue())) {
                setRawIntValue((long)value.rawValue);
                addChangePropertyToDevice();
            }
        }
        else {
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
     * Masks the signed decode into the unsigned range for its width. For example, 1-byte -1
     * becomes 0xFF = 255, and 2-byte -2 becomes 65534.
     */
    public Long uintValue() {
        Long val = rawIntValue();
        if (val != null) {
            //mask to the unsigned range of 1, 2 and 4 byte value types
            if (definition.getCRF_ValueLength() == 1) {
                return 0x000000FFL & val;
            } else if (definition.getCRF_ValueLength() == 2) {
                return 0x0000FFFFL & val;
            } else if (definition.getCRF_ValueLength() == 4) {
                return 0xFFFFFFFFL & val;
            }
        }
        return val;
    }

    /**
     * Narrows the input back to the signed width so it can be compared with rawIntValue; 255 at
     * length 1 becomes (byte) -1, stored as 0xFF. The argument is unboxed, so it must not be null.
     * Any other length leaves 0.
     */
    public void setuintValue(Long value) {
        long tempLong = 0;

        if (definition.getCRF_ValueLength() == 1) {
            tempLong = (byte) (0x000000FF & value);
        } if (definition.getCRF_ValueLength() == 2) {
            tempLong = (short) (0x0000FFFF & value);
        } if (definition.getCRF_ValueLength() == 4) {
            tempLong = (int) (0xFFFFFFFFL & value);
        }

        if (!Long.valueOf(tempLong).equals(rawIntValue())) {
            setRawIntValue(tempLong);
            addChangePropertyToDevice();
        }

    }

    public void setIntValue(Long value) {
        if (value != null) {
            if (!value.equals(rawIntValue())) {
                setRawIntValue(value);
                addChangePropertyToDevice();
            }
        } else {
            if (rawIntValue() != null) {
                setRawIntValue(null);
                addChangePropertyToDevice();
            }
        }
    }

    /**
     * The stored integer is an offset in seconds from dateReceived. For example, dateReceived at
     * 1,000,000 ms with a raw value of 60 gives 1,060,000 ms.
     */
    public Date dateValue() {
        if (rawValue.getValue() != null && dateReceived != null && rawIntValue() != null) {
            return new Date(dateReceived.getTime() + rawIntValue() * 1000);
        }
        else return null;
    }

    /**
     * Without a dateReceived, the current time becomes the base. The difference is divided by 1000
     * and truncated, so a date 90,500 ms after the base stores 90. A null date always clears the
     * value and queues a change.
     */
    public void setDateValue(Date date) {
        if (date != null) {
            if (dateReceived == null) {
                dateReceived = new Date();
            }
            if (!Long.valueOf((date.getTime() - dateReceived.getTime()) / 1000).equals(rawIntValue())) {
                setRawIntValue((date.getTime() - dateReceived.getTime()) / 1000);
                addChangePropertyToDevice();
            }
        } else {
            setRawIntValue(null);
            addChangePropertyToDevice();
        }
    }

    /**
     * Each emission is computed from the current fields, not from the emitted array. A change to
     * dateReceived alone emits nothing. Because rawValue is a BehaviorRelay, each subscriber first
     * gets the current bytes mapped.
     */
    public Observable<Date> dateSignal() {
        for (Pair<DataType, Observable> tuple : observables) {
            if (tuple.getValue0() == DataType.DATE) {
                return tuple.getValue1();
            }
        }
        Observable<Date> newObservable = rawValue.map(data -> {
            if (rawIntValue() != null && dateReceived != null) {
                return dateValue();
            } else {
                return null;
            }
        });
        BehaviorRelay<Date> subject = BehaviorRelay.create();
        newObservable.subscribe(subject);
        if (rawIntValue() != null && dateReceived != null) {
            subject.call(dateValue());
        } else {
            subject.call(null);
        }
        observables.add(new Pair<>(DataType.DATE, newObservable));
        return newObservable;
    }

    /**
     * The seeded subject is what gets cached here. Later calls therefore return that relay, which
     * replays the latest value, while the first call returns the mapping itself.
     */
    public Observable<Long> intSignal() {
        for (Pair<DataType, Observable> tuple : observables) {
            if (tuple.getValue0() == DataType.INT) {
                return tuple.getValue1();
            }
        }
        Observable<Long> newObservable = rawValue.map(data -> {
            if (rawIntValue() != null) {
                return intValue();
            }
            else {
                return null;
            }
        });
        BehaviorRelay<Long> subject = BehaviorRelay.create();
        newObservable.subscribe(subject);
        if (rawIntValue() != null) {
            subject.call(intValue());
        }
        else {
            subject.call(null);
        }
        observables.add(new Pair<>(DataType.INT, subject));
        return newObservable;
    }

    /**
     * Same pattern as intSignal, but values pass through uintValue's masking.
     */
    public Observable<Long> uintSignal() {
        for (Pair<DataType, Observable> tuple : observables) {
            if (tuple.getValue0() == DataType.UINT) {
                return tuple.getValue1();
            }
        }
        Observable<Long> newObservable = rawValue.map(data -> {
            if (rawIntValue() != null) {
                return uintValue();
            }
            else {
                return null;
            }
        });
        BehaviorRelay<Long> subject = BehaviorRelay.create();
        newObservable.subscribe(subject);
        if (rawIntValue() != null) {
            subject.call(uintValue());
        }
        else {
            subject.call(null);
        }
        observables.add(new Pair<>(DataType.UINT, subject));
        return newObservable;
    }

    /**
     * Caches the mapped observable itself, as dateSignal does.
     */
    public Observable<Boolean> boolSignal() {
        for (Pair<DataType, Observable> tuple : observables) {
            if (tuple.getValue0() == DataType.BOOL) {
                return tuple.getValue1();
            }
        }
        Observable<Boolean> newObservable = rawValue.map(data -> {
            if (rawIntValue() != null) {
                return boolValue();
            }
            else {
                return null;
            }
        });
        BehaviorRelay<Boolean> subject = BehaviorRelay.create();
        newObservable.subscribe(subject);
        if (rawIntValue() != null) {
            subject.call(boolValue());
        }
        else {
            subject.call(null);
        }
        observables.add(new Pair<>(DataType.BOOL, newObservable));
        return newObservable;
    }

    /**
     * Emits null for codes that fromRaw does not recognise, as well as when there are no bytes.
     */
    public Observable<EnabledAvailable> enabledAvailableSignal() {
        for (Pair<DataType, Observable> tuple : observables) {
            if (tuple.getValue0() == DataType.ENABLEDAVAILABLE) {
                return tuple.getValue1();
            }
        }
        Observable<EnabledAvailable> newObservable = rawValue.map(data -> {
            if (rawIntValue() != null) {
                return enabledAvailable();
            }
            else {
                return null;
            }
        });
        BehaviorRelay<EnabledAvailable> subject = BehaviorRelay.create();
        newObservable.subscribe(subject);
        if (rawIntValue() != null) {
            subject.call(enabledAvailable());
        }
        else {
            subject.call(null);
        }
        observables.add(new Pair<>(DataType.ENABLEDAVAILABLE, newObservable));
        return newObservable;
    }

    /**
     * Exposes the relay directly: it replays the current array, possibly null, and then every
     * array written by the setters.
     */
    public Observable<byte[]> dataSignal() {
        return rawValue;
    }
}
