// Stands in for the maker's messaging library (fr.aquasys.rabbitmq.util), which is not served.
package fr.aquasys.rabbitmq.util

import java.util.logging.Logger

class LogUtil {
  private val logger = Logger.getLogger("production-unit")

  def error(message: String): Unit = logger.severe(message)

  def info(message: String): Unit = logger.info(message)

  def debug(message: String): Unit = logger.fine(message)
}
