/*
 * Reports the population standard deviation of per-trace milliseconds, ignoring multipliers. It is
 * the root of the mean squared distance from the mean, so 2 and 4 give 1.
 */
package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** A metric for computing the standard deviation of runtime. */
class StddevMetric extends SingleValueMetric {
  def mean[T](list: Traversable[T])(implicit n: Numeric[T]) = n.toDouble(list.sum) / list.size.toDouble

  def compute(signalTrace: Traversable[Trace]): Quantity = {
    val ms = signalTrace.map(_.milliseconds)
    val listMean = mean(ms)
    val stddev = math.sqrt(mean(ms.map(v => math.pow(v - listMean, 2))))

    new Quantity(quantity=stddev, unit=Milliseconds)
  }
}
