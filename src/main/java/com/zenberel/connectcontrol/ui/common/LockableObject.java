/*
 * Pairs a lock operation with its matching unlock. doSetLock hands a response callback to the lock
 * operation, which reports success or failure through it, possibly later. doReleaseLock runs the
 * unlock without checking whether the lock is held.
 */
package com.zenberel.connectcontrol.ui.common;

public class LockableObject {

    private ILockOperation lock;
    private IUnlockOperation unlock;

    public LockableObject(ILockOperation lock, IUnlockOperation unlock) {
        this.lock = lock;
        this.unlock = unlock;
    }

    public void doSetLock(ILockOperationResponse response) {
        lock.lock(response);
    }

    public void doReleaseLock() {
        unlock.unlock();
    }

    public interface ILockOperation {
        void lock(ILockOperationResponse response);
    }

    public interface IUnlockOperation {
        void unlock();
    }

    public interface ILockOperationResponse {
        void handleResult(boolean success);
    }
}
