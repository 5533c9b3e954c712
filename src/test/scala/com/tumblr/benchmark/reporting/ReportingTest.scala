/*
 * These tests cover how the reporting base stores traces and plan variables, how `ReportMarkup`
 * declares reports and how `ReportGenerator` matches signals to them and skips repeats. They also
 * check the three text outputs: summary, CSV and properties. `ShopBenchmark` declares one unnamed
 * report and one named report to show how each gets its name.
 */
package com.tumblr.benchmark.reporting

import com.tumblr.benchmark.reporting.ReportMarkup._
import org.junit.Assert._
import org.junit.Test

/**
 * The unnamed report takes the class's simple name and holds two metric groups; a pair such as
 * "rest" -> "*" gives a pattern a label.
 */
class ShopBenchmark extends BenchmarkReportingBase with ReportMarkup {
  report(metrics("db*", List(count, max)), metrics("rest" -> "*", List(count)))
  report("cache", metrics("hits" -> "cache/*", List(count)))
}

class ReportingTest {

  @Test def reportingBaseKeepsTracesNewestFirstAndPlanVariables(): scala.Unit = {
    val base = new BenchmarkReportingBase {}
    // `statSignal` takes the signal, start, end and an optional multiplier that defaults to 1;
    // each new trace is put ahead of the older ones.
    base.statSignal("a", 0, 10)
    base.statSignal("b", 5, 6, 3)
    base.statSignal("a", 20, 30)
    assertEquals(Some(List(Trace(20, 30), Trace(0, 10))), base.signalTrace("a"))
    assertEquals(Some(List(Trace(5, 6, 3))), base.signalTrace("b"))
    // A signal that was never recorded gives None, not an empty list.
    assertEquals(None, base.signalTrace("c"))
    assertEquals(Set("a", "b"), base.signals.toSet)
    base.registerPlanVariable("threads", 4)
    assertEquals(Some(4), base.planVariableMap.get("threads"))
  }

  @Test def generatorReportsEachMatchingSignalOnceInRecordedOrder(): scala.Unit = {
    val base = new ShopBenchmark
    // "xdb" does not match "db*" because wildcards match whole names, so it falls through to the
    // "*" group along with "cache/hit".
    base.statSignal("db/read", 0, 2000000)
    base.statSignal("cache/hit", 0, 1000000, 2)
    base.statSignal("db/write", 0, 4000000)
    base.statSignal("xdb", 0, 1000000)
    assertEquals(List("ShopBenchmark", "cache"), base.reports.map(_.name).toList)

    val generator = ReportGenerator(base.reports(0), base)
    val report = generator.generate()
    assertEquals("ShopBenchmark", report.name)
    // The list is reversed because `signalReports` holds the newest first. The "db*" group takes
    // its signals before the catch-all group gets the rest in recorded order.
    assertEquals(
      List("db/read" -> List("Count", "Max"), "db/write" -> List("Count", "Max"),
        "cache/hit" -> List("Count"), "xdb" -> List("Count")),
      report.signalReports.reverse.map(r => r.name -> r.metrics))
    // The same generator skips what it has already reported.
    assertEquals(Nil, generator.generate().signalReports)

    // A fresh generator reports "cache/hit" again, so skipping applies only within one generator;
    // Count is "2iter" because of the multiplier.
    val cache = ReportGenerator(base.reports(1), base).generate()
    assertEquals(List("cache/hit"), cache.signalReports.map(_.name))
    assertEquals("2iter", cache.signalReports.head.values("Count").toString)
  }

  /**
   * Signal "a" has traces of 2 ms and 4 ms, and "b" has one 1 ms trace weighted 3, all reported
   * with Count and Max.
   */
  def sampleReport: GeneratedReport = {
    val base = new BenchmarkReportingBase {}
    base.statSignal("a", 0, 2000000)
    base.statSignal("a", 0, 4000000)
    base.statSignal("b", 0, 1000000, 3)
    base.registerPlanVariable("threads", 4)
    ReportGenerator(ReportStructure("rep", List(metrics("*", List(count, max)))), base).generate()
  }

  /**
   * The output shows the name in a banner padded with "=" to the rule width, plan variables
   * right-aligned, a header led by "signalsPattern" and signal names right-justified.
   */
  @Test def summaryPrintsBannerVariablesHeaderAndRightAlignedRows(): scala.Unit = {
    assertEquals(
      "[ rep ]=======================\n" +
      "                  threads -> 4\n" +
      "------------------------------\n" +
      "signalsPattern   Count   Max   \n" +
      "------------------------------\n" +
      "             a   2iter   4ms   \n" +
      "             b   3iter   1ms   \n" +
      "------------------------------",
      new ReportSummaryGenerator(sampleReport).generate())
  }

  @Test def csvPrintsHeaderAndRawValues(): scala.Unit = {
    // "b" comes before "a" because reports are newest first; the values are raw quantities without
    // units, each followed by a comma.
    assertEquals("b-Count,b-Max,a-Count,a-Max,\n3.0,1.0,2.0,4.0,", new ReportCSVGenerator(sampleReport).generate())
  }

  @Test def propertiesPrintOneLinePerSignalMetric(): scala.Unit = {
    val report = sampleReport
    val expected = "b.Count:3iter\nb.Max:1ms\na.Count:2iter\na.Max:4ms\n"
    assertEquals(expected, new ReportPropertiesGenerator(report).generate())
    // The report's `toString` gives the same text as the properties output.
    assertEquals(expected, report.toString)
  }
}
