/*
 * Serves JSON messages about production unit events, and each public method returns its reply as a
 * JSON string. Each method first validates the incoming JsValue with a Reads; on failure it logs
 * and returns an error object instead of touching any DAO. Listing merges the unit's own events
 * with events of stations linked to it, with each link resolved to a station id through the DAO
 * for its type. Insert, update and delete replies report counts under "insert", "update" and
 * "delete", and sendByMail loads the event and the unit before mailing each address.
 */
package controllers

import dao.itf.ProductionUnitEventDao
import dao.rpc.dao.{HydrometricDao, InstallationRPCDao, MailDao, PiezometerEventDao, QualitometerEventDao}
import domain.input.ProductionUnitEventInput
import domain.output.ProductionUnitEventOutput
import fr.aquasys.daeau.administration.itf.SieauParametersDao
import fr.aquasys.daeau.hydrometry.itf.HydrologicalStationDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.piezometry.itf.PiezometerDaeau
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent._
import fr.aquasys.daeau.production_unit.itf.ProductionUnitDao
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.station.links.stationlink.{StationLinkDao, StationLinkDetailed}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.EventUtil.eventIdAndStationIdAndEmailRead
import javax.inject.{Inject, Singleton}
import play.api.libs.json.{JsError, JsValue, Json, Writes}
import util.ErrorUtil

