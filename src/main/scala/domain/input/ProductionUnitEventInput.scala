/*
 * Reads an event create message. Only code is required; every other field is optional and becomes
 * None when missing, and dates are read as Joda DateTime.
 */
package domain.input

import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.{Json, Reads}

case class ProductionUnitEventInput(
  code: Int,
  eventDate: Option[DateTime],
  ns: Option[Double],
  comment: Option[String],
  eventHour: Option[DateTime],
  contactCode: Option[Int],
  campaignsCode: Option[Int],
  diagnostic: Option[Boolean],
  diagnosticDeadline: Option[DateTime],
  updateLogin: Option[String])

object ProductionUnitEventInput {
  val productionUnitEventCreateReads: Reads[ProductionUnitEventInput] = Json.reads[ProductionUnitEventInput]
}
