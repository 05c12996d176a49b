package com.fenbevio.clik.utils

/**
 * Flags for stopping and pausing a worker thread. This class provides the synchronize lock that is notified
 * when the thread is resumed.
 */
open class ThreadControl {
    @Volatile
    var isStopped: Boolean = false
    @Volatile
    var paused: Boolean = false
        private set
    val lock = Object()

    /**
     * Marks the underlying thread as stopped
     */
    open fun stop() {
        isStopped = true
    }

    fun shouldStop(): Boolean {
        return isStopped
    }

    fun pause() {
        paused =true
    }

    fun resume() {
        // Cleared before notifying, so a thread woken from waiting on lock sees paused as false.
        paused = false
        // notifyAll must run while holding lock.
        synchronized(lock) {
            lock.notifyAll()
        }
    }
}
