/*
 * Each test builds a fresh anonymous `BenchmarkReportingBase`, runs `Benchpress` on a body that
 * counts its calls with an `AtomicInteger`, then reads the recorded traces back by signal name.
 * Together the tests cover per-run timing, refusal of zero iterations, concurrent runs, aggregate
 * timing and a custom naming strategy.
 */
package com.tumblr.benchmark.benchmarking

import java.util.concurrent.atomic.AtomicInteger

import com.tumblr.benchmark.reporting.BenchmarkReportingBase
import org.junit.Assert._
import org.junit.Test

class BenchpressTest {

  @Test def individualTimingRecordsOneTraceOfMultiplierOnePerRun(): scala.Unit = {
    val base = new BenchmarkReportingBase {}
    val calls = new AtomicInteger
    // `forceGC` is chained here, but the assertions only check that the body ran 5 times and that
    // each run left its own trace with multiplier 1.
    Benchpress("work", base).iterations(5).forceGC.bench { calls.incrementAndGet() }
    assertEquals(5, calls.get)
    assertEquals(List.fill(5)(1L), base.signalTrace("work").get.map(_.multiplier))
  }

  @Test(expected = classOf[IllegalArgumentException])
  def zeroIterationsAreRefused(): scala.Unit = {
    Benchpress("work", new BenchmarkReportingBase {}).iterations(0)
  }

  @Test def concurrentRunsShareTheCountAndKeepEveryTrace(): scala.Unit = {
    // The test repeats 200 times so that a race among the 4 workers that loses a call or a trace
    // has many chances to show.
    for (_ <- 1 to 200) {
      val base = new BenchmarkReportingBase {}
      val calls = new AtomicInteger
      Benchpress("c", base).iterations(8).concurrent(4).bench { calls.incrementAndGet(); Thread.sleep(1) }
      assertEquals(8, calls.get)
      // Concurrent runs are recorded under the signal name suffixed with the concurrency, here
      // "/4", and no other signal appears.
      assertEquals(List("c/4"), base.signals.toList)
      assertEquals(8, base.signalTrace("c/4").get.size)
    }
  }

  @Test def aggregateTimingRecordsOneTraceSpanningAllRuns(): scala.Unit = {
    val base = new BenchmarkReportingBase {}
    val calls = new AtomicInteger
    Benchpress("agg", base).iterations(7).aggregateTiming.bench { calls.incrementAndGet() }
    assertEquals(7, calls.get)
    // Aggregate timing wraps all 7 runs in one trace, and that trace's multiplier, 7, carries the
    // iteration count.
    assertEquals(List(7L), base.signalTrace("agg").get.map(_.multiplier))
  }

  @Test def namingStrategyNamesTheSignal(): scala.Unit = {
    val base = new BenchmarkReportingBase {}
    // The strategy receives an object holding the signal and the run count, so "work" and 2 give
    // "work-2".
    Benchpress("work", base).iterations(2).namingStrategy(p => p.signal + "-" + p.runs).bench {}
    assertEquals(List("work-2"), base.signals.toList)
  }
}
