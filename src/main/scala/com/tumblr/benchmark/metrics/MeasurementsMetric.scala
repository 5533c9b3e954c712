package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** Returns the number of measurements provided. */
class MeasurementsMetric extends SingleValueMetric {
  def compute(signalTrace: Traversable[Trace]): Quantity = {
    // Counts traces, not iterations; a trace with multiplier 5 counts once.
    new Quantity(signalTrace.size, unit=Measurements)
  }
}
