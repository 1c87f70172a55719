/*
 * A HashMap that publishes a ChangeEvent on a BehaviorRelay after each clear, put, putAll and
 * remove. Each event says what kind of change happened and, for single-key changes, the key and
 * value. Because the relay is a behavior relay, a new subscriber at once receives the latest
 * event, starting with CHANGE_NONE. Events reference this live map rather than a snapshot.
 */
package com.minelix.connectcommon.rx;

import com.jakewharton.rxrelay.BehaviorRelay;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ObservableHashMap<K, V> extends HashMap<K, V> {


    protected final BehaviorRelay<ChangeEvent<K, V>> onChange;
    /**
     * Runtime key type, used by remove to check whether its Object argument can be cast to K for
     * the event.
     */
    private final Class<K> typeKeyClass;

    /* Constructors */

    public ObservableHashMap(Class<K> typeKeyClass) {
        super();
        this.typeKeyClass = typeKeyClass;

        // Seeds the relay with a CHANGE_NONE event that has a null key and value, so subscribers
        // always get an initial event.
        onChange = BehaviorRelay.create(new ChangeEvent<>(this, ChangeEvent.CHANGE_NONE, null, null));
    }

    public Observable<ChangeEvent<K, V>> getObservable() {
        return onChange;
    }

    @Override
    public void clear() {
        super.clear();
        // Emits CHANGE_ALL even when the map was already empty.
        onChange.call(new ChangeEvent<K, V>(this, ChangeEvent.CHANGE_ALL, null, null));
    }

    @Override
    public V put(K key, V value) {
        // Checked before super.put, because afterwards the key is always present. This lets the
        // event say CHANGE_ADD for a new key or CHANGE_SET for a replaced one; a key mapped to
        // null still counts as present.
        int changeType = super.containsKey(key) ? ChangeEvent.CHANGE_SET : ChangeEvent.CHANGE_ADD;

        V changedNode = super.put(key, value);

        onChange.call(new ChangeEvent<K, V>(this, changeType, key, value));
        return changedNode;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        super.putAll(map);

        // Reported as a single CHANGE_ALL with no key or value, not one event per entry.
        onChange.call(new ChangeEvent<K, V>(this, ChangeEvent.CHANGE_ALL, null, null));
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        V removedValue = super.remove(key);
        // The event is sent even when the key was absent, with removedValue null. A null key, or
        // one that is not a K, is reported with a null key.
        if (typeKeyClass.isInstance(key))
            onChange.call(new ChangeEvent<K, V>(this, ChangeEvent.CHANGE_REMOVE, (K) key, removedValue));
        else
            onChange.call(new ChangeEvent<K, V>(this, ChangeEvent.CHANGE_REMOVE, null, removedValue));
        return removedValue;
    }

    /**
     * This class is used for messaging about changes to the observable
     * maps.
     *
     *
     * @param <K>
     * @param <V>
     */
    public class ChangeEvent<K, V> {
        public static final int CHANGE_NONE = 0;
        public static final int CHANGE_ADD = 1;
        public static final int CHANGE_REMOVE = 2;
        public static final int CHANGE_SET = 3;
        public static final int CHANGE_ALL = 4;

        public HashMap<K, V> collection;
        public int change;
        public K key;
        public V value;

        public ChangeEvent(HashMap<K, V> collection, int change, K key, V value) {
            this.collection = collection;
            this.change = change;
            this.key = key;
            this.value = value;
        }
    }
}
