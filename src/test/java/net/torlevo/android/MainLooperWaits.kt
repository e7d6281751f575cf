/*
 * Gives tests two ways to wait for work that finishes partly on other threads and partly on the
 * Robolectric main looper. The first is a bounded number of looper rounds that can advance its
 * clock; the second is a 15 s wait that fails the test.
 */
package net.torlevo.android

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, moving its clock by [stepMs] a round, until [done], the network answering between rounds;
 * gives up after 100 rounds.
 */
fun idleMainLooperUntil(stepMs: Long = 0, done: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        if (done()) return
        Thread.sleep(20)
    }
}

/** Waits up to 15 s for [condition], running the main looper between checks; fails when it times out. */
fun waitForOnMainLooper(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