@Singleton
class ProductionUnitEventController @Inject() (productionUnitEventDao: ProductionUnitEventDao,
                                               productionUnitDao: ProductionUnitDao,
                                               stationLinkDao : StationLinkDao,
                                               piezometerEventDao: PiezometerEventDao,
                                               qualitometerEventDao: QualitometerEventDao,
                                               qualitometerDao: QualitometerDao,
                                               hydrometricDao: HydrometricDao,
                                               hydroStationDao: HydrologicalStationDao,
                                               installationRPCDao: InstallationRPCDao,
                                               installationDao: InstallationDao,
                                               piezometerDaeau: PiezometerDaeau,
                                               logUtil:LogUtil,
                                               sieauParametersDao: SieauParametersDao,
                                               mailDao: MailDao) extends Producer {

  def getProductionUnitEvents(message: JsValue): String = {
    // The tuple's String element is matched with a wildcard and never used.
    message.validate[(Int, String)](idUserRead).fold(
      error => {
        logUtil.error(s"Can't get production Unit events:\n${JsError.toJson(error).toString()}")
        // A Reads failure yields {"error":400} directly, not the ErrorUtil format used by the
        // other methods.
        Json.obj("error" -> 400).toString()
      },
      {
        case (productionUnitId, _) =>
          // An unknown unit id goes to ErrorUtil, so no event lookup or link lookup runs.
          productionUnitDao.get(productionUnitId) match {
            case Some(productionUnit) =>
              val productionUnitEvents = productionUnitEventDao.getEventsByProductionUnit(productionUnitId).map(
                e => ProductionUnitEventOutput.toEventOutput(e))
              // Links are fetched by the unit's code with the constant 5 and each is expanded into
              // events. The reply lists the unit's own events first, then linked events in link
              // order.
              val linkedStationEvents = stationLinkDao.get(productionUnit.code, 5).flatMap(l => getEventsFromAssociatedStation(l))
              Json.toJson(productionUnitEvents ++ linkedStationEvents).toString()
            case _ =>
              ErrorUtil.getJsonError(logUtil, "Can't find production Unit")
          }
      }
    )
  }

  /**
   * Chooses the station source by stationLinkedType: 1 piezometry, 3 quality, 4 hydrometry, 7
   * installation, and any other type gives no events. Each event is tagged with its type label,
   * the link and the resolved station id. For example, a type 3 link whose code resolves to id 12
   * returns qualitometerEventDao.getEvents(12), each tagged "quality".
   */
  def getEventsFromAssociatedStation(link: StationLinkDetailed): Seq[ProductionUnitEventOutput] = {
    link.stationLinkedType match {
      case 1 =>
        // A linked code that resolves to no station contributes no events.
        piezometerDaeau.find(link.stationLinkedCode).map(_.id).toSeq.flatMap(piezoId =>
          piezometerEventDao.getEvents(piezoId).map(e =>
            ProductionUnitEventOutput.toEventOutput(e, "piezometry", Some(link), piezoId)))
      case 3 =>
        // The station id is converted with toInt before the event lookup, as in the hydrometry
        // branch.
        qualitometerDao.get(link.stationLinkedCode).map(_.id.toInt).toSeq.flatMap(qualitoId =>
          qualitometerEventDao.getEvents(qualitoId).map(e =>
            ProductionUnitEventOutput.toEventOutput(e, "quality", Some(link), qualitoId)))
      case 4 =>
        hydroStationDao.get(link.stationLinkedCode).map(_.id.toInt).toSeq.flatMap(hydroId =>
          hydrometricDao.getEvents(hydroId).map(e =>
            ProductionUnitEventOutput.toEventOutput(e, "hydrometry", Some(link), hydroId)))
      case 7 =>
        installationDao.get(link.stationLinkedCode).map(_.id).toSeq.flatMap(instId =>
          installationRPCDao.getEvents(instId).map(e =>
            ProductionUnitEventOutput.toEventOutput(e, "installation", Some(link), instId)))
      case _ => Seq()
    }
  }

  def insertProductionUnitEvent(message: JsValue): String = {
    message.validate[ProductionUnitEventInput](ProductionUnitEventInput.productionUnitEventCreateReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate event input"),
      event => {
        // The DAO returns a pair, and both parts are echoed while update and delete are fixed at
        // 0.
        val (result, id) = productionUnitEventDao.insert(event)
        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
      }
    )
  }

  def updateProductionUnitEvent(message: JsValue): String = {
    // The String read with the event is passed to update as its second argument.
    message.validate[(ProductionUnitEvent, String)](productionUnitEventUpdateReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't get event id"),
      {
        case (event, user) =>
          val result = productionUnitEventDao.update(event, user)
          Json.obj("update" -> result, "insert" -> 0, "delete" -> 0).toString()
      }
    )
  }

  def getProductionUnitEvent(message: JsValue): String = {
    message.validate[(Int, Int)](productionUnitEventReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't get production Unit id or event id"),
      {
        // find returns an Option, and OptionWrites turns a missing event into JSON null rather
        // than an error.
        case (productionUnitId, eventId) => Json.toJson(productionUnitEventDao.find(productionUnitId, eventId))(Writes.OptionWrites(installationEventWrites)).toString()
      }
    )
  }

  def deleteProductionUnitEvent(message: JsValue): String = {
    message.validate[(Int, Int)](productionUnitEventReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't get production Unit id or event id"),
      {
        case (productionUnitId, eventId) =>
          // The count returned by the DAO is sent under "delete", with the other two counts fixed
          // at 0.
          val delete = productionUnitEventDao.delete(productionUnitId, eventId)
          Json.obj("update" -> 0, "insert" -> 0, "delete" -> delete).toString()
      }
    )
  }


  def sendByMail(value: JsValue): String = {
    // The tuple is read in the order event id, station id, then addresses.
    value.validate[(Int, Int, Seq[String])](eventIdAndStationIdAndEmailRead).fold(
      error => {
        logUtil.error(s"Error validate Json to send Event by mail :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()
      },
      validEvent => {
        val (eventId, stationId, emails) = validEvent
        // find takes the unit id first, so the tuple's order is swapped here.
        productionUnitEventDao.find(stationId, eventId) match {
          case Some(event) =>
            productionUnitDao.get(stationId) match {
              case Some(productionUnit) =>
                // Parameters are loaded once and shared by every mail. An empty address list still
                // returns success 200 without sending anything.
                val parameters = sieauParametersDao.getAll()
                emails.foreach(email => mailDao.sendMail(email, event, productionUnit, parameters))
                Json.obj("success" -> 200).toString()
              case _ =>
                // A missing unit or a missing event both return 404 and are logged only at debug
                // level.
                logUtil.debug(s"Error production unit: $stationId not found")
                Json.obj("error" -> 404).toString()
            }
          case _ =>
            logUtil.debug(s"Error event: $eventId not found for production unit: $stationId")
            Json.obj("error" -> 404).toString()
        }
      }
    )
  }
}
