package com.tumblr.benchmark.util

import java.util.concurrent.TimeUnit.{MILLISECONDS, SECONDS}

import scala.collection.immutable.ListSet

import org.junit.Assert._
import org.junit.Test

class UtilTest {

  @Test def leakySemaphoreLeaksPermitsUpToItsSize(): scala.Unit = {
    // Four permits a second, leaked in one batch each second.
    val throttle = new LeakySemaphore(4, 1)
    assertFalse(throttle.tryAcquire(0, MILLISECONDS))
    throttle.start()
    throttle.acquire()
    throttle.rescale(4)
    // Three are left until the next leak tops the bucket up to four.
    assertFalse(throttle.tryAcquire(0, MILLISECONDS))
    assertTrue(throttle.tryAcquire(10, SECONDS))
    // Five at once never fit: the bucket holds four at most, across more than one leak.
    throttle.rescale(5)
    assertFalse(throttle.tryAcquire(1500, MILLISECONDS))
    throttle.shutdown()
    assertTrue(throttle.executor.awaitTermination(10, SECONDS))
  }

  @Test def noThrottleNeverBlocks(): scala.Unit = {
    NoThrottle.acquire()
    assertTrue(NoThrottle.tryAcquire(0, MILLISECONDS))
  }

  @Test def justifyPadsWithTrimmedPaddingAndKeepsLongStrings(): scala.Unit = {
    assertEquals("abxyx", StringUtilities.ljust("ab", 5, "xy"))
    assertEquals("xyxab", StringUtilities.rjust("ab", 5, "xy"))
    assertEquals("abcdef", StringUtilities.ljust("abcdef", 3))
    assertEquals("abcdef", StringUtilities.rjust("abcdef", 3))
  }

  @Test def wildcardsMatchWholeSignalNames(): scala.Unit = {
    val signals = ListSet("db/read", "xdb/read", "db", "cache")
    assertEquals(Set("db/read", "db"), PatternUtilities.filterMatchingSignals(signals, "db*").toSet)
    assertEquals(Set("db"), PatternUtilities.filterMatchingSignals(signals, "db").toSet)
  }
}
