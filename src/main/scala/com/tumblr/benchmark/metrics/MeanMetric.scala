package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** Computes a mean from the total iterations and the total runtime of the traces. */
class MeanMetric extends SingleValueMetric {
  def compute(signaltrace: Traversable[Trace]): Quantity = {
    // Long division truncates: 500 iterations in 2000 ms gives 250; zero total milliseconds
    // throws.
    val mean = (1000: Long) * signaltrace.foldLeft(0: Long)(_ + _.multiplier) /
      signaltrace.foldLeft(0: Long)(_ + _.milliseconds)
    new Quantity(mean, unit=Milliseconds)
  }
}
