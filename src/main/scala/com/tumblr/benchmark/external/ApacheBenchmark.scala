package com.tumblr.benchmark.external

import com.tumblr.benchmark.reporting.BenchmarkReportingBase

/** Executes an Apache Benchmark (ab) test against a server, and annotates the trace with the connect,
    processing, and wait times of each request
    @param base: the benchmark to annotate
    @param signal: the signal name to annotate the trace with
    @param path: the path to the page, for example /timeline/ for example.com/timeline
    @param requests: how many requests to make
    @param concurrency: how many concurrent requests to permit at a given time */
class ApacheBenchmark(base: BenchmarkReportingBase, signal: String, path: String, 
    requests: Long = 1, concurrency: Int = 1, timeout: Int = Int.MaxValue) extends ExternalBenchmark {
  
  /** Execute the benchmark and load the results into the this.base trace. */
  def execute(): Unit = {
    translateCsvIntoSignalTrace(ApacheBenchmarkTool.benchmark(path, requests, concurrency, timeout))
  }
  
  /** Translates the CSV returned by `ab -g` into an annotate signal trace.
      CSV Row Spec: starttime, seconds, ctime, dtime, ttime, wait
        starttime: date             The time the request was started.
        seconds:   int              The second-resolution time at which the request was started
        ctime:     int              HTTP connection time (ms)
        dtime:     int              HTTP processing time (ms)
        ttime:     int              HTTP total time (ms)
        wait:      int              HTTP waiting time (ms) */
  def translateCsvIntoSignalTrace(cells: List[List[String]]) {
    // A row with fewer than six cells throws IndexOutOfBoundsException, and a non-numeric cell
    // throws NumberFormatException.
    cells.foreach { row =>
      // The seconds column is scaled to nanoseconds. For example, 1400000000 s becomes 1.4e18 ns,
      // which still fits in a Long (max about 9.2e18). Column 0, the date, is never read.
      val offset = 1000000000L * row(1).toLong
      // Milliseconds are scaled to nanoseconds, so 12 ms becomes 12,000,000. The Long factor keeps
      // the product from overflowing Int.
      val ctime  = 1000000L * row( 2).toInt
      val dtime  = 1000000L * row( 3).toInt
      val ttime  = 1000000L * row( 4).toInt
      val wait   = 1000000L * row( 5).toInt
      // The bare signal records total time, the same span as "/ttime".
      base.statSignal(signal, offset, offset + ttime)
      base.statSignal(signal + "/ctime", offset, offset + ctime)
      base.statSignal(signal + "/dtime", offset, offset + dtime)
      base.statSignal(signal + "/ttime", offset, offset + ttime)
      base.statSignal(signal + "/wait", offset, offset + wait)
    }
  }
  
}

/** Runs an external Apache Benchmark (ab) test and parses the output into a CSV. */
object ApacheBenchmarkTool extends ExternalBenchmarkTool {
  import java.io.{File, FileInputStream}
  import scala.io.BufferedSource
  
  // Options
  
  // - Concurrency
  val concurrency = new Option[Int]("-c")
  // - Requests
  val requests    = new Option[Long]("-n")
  // - Seconds to Max.
  val timeout     = new Option[Int]("-t")
  // - Output
  val output      = new Option[String]("-g")
  // Use KeepAlive
  val useKeepAlive = Flag("-k")
  
  // Parameters
  val host        = new Parameter[String]()
  
  // Executable Name
  var executableName = "ab"
  
  /** Benchmark a website and return tab-separated data in a list of lists.
  row(i)(j) = row i, col j */
  def benchmark(hostname: String, requestVal: Long, concurrencyVal: Int, timeoutVal: Int): List[List[String]] = {
    val filename = temporaryFileName
    execute(useKeepAlive, concurrency ~> concurrencyVal, timeout ~> timeoutVal, requests ~> requestVal,
      output ~> filename, host ~> hostname)
    // The temporary output file is removed once read, or once reading fails.
    try parseTsv(filename) finally new File(filename).delete()
  }
  
  /** Parse a tsv file and return a list of rows, each of which is a list [of columns]. */
  def parseTsv(filename: String) = {
    val file    = new File(filename)
    val istream = new FileInputStream(file)
    val source  = new BufferedSource(istream)
    // toList reads every line before the stream is closed, also when reading fails. A lazy
    // iterator would fail after close.
    val cells   = try source.getLines.map(_.split("\t").toList).toList finally istream.close()
    // An empty file yields an empty list. Otherwise the first row is treated as the header.
    if(cells.isEmpty) cells else cells.tail // Remove the column labels as a special case
  }
  
}
