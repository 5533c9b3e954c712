package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace
import scala.collection.mutable.ListBuffer

/**
 * Gathers up concurrent executing intervals of (start,stop) times and combines
 * them as some function to produce a single number.
 */
trait ConcurrentIntervalsMetric extends SingleValueMetric {
  /** Splits into slices before each element matching the predicate; that element starts the next slice. */
  def splitTraversableOn[A](traversable: Traversable[A])(predicate: A => Boolean): Traversable[Traversable[A]] = {
    val splits = ListBuffer[Traversable[A]]()
    var startIndex = 0
    var currentIndex = 0
    for (element <- traversable) {
      currentIndex += 1
      // A match at the first element has nothing before it to split off.
      if (predicate(element) && currentIndex > 1) {
        // currentIndex already counts the match, so minus one ends the slice just before it.
        splits += traversable.slice(startIndex, currentIndex-1)
        startIndex = currentIndex-1
      }
    }
    // Adds the tail from the last match.
    if (startIndex != currentIndex) {
      splits += traversable.slice(startIndex, currentIndex)
    }
    splits
  }

  def compute(signalTrace: Traversable[Trace]): Quantity = {
    var endInterval = Long.MinValue
    // Called once per trace in start order; a trace starting after endInterval begins a new
    // interval, and each trace moves endInterval out to its stop. A Vector slices without walking
    // from its head, so many intervals do not make the split quadratic.
    val partitions = splitTraversableOn(signalTrace.toVector.sortBy(_.start)) { trace =>
      if (trace.start > endInterval) {
        endInterval = trace.stop
        true
      } else {
        endInterval = endInterval max trace.stop
        false
      }
    }
    computeAcrossConcurrentIntervals(partitions)
  }

  /** Define a computation across each range of concurrent start/stop times. */
  def computeAcrossConcurrentIntervals(traceIntervals: Traversable[Traversable[Trace]]): Quantity
}
