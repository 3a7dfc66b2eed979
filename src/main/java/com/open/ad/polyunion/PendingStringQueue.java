/*
 * Holds a process-wide list of pending strings guarded by one ReentrantLock, with notEmpty and
 * notFull conditions created from that lock. A consumer takes everything at once through drainAll.
 */
package com.open.ad.polyunion;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PendingStringQueue {
    /**
     * Created when the class loads. getInstance returns this same object.
     */
    public static PendingStringQueue INSTANCE = new PendingStringQueue();
    public Lock lock;
    public Condition notFull;
    public Condition notEmpty;
    public LinkedList<String> pendingItems = new LinkedList<>();

    public PendingStringQueue() {
        lock = new ReentrantLock();
        notFull = lock.newCondition();
        notEmpty = lock.newCondition();
    }

    public static PendingStringQueue getInstance() {
        return PendingStringQueue.INSTANCE;
    }

    // Blocks until items are pending, then takes all of them at once.
    public LinkedList<String> drainAll() {
        LinkedList<String> outItems = new LinkedList<>();
        lock.lock();
        try {
            // The loop re-checks the size after every wakeup, so the thread waits again if the
            // list is still empty.
            while (pendingItems.size() == 0) {
                notEmpty.await();
            }
            // The items are copied and cleared under the lock, so the caller owns the returned
            // list. For example, with three pending strings the caller gets all three and the
            // shared list drops to zero.
            outItems.addAll(pendingItems);
            pendingItems.clear();
            notFull.signal();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            lock.unlock();
        }
        return outItems;
    }

    public boolean isEmpty() {
        if (pendingItems == null || pendingItems.size() == 0) {
            return true;
        }
        return false;
    }

}
