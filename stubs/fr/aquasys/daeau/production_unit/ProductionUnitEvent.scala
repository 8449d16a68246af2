// Stands in for the maker's data access library (fr.aquasys.daeau), which is not served: an event
// of a production unit, as a row of evenements_unites_prod and in messages.
package fr.aquasys.daeau.production_unit.domain

import anorm.SqlParser._
import anorm._
import fr.aquasys.daeau.station.domain.input.GenericStation
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{JsPath, Json, Reads, Writes}

case class ProductionUnitEvent(code: Int, number: Int, date: Option[DateTime], ns: Option[Double],
                               comment: Option[String], eventHour: Option[DateTime], contactCode: Option[Int],
                               campaignsCode: Option[Int], diagnostic: Option[Boolean],
                               diagnosticDeadline: Option[DateTime], updateLogin: Option[String],
                               updateDate: Option[DateTime], eventType: Option[String] = None)

object ProductionUnitEvent {
  val parser: RowParser[ProductionUnitEvent] = (int("codeinstallation") ~ int("numero") ~
    get[Option[DateTime]]("dateevenement") ~ get[Option[Double]]("ns") ~ get[Option[String]]("commentaires") ~
    get[Option[DateTime]]("heureevenement") ~ get[Option[Int]]("codecontact") ~ get[Option[Int]]("codecampagne") ~
    get[Option[Boolean]]("diagnostique") ~ get[Option[DateTime]]("dateecheance") ~ get[Option[String]]("loginmaj") ~
    get[Option[DateTime]]("datemaj")).map {
    case code ~ number ~ date ~ ns ~ comment ~ hour ~ contact ~ campaign ~ diagnostic ~ deadline ~ login ~ updateDate =>
      ProductionUnitEvent(code, number, date, ns, comment, hour, contact, campaign, diagnostic, deadline, login, updateDate)
  }

  val idUserRead: Reads[(Int, String)] = GenericStation.idUserRead

  val productionUnitEventReads: Reads[(Int, Int)] = ((JsPath \ "id").read[Int] and (JsPath \ "eventId").read[Int]).tupled

  val productionUnitEventUpdateReads: Reads[(ProductionUnitEvent, String)] =
    ((JsPath \ "event").read(Json.reads[ProductionUnitEvent]) and (JsPath \ "user").read[String]).tupled

  val installationEventWrites: Writes[ProductionUnitEvent] = Json.writes[ProductionUnitEvent]
}
