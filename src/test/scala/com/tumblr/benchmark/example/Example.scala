package com.tumblr.benchmark.example

import com.tumblr.benchmark.benchmarking.Benchpress
import com.tumblr.benchmark.external.ApacheBenchmark
import com.tumblr.benchmark.reporting._
import com.tumblr.benchmark.reporting.ReportMarkup._

/** A caller's reporting base: it declares one report over the signals it benches. */
class ExampleBenchmark extends BenchmarkReportingBase with ReportMarkup {
  report(metrics("sum*", List(count, measurements, min, max, mean, stddev, total, throughput, walltime, logPercentiles)))
}

/**
 * Benches a small piece of work three ways and prints each declared report as a summary, CSV and
 * properties. Given an argument (host:port/path), it also loads that server through ab.
 */
object Example {
  def main(args: Array[String]): scala.Unit = {
    val base = new ExampleBenchmark
    base.registerPlanVariable("iterations", 50)

    // The metrics count whole milliseconds, so each run takes at least one.
    def work = { Thread.sleep(2); (1 to 100000).sum }
    Benchpress("sum", base).iterations(50).bench { work }
    Benchpress("sum", base).iterations(50).concurrent(4).bench { work }
    Benchpress("sum/aggregate", base).iterations(50).aggregateTiming.bench { work }

    args.headOption.foreach { url =>
      base.report("ab", metrics("ab*", List(count, min, max, mean, throughput, logPercentiles)))
      new ApacheBenchmark(base, "ab", url, 200, 4).execute()
    }

    base.reports.foreach { structure =>
      val report = ReportGenerator(structure, base).generate()
      println(new ReportSummaryGenerator(report).generate())
      println(new ReportCSVGenerator(report).generate())
      println(new ReportPropertiesGenerator(report).generate())
    }
  }
}
