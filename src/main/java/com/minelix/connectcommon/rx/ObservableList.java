/*
 * A List that delegates to an inner ArrayList and posts a ChangeEvent on a BehaviorRelay after
 * each mutating call. Each event gives the kind of change and the affected range as location and
 * length. Reads pass straight through. replace swaps in a copy of another list and reports
 * CHANGE_ALL. Subscribers get the relay from getObservable; it replays the latest event, beginning
 * with CHANGE_NONE. Events hold the backing list itself, so their contents reflect later changes
 * too.
 */
package com.minelix.connectcommon.rx;

import com.jakewharton.rxrelay.BehaviorRelay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ObservableList<T> implements List<T> {

	/**
	 * Not final because replace swaps it; events sent before a replace still reference the old
	 * list.
	 */
	protected List<T> list;
	protected final BehaviorRelay<ChangeEvent<T>> onChange;
	
	/* Constructors */
	
	public ObservableList() {
		list = new ArrayList<>();
		
		onChange = BehaviorRelay.create(new ChangeEvent<T>(list, ChangeEvent.CHANGE_NONE, 0, 0));
	}
	
	public ObservableList(int initialCapacity) {
		list = new ArrayList<>(initialCapacity);

		onChange = BehaviorRelay.create(new ChangeEvent<T>(list, ChangeEvent.CHANGE_NONE, 0, 0));
	}

	/**
	 * Returns the relay itself rather than an Observable view, so holders can also push events
	 * into it through call.
	 */
	public BehaviorRelay<ChangeEvent<T>> getObservable() {
		return onChange;
	}
	
	/**
	 * This method is used for setting the state when making a complete replace
	 * @param list
	 */
	public void replace(List<T> list) {
		// Passing this list itself keeps the current contents and only re-emits CHANGE_ALL. Any
		// other list is copied, so later changes to the argument are not seen here.
		if(list != this) {
			this.list = new ArrayList<>(list);
		}
		
		onChange.call(new ChangeEvent<T>(this.list, ChangeEvent.CHANGE_ALL, 0, 0));
	}
	
	@Override
	public void add(int index, T element) {
		list.add(index, element);
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_ADD, index, 1));
	}
	
	@Override
	public boolean add(T element) {
		boolean added = list.add(element);
		// After appending, the new element sits at size()-1. For example, adding to a 3-element
		// list reports location 3, length 1.
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_ADD, list.size()-1, 1));

		return added;
	}
	
	@Override
	public boolean addAll(int index, Collection<? extends T> collection) {
		boolean added = list.addAll(index, collection);
		// Length is the collection's size, so an empty collection still emits an event, with
		// length 0.
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_ADD, index, collection.size()));

		return added;
	}
	
	@Override
	public boolean addAll(Collection<? extends T> collection) {
		// Captured before addAll so location marks where the appended run starts. For example,
		// appending 2 items to a 5-element list reports location 5, length 2.
		int priorSize = list.size();
		boolean added = list.addAll(collection);
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_ADD, priorSize, collection.size()));

		return added;
	}
	
	@Override
	public void clear() {
		// Size is taken before clearing so the event spans every removed item. For example,
		// clearing 4 items reports CHANGE_REMOVE at 0 with length 4.
		int priorSize = list.size();
		list.clear();
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_REMOVE, 0, priorSize));
	}

	@Override
	public boolean contains(Object object) {
		return list.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return list.containsAll(collection);
	}

	@Override
	public T get(int index) {
		return list.get(index);
	}
	
	@Override
	public int indexOf(Object object) {
		return list.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return list.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return list.lastIndexOf(object);
	}

	@Override
	public ListIterator<T> listIterator() {
		return list.listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		return list.listIterator(index);
	}
	
	@Override
	public T remove(int index) {
		T removedValue = list.remove(index);
		// Location is the index the element held before removal.
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_REMOVE, index, 1));
		return removedValue;
	}
	
	@Override
	public boolean remove(Object object) {
		// The index is looked up first because the event needs it; list.remove(object) then
		// removes the first equal element, which sits at that same index. If the object is absent,
		// no event is sent.
		int index = list.indexOf(object);
		if (index >= 0) {
			list.remove(object);
			onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_REMOVE, index, 1));

			return true;
		}
		return false;
	}
	
	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean removed = list.removeAll(collection);
		// Removed positions can be scattered, so this reports CHANGE_ALL without a range, even
		// when nothing was removed.
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_ALL, 0, 0));
		return removed;
	}
	
	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean removed = list.retainAll(collection);
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_ALL, 0, 0));
		return removed;
	}
	
	@Override
	public T set(int index, T element) {
		T changedNode = list.set(index, element);
		// Reports CHANGE_SET, length 1, at index. The replaced element is returned to the caller
		// but is not carried in the event.
		onChange.call(new ChangeEvent<T>(list, ChangeEvent.CHANGE_SET, index, 1));
		return changedNode;
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		// The sublist is a view of the backing list; changes made through it send no event.
		return list.subList(fromIndex, toIndex);
	}
	
	@Override
	public Object[] toArray() {
		return list.toArray();
	}
	
	@Override
	public <A> A[] toArray(A[] array) {
		return list.toArray(array);
	}
	
	/**
	 * This class is used for messaging about changes to the observable
	 * lists. 
	 * 
	 * @param <T>
	 */
	public class ChangeEvent<T> {
	    
		/**
		 * CHANGE_NONE and CHANGE_ALL events carry location 0 and length 0, so for those kinds the
		 * whole list must be reread.
		 */
		public static final int CHANGE_NONE = 0;
		public static final int CHANGE_ADD = 1;
		public static final int CHANGE_REMOVE = 2;
		public static final int CHANGE_SET = 3;
		public static final int CHANGE_ALL = 4;

		public List<T> list;
	    public int change;
	    /**
	     * First index of the affected run; length is how many elements it covers.
	     */
	    public int location;
	    public int length;
	
	    public ChangeEvent(List<T> list, int change, int location, int length) {
	    	this.list = list;
	    	this.change = change;
	    	this.location = location;
	    	this.length = length;
	    }
	}
}
