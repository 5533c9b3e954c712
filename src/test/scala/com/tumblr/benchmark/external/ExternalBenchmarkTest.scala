/*
 * These tests cover three things: `ApacheBenchmark` run against a throwaway local HTTP server, the
 * parsing of ab's TSV output into traces, and a small `ExternalBenchmarkTool` around sh that shows
 * how fragments become a command line and run. Console output is captured with `Console.withOut`
 * so the echoed command can be checked.
 */
package com.tumblr.benchmark.external

import java.io.{ByteArrayOutputStream, File, PrintWriter}
import java.net.InetSocketAddress

import scala.io.Source

import com.sun.net.httpserver.{HttpExchange, HttpHandler, HttpServer}
import com.tumblr.benchmark.reporting.{BenchmarkReportingBase, Trace}
import org.junit.Assert._
import org.junit.Test

/** Runs sh with a script (-c) and an argument for it; flags are given per call. */
object ShellTool extends ExternalBenchmarkTool {
  /**
   * This is the program the command line starts with, as the leading "sh" in the expected string
   * shows.
   */
  var executableName = "sh"
  /**
   * `script` emits its "-c" switch before its value, while `argument` is positional and is
   * appended bare, as the expected command line shows.
   */
  val script = new Option[String]("-c")
  val argument = new Parameter[String]()
}

class ExternalBenchmarkTest {
  import ShellTool._

  @Test def apacheBenchmarkRecordsEveryRequestUnderEachSignal(): scala.Unit = {
    // Port 0 lets the system pick a free port, which is read back through `getAddress` to build
    // the URL.
    val server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/", new HttpHandler {
      def handle(exchange: HttpExchange): scala.Unit = {
        val body = "ok".getBytes
        // Giving the body length up front makes the response carry a fixed Content-Length.
        exchange.sendResponseHeaders(200, body.length)
        exchange.getResponseBody.write(body)
        exchange.close()
      }
    })
    server.start()
    try {
      val base = new BenchmarkReportingBase {}
      val echoed = new ByteArrayOutputStream
      Console.withOut(echoed) {
        // This runs 20 requests at concurrency 2, which appear as -n 20 and -c 2 in the echoed
        // command.
        new ApacheBenchmark(base, "ab", "127.0.0.1:" + server.getAddress.getPort + "/", 20, 2).execute()
      }
      // The timeout comes before -n, which it would otherwise reset.
      assertTrue(echoed.toString, echoed.toString.startsWith("EXECUTING: List(ab, -k, -c, 2, -t, 2147483647, -n, 20, -g, "))
      // Every request yields one trace under the base signal and one under each of the four timing
      // columns.
      for (signal <- List("ab", "ab/ctime", "ab/dtime", "ab/ttime", "ab/wait"))
        assertEquals(signal, 20, base.signalTrace(signal).get.size)
    } finally server.stop(0)
  }

  @Test def apacheBenchmarkRecordsNothingWhenAbRefusesTheUrl(): scala.Unit = {
    val base = new BenchmarkReportingBase {}
    // A URL with no host makes ab refuse to run; `execute` still returns normally and records no
    // signal.
    new ApacheBenchmark(base, "ab", "/nowhere", 5, 1).execute()
    assertTrue(base.signals.isEmpty)
  }

  @Test def abOutputIsParsedIntoNanosecondTraces(): scala.Unit = {
    val file = new File(temporaryFileName)
    val out = new PrintWriter(file)
    out.write("starttime\tseconds\tctime\tdtime\tttime\twait\nMon Dec 14 16:11:27 2026\t3\t1\t2\t4\t5\n")
    out.close()
    // The header row is dropped, and each remaining line is split on tabs into strings.
    val rows = ApacheBenchmarkTool.parseTsv(file.getPath)
    assertEquals(List(List("Mon Dec 14 16:11:27 2026", "3", "1", "2", "4", "5")), rows)

    val base = new BenchmarkReportingBase {}
    new ApacheBenchmark(base, "s", "unused").translateCsvIntoSignalTrace(rows)
    // The seconds column, 3, becomes the start in nanoseconds (3 × 10^9). Each millisecond column
    // adds 10^6 ns per unit, so ctime 1 ends at start+1000000. The base signal takes the ttime
    // column.
    val start = 3000000000L
    assertEquals(Some(List(Trace(start, start + 4000000))), base.signalTrace("s"))
    assertEquals(Some(List(Trace(start, start + 1000000))), base.signalTrace("s/ctime"))
    assertEquals(Some(List(Trace(start, start + 2000000))), base.signalTrace("s/dtime"))
    assertEquals(Some(List(Trace(start, start + 4000000))), base.signalTrace("s/ttime"))
    assertEquals(Some(List(Trace(start, start + 5000000))), base.signalTrace("s/wait"))
  }

  @Test def externalToolRunsWithItsCommandLine(): scala.Unit = {
    val file = temporaryFileName
    // `Flag("-e")` stands alone, while the script writes "ran" into $0, which sh binds to the
    // first argument after the -c string, here the file path.
    val fragments = List(Flag("-e"), script ~> "printf ran > \"$0\"", argument ~> file)
    assertEquals("sh -e -c printf ran > \"$0\" " + file, commandLine(fragments: _*))
    // Reading the file back after `execute` shows that the command really ran with these
    // fragments.
    execute(fragments: _*)
    assertEquals("ran", Source.fromFile(file).mkString)
  }
}
