package com.tumblr.benchmark.benchmarking

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import com.tumblr.benchmark.reporting.BenchmarkReportingBase
import com.twitter.util.{Future, FuturePool, Await}

/**
 * A configurable, chainable tool for benchmarking Scala code.
 *
 * @param signal the stat signal to use when reporting
 * @param aggregate whether to aggregate the times for all runs ("aggregate timing") or to report the time
 *                  taken for each run separately ("individual timing").  Defaults to false ("individual timing").
 * @param runs the number of iterations to run the benchmark code.  Defaults to running once.
 * @param shouldForceGC whether to do a garbage collection before running the benchmark.  Defaults to false.
 * @param threads None if the benchmark should be single threaded, or Some(n) if the benchmark is to be multithreaded,
 *                in which case the benchmark will be run on n separate threads.  The total number of runs will be equal
 *                to the number of `runs` specified, shared among the `n` threads.  Defaults to None.
 * @param namingFunction the naming function that, given this Benchpress object, will return the name of the stats
 *                       signal that will be reported
 *
 * @example {{{
 *   val bp = Benchpress("my_counter", reportingBase)
 *
 *   bp.iterations(1000).individualTiming.forceGC.concurrent(4).bench {
 *     // do some work you want benchmarked here
 *   }
 * }}}
 */
case class Benchpress(
  signal: String,
  reportingBase: BenchmarkReportingBase,
  aggregate: Boolean = false,
  runs: Int = 1,
  shouldForceGC: Boolean = false,
  threads: Option[Int] = None,
  namingFunction: Benchpress => String = press => {
    "%s%s".format(
      press.signal,
      press.threads.map("/%d".format(_)).getOrElse(""))
  }) {

  /**
   * Sets the number of things to iterate.
   * @param num number of times to run the benchmark
   */
  def iterations(num: Int): Benchpress = {
    // With zero runs the counter would start spent and fn would never execute.
    require(num >= 1)
    this.copy(runs = num)
  }

  /** Tells Benchpress to force GC before running the code. */
  def forceGC = this.copy(shouldForceGC = true)

  /** The benchmark will report an individual time for each run. */
  def individualTiming = this.copy(aggregate = false)

  /** The benchmark will report an aggregate time, summing the time taken for all runs. */
  def aggregateTiming = this.copy(aggregate = true)

  /**
   * Tells the benchmark to execute concurrently.
   * @param threadCount number of threads to run on.
   */
  def concurrent(threadCount: Int) = this.copy(threads = Some(threadCount))

  /**
   * Defines the function that will be used to produce stat signal names.
   * The function should be a factory function that, given a Benchpress object, will return a String that will be
   * the signal name under which Benchpress data will be published.  That is, it's a function of type
   * `Benchpress => String`.
   *
   * @param fn the hip new naming strategy
   *
   * @example
   * {{{
   *   // a naming strategy that ignores any info from Benchpress and just returns a random+unique string each time
   *   val bp = Benchpress("foo", reportingBase)
   *   bp.namingStrategy(_ => java.util.UUID.randomUUID.toString)
   * }}}
   */
  def namingStrategy(fn: Benchpress => String) = this.copy(namingFunction = fn)

  /**
   * Profiles a function according to how this Benchpress is configured.
   * This method blocks until all runs are complete, and for aggregate timing,
   * will then report the aggregate and block until that stat has been reported.
   * @param fn  the function to benchmark.
   */
  def bench[T](fn: => T) {
    def run(fn: => T) {
      if (aggregate) {
        // run all then aggregate
        statTimingTrace(runs) {
          // One report covers all runs, including thread pool setup and the final wait.
          concurrently(fn)
        }
      } else {
        // run and aggregate each
        concurrently {
          // Each run gets its own report, taken on whichever thread executed it.
          statTimingTrace() {
            fn
          }
        }
      }
    }

    /**
     * Runs a function concurrently according to this Benchpress' configuration.
     * If this Benchpress is configured to run on a single thread then it simply
     * calls the function n times on the current thread.  If configured for multiple
     * threads, it runs the function n times total, shared among all of the threads.
     * @param fn  the function to run
     */
    def concurrently[T](fn: => T): Option[T] = {
      val work = new AtomicInteger(runs)
      this.threads match {
        case Some(num) =>
          // newFixedThreadPool throws IllegalArgumentException when num is zero or less.
          val executorService = Executors.newFixedThreadPool(num)
          val futurePool = FuturePool(executorService)
          // Threads beyond the number of runs find the counter spent at once and return None.
          val futures = (0 until num) map { i =>
            futurePool {
              repeat(work) {
                Some(fn)
              }
            }
          }
          // Already submitted tasks still run to completion; without shutdown the pool's
          // non-daemon threads would outlive the benchmark.
          executorService.shutdown()
          // Blocks until every thread finishes; flattening drops the Nones and leaves the result
          // of the run that claimed the last unit.
          Await.result(Future.collect(futures)).flatMap({ f => f }).headOption
        case None =>
          repeat(work) {
            Some(fn)
          }
      }
    }

    def statTimingTrace[T](iterations: Int = 1)(fn: => T): T = {
      // nanoTime is monotonic, so only the difference between start and stop is meaningful.
      val start = System.nanoTime()
      val retval: T = fn
      val stop = System.nanoTime()

      // Let the user know what stat this Benchpress is writing to
      if (signal == "rawStat") {
        println(namingFunction(this))
      }
      reportingBase.statSignal(namingFunction(this), start, stop, iterations)
      retval
    }

    // Runs fn until the shared counter is used up; only the last run's result is returned
    def repeat[T](times: AtomicInteger)(fn: => Option[T]): Option[T] = {
      // Each claim takes one unit from the counter shared by all threads. Only the claim that
      // reads 1 returns fn's result; later claims read 0 or less and stop with None, so at most
      // one thread yields Some. E.g. runs=3 on 2 threads: claims read 3, 2, 1, then 0 and -1 end
      // both threads.
      times.getAndDecrement() match {
        case 1 => fn
        case n if n < 1 => None
        case _ =>
          fn
          repeat(times)(fn)
      }
    }

    // Collected before any timing starts, so the pause is not counted.
    if (shouldForceGC) Runtime.getRuntime().gc()
    run(fn)
  }
}
