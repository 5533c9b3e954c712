package com.tumblr.benchmark.external

import java.io._
import scala.io._

/**
 * A wrapper for executing external benchmark tools, such as
 * applications written in other languages, from within a benchmark.
 */
trait ExternalBenchmarkTool {
  // Options require arguments, whereas flags do not.
  trait SettableArgument[A] {
    def ~>(value:A):CommandLineFragment
  }

  case class CommandLineFragment(
    cliSnippet:String, cliFragments:List[String]
  )
  
  /**
   * Inside this trait, this Option shadows scala.Option.
   */
  case class Option[A](code:String) extends SettableArgument[A] {
    def template(value:A) = code + " " + value
    /**
     * For example, Option("-n") ~> 5 yields snippet "-n 5" and fragments List("-n", "5").
     */
    def ~>(value:A):CommandLineFragment = 
      CommandLineFragment(template(value), List(code, value.toString))
  }

  case class Parameter[A]() extends SettableArgument[A] {
    def template(value:A) = value.toString
    def ~>(value:A):CommandLineFragment = 
      CommandLineFragment(template(value), List(template(value)))
  }

  object Flag {
    def apply(code:String) = CommandLineFragment(code, List(code))
  }

  var executableName:String

  /**
   * Joins with single spaces and adds no quoting.
   */
  def commandLine(commandChain:CommandLineFragment*) = {
    val cli = new StringBuilder
    cli ++= executableName
    for(fragment <- commandChain) {
      cli += ' '
      cli ++= fragment.cliSnippet
    }
    cli.toString
  }

  /** A helper method for executing any external benchmark application
    * provided the application name (/path/to/application) and the command
    * line to pass to the application.
    */
  def execute(commandChain: CommandLineFragment*): Unit = {
    // Echoes each line of a process stream, tagged with the given prefix
    class StreamContentReader(prefix:String, stream:InputStream) extends Runnable
    {
      def run = {
        val lines = Source.createBufferedSource(stream).getLines
        for(line <- lines) println(prefix + ": " + line)
      }
    }
    // Each token goes to ProcessBuilder as its own argument with no shell in between, so a value
    // containing spaces stays one argument; cliSnippet is not used here.
    val components = executableName :: (
      commandChain.
        map(f => f.cliFragments).
        flatten.toList
    )
    val builder = new ProcessBuilder(components:_*)
    println("EXECUTING: " + components)
    val process = builder.start()
    val errors = process.getErrorStream
    val output = process.getInputStream
    val threads = Seq(
      new Thread(new StreamContentReader("STDERR", errors)),
      new Thread(new StreamContentReader("STDOUT", output))
    )
    // Both pipes are read at once so a child filling either one does not stall before exiting.
    threads.foreach(_.start())
    process.waitFor()
    threads.map(_.interrupt())
  }

  /**
   * Every call creates a new file on disk.
   */
  def temporaryFile = {
    File.createTempFile("benchmark-extbench", ".temp")    
  }

  // Create a temporary file and return its name
  def temporaryFileName = temporaryFile.getAbsolutePath
}

trait ExternalBenchmark {
  def createTemporaryFile = File.createTempFile("benchmark-extbench", "")
}
