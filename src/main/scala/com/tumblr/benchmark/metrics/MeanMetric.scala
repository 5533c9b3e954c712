package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** Computes a mean from the total iterations and the total runtime of the traces. */
class MeanMetric extends SingleValueMetric {
  def compute(signalTrace: Traversable[Trace]): Quantity = {
    // Milliseconds per iteration: 500 iterations in 2000 ms gives 4 ms; no iterations gives NaN.
    val mean = signalTrace.foldLeft(0: Long)(_ + _.milliseconds).toDouble /
      signalTrace.foldLeft(0: Long)(_ + _.multiplier)
    new Quantity(mean, unit=Milliseconds)
  }
}
