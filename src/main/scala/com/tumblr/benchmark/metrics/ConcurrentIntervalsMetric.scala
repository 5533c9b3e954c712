package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace
import scala.collection.mutable.ListBuffer

/**
 * Gathers up concurrent executing intervals of (start,stop) times and combines
 * them as some function to produce a single number.
 */
trait ConcurrentIntervalsMetric extends SingleValueMetric {
  /** Splits into views at each element matching the predicate; that element is left out of the views. */
  def splitTraversableOn[A](traversable: Traversable[A])(predicate: A => Boolean): Traversable[Traversable[A]] = {
    val splits = ListBuffer[Traversable[A]]()
    var startIndex = 0
    var currentIndex = 0
    for (element <- traversable) {
      currentIndex += 1
      if (predicate(element)) {
        // currentIndex already counts the match, so minus one excludes it.
        splits += traversable.view(startIndex, currentIndex-1)
        startIndex = currentIndex
      }
    }
    // Adds the tail after the last match; adjacent matches still add empty views.
    if (startIndex != currentIndex) {
      splits += traversable.view(startIndex, currentIndex)
    }
    splits
  }

  def compute(signalTrace: Traversable[Trace]): Quantity = {
    var endInterval = Long.MinValue
    // Called once per trace in order; a trace starting at or before endInterval is excluded and
    // moves endInterval to its stop.
    val partitions = splitTraversableOn(signalTrace) { trace =>
      if (trace.start > endInterval) {
        false
      } else {
        endInterval = trace.stop
        true
      }
    }
    computeAcrossConcurrentIntervals(partitions)
  }

  /** Define a computation across each range of concurrent start/stop times. */
  def computeAcrossConcurrentIntervals(traceIntervals: Traversable[Traversable[Trace]]): Quantity
}
