/*
 * Shapes production unit events for JSON output. A domain event is first mapped with its station
 * fields left at defaults that mark it as a production unit. An existing output can then be
 * re-tagged with another station type, station id and linked station code, keeping its other
 * fields.
 */
package domain.output

import ai.x.play.json.Jsonx
import ai.x.play.json.implicits.optionWithNull
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent
import fr.aquasys.daeau.station.links.stationlink.StationLinkDetailed
import org.joda.time.DateTime
import play.api.libs.json.Format
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

case class ProductionUnitEventOutput(
  code: Int,
  number: Int,
  date: Option[DateTime],
  ns: Option[Double],
  comment: Option[String],
  eventHour: Option[DateTime],
  contactCode: Option[Int],
  campaignsCode: Option[Int],
  diagnostic: Option[Boolean],
  diagnosticDeadline: Option[DateTime],
  updateLogin: Option[String] = None,
  updateDate: Option[DateTime] = None,
  stationType: Option[String] = Some("productionUnit"),
  stationId: Option[Int] = None,
  stationCode: Option[String] = None,
  problem: Option[String] = None,
  solution: Option[String] = None,
  eventType: Option[String] = None,
  razstation: Option[String] = None,
  valeurcalee: Option[Double] = None,
  sondeTemperature: Option[Double] = None,
  centralTemperature: Option[Double] = None,
  nc: Option[Double] = None,
  volt: Option[Double] = None,
  chgtpiles: Option[String] = None,
  graph: Option[String] = None,
  bankExport: Option[String] = None)

object ProductionUnitEventOutput {

  /**
   * Jsonx is used because the class has 27 fields, beyond the 22-field limit of Play's own case
   * class format macros.
   */
  implicit val eventWrites: Format[ProductionUnitEventOutput] = Jsonx.formatCaseClass[ProductionUnitEventOutput]

  /**
   * Only the first twelve fields come from the domain event; the rest keep their defaults, so
   * stationType is Some("productionUnit") and stationId, stationCode and all later fields are
   * None.
   */
  def toEventOutput(event: ProductionUnitEvent): ProductionUnitEventOutput = {
    ProductionUnitEventOutput(
      event.code,
      event.number,
      event.date,
      event.ns,
      event.comment,
      event.eventHour,
      event.contactCode,
      event.campaignsCode,
      event.diagnostic,
      event.diagnosticDeadline,
      event.updateLogin,
      event.updateDate
    )
  }

  /**
   * Because link has a default but linkedStationId does not, callers must name linkedStationId or
   * pass all four arguments. When link is None, stationCode becomes None even if the input event
   * had one.
   */
  def toEventOutput(event: ProductionUnitEventOutput, stationType: String, link: Option[StationLinkDetailed] = None, linkedStationId: Int): ProductionUnitEventOutput = {
    ProductionUnitEventOutput(
      event.code,
      event.number,
      event.date,
      event.ns,
      event.comment,
      event.eventHour,
      event.contactCode,
      event.campaignsCode,
      event.diagnostic,
      event.diagnosticDeadline,
      event.updateLogin,
      event.updateDate,
      Some(stationType),
      Some(linkedStationId),
      link.map(_.stationLinkedCode),
      event.problem,
      event.solution,
      event.eventType,
      event.razstation,
      event.valeurcalee,
      event.sondeTemperature,
      event.centralTemperature,
      event.nc,
      event.volt,
      event.chgtpiles,
      event.graph,
      event.bankExport
    )
  }
}
