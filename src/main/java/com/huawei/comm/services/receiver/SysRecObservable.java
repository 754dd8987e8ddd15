package com.huawei.comm.services.receiver;

import java.util.Vector;

/**
 * It the Message Observable class.
 * <p>You can call method getInstance() to get a reference to the SysRecObservable object,
 * which can be used to add, delete and notify message observers.
 */
public class SysRecObservable {
    private static SysRecObservable instance = null;
    private Vector<SysRecObserver> obs = new Vector<SysRecObserver>();

    private SysRecObservable() {
    }

    /**
     * Get a reference to the SysRecObservable object.
     * 
     * @return The reference of the message observable.
     */
    public static synchronized SysRecObservable getInstance() {
	if (null == instance) {
	    instance = new SysRecObservable();
	}

	return instance;
    }

    /**
     * This method adds n message observer to the observer list.
     * 
     * @param o
     *            The message observer.
     */
    public synchronized void addObserver(SysRecObserver o) {
	if (null == o || null == obs) {
	    return;
	}

	// An observer already in the list is ignored, so each observer is notified at most once per
	// message.
	if (!obs.contains(o)) {
	    obs.addElement(o);
	}
    }

    /**
     * This method deletes the message observer from the observers.
     * 
     * @param o
     *            The message observer.
     */
    public synchronized void deleteObserver(SysRecObserver o) {
	if (null == o || null == obs || obs.isEmpty()) {
	    return;
	}

	if (obs.contains(o)) {
	    obs.removeElement(o);
	}
    }

    /**
     * This method notifies all observers.
     * 
     * @param arg
     *            The object of argument.
     */
    public void notifyObservers(Object arg) {
	synchronized (this) {
	    // Observers are notified from the most recently added to the first. The lock is held for
	    // every update call, so add and delete calls on other threads wait until all observers
	    // have returned.
	    for (int i = obs.size() - 1; i >= 0; i--) {
		obs.elementAt(i).update(arg);
	    }
	}
    }
}
