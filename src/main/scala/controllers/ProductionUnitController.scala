/*
 * Answers JSON messages about production units and returns each result as a JSON string. Each
 * method validates its incoming JsValue, asks userDao.getAvailableStation which production
 * stations the user may see, and then reads or writes through productionUnitDao. Failures come
 * back as an object with an "error" code (400 for bad input, 403 for denied access, 404 for not
 * found) rather than as exceptions. The access checks follow one order: an empty list denies, a
 * FORBIDEN entry denies, an ALL entry grants everything, and otherwise the entries are treated as
 * station ids. getAllowLinkStation applies the same order to linked stations, using a supplied
 * function to turn allowed ids into codes.
 */
package controllers

import javax.inject.{Inject, Singleton}

import fr.aquasys.daeau.distribution_unit.itf.DistributionUnitDao
import fr.aquasys.daeau.hydrometry.itf.HydrologicalStationDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.station.links.stationlink.{StationLink, StationLinkDao}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._
import constants.StationTypeConstants
import dao.rpc.dao.UserDao
import fr.aquasys.daeau.piezometry.itf.PiezometerDaeau
import fr.aquasys.daeau.pluviometry.itf.PluviometerDao
import fr.aquasys.daeau.production_unit.domain.input.ProductionUnitInput
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import fr.aquasys.daeau.production_unit.itf.ProductionUnitDao
import fr.aquasys.daeau.production_unit.model.ProductionUnit
import _root_.util.{CommonReadUtil, ErrorUtil}
import fr.aquasys.daeau.station.domain.input.GenericStation._

@Singleton
class ProductionUnitController @Inject()(productionUnitDao: ProductionUnitDao, pluviometerDao: PluviometerDao,
                                         installationDao: InstallationDao, distributionUnitDao: DistributionUnitDao,
                                         hydrologicalStationDao: HydrologicalStationDao, piezometerDaeau: PiezometerDaeau,
                                         qualitometerDao: QualitometerDao, userDao: UserDao,
                                         stationLinkDao: StationLinkDao, logUtil: LogUtil) extends Producer {

  import ProductionUnitOutput._
  import CommonReadUtil._
  import ProductionUnit._
  import ProductionUnitInput._

  /**
    * Get all production unit in the database with the specific format of output
    * @return - All production unit with specific format
    */
  def getProductionUnits(message: JsValue): String = {
    /**
      * Get all production unit corresponding at the list of allowStation with the specific format of output
      */
    message.validate[String].fold(
      error => {
        // The validation details go only to the log; the caller just gets the 400 code.
        logUtil.error("Error validate Json to get all production units :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      validateUser => {
        // The message must be a bare JSON string holding the user login; each returned entry is
        // either one of the FORBIDEN or ALL markers or a station id written as text.
        val allowStations : Seq[String] = userDao.getAvailableStation(validateUser,
          StationTypeConstants.TYPE_STATION_PRODUCTION)
        allowStations.length match {
          // An empty allow list gives an empty JSON array here, whereas getProductionUnitWithId
          // answers the same case with 403.
          case 0 => logUtil.info(
            "User " + validateUser + " isn't allow to access production units with allowStation length to 0")
            Json.toJson(Seq.empty[ProductionUnitOutput]).toString()
          case _ =>
            // FORBIDEN is tested before ALL, so a list that contains both denies access.
            allowStations find (_ == StationTypeConstants.FORBIDEN) match {
              case Some(_) => logUtil.info("User " + validateUser + " isn't allow to access to production unit")
                Json.toJson(Seq.empty[ProductionUnitOutput]).toString()
              case _ =>
                allowStations find (_ == StationTypeConstants.ALL) match {
                  case Some(_) => logUtil.info("User " + validateUser +
                    " is allow to access to all production unit")
                    Json.toJson(productionUnitDao.getAll).toString()
                  case _ =>
                    // Every entry other than the two markers goes through toInt, so it must be a
                    // decimal integer string; for example Seq("12", "40") asks the DAO for units
                    // 12 and 40.
                    val ids = allowStations.map(_.toInt)
                    logUtil.info("User " + validateUser +
                      " is allow to access to specific production units with length : " + ids.length)
                    Json.toJson(productionUnitDao.getAll(ids)).toString()
                }
            }
        }
      }
    )
  }

  def getAllCodes(message: JsValue): String = {
    // The message is not read; the DAO's code list is serialized as it is.
    Json.toJson(productionUnitDao.getAllCodes).toString()
  }

  def getProductionUnitWithId(message: JsValue): String = {
    // Expects a two-element JSON array, the unit id and then the login, for example [7, "login"].
    message.validate[(Int, String)].fold(
      error => {
        logUtil.error("Can't get distribution unit :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      idUserTuple => {
        val productionUnitId = idUserTuple._1
        val validateUser = idUserTuple._2

        val allowStations : Seq[String] = userDao.getAvailableStation(validateUser,
          StationTypeConstants.TYPE_STATION_PRODUCTION)
        allowStations.length match {
          case 0 => logUtil.info("User " + validateUser +
            " isn't allow to access to production unit with id " + productionUnitId +
            " with allowStation length to 0")
            Json.obj("error"-> 403).toString()
          case _ =>
            allowStations find (_ == StationTypeConstants.FORBIDEN) match {
              case Some(_) =>
                logUtil.info("User " + validateUser +
                  " isn't allow to access to production unit with id " + productionUnitId)
                Json.obj("error"-> 403).toString()
              case _ =>
                allowStations find (_ == StationTypeConstants.ALL) match {
                  case Some(_) =>
                    logUtil.info("User " + validateUser + " is allow to access to all production unit with all access right")
                    // getProductionUnit does no access check of its own, so it must only be
                    // reached after the checks above have passed.
                    getProductionUnit(productionUnitId)
                  case _ =>
                    // The comparison is done on strings, so id 7 matches the entry "7" but not
                    // "07".
                    allowStations.contains(productionUnitId.toString) match {
                      case true =>
                        logUtil.info("User " + validateUser +
                          " is allow to access to specific production unit with id " +
                          productionUnitId)
                        getProductionUnit(productionUnitId)
                      case false =>
                        logUtil.info("User " + validateUser +
                          " is not allow to access to specific production unit with id " +
                          productionUnitId + " on allowStations table")
                        Json.obj("error" -> 403).toString()
                    }
                }
            }
        }
      }
    )
  }

  def getProductionUnit(id: Int): String = {
    // A missing unit gives a 404 object instead of an empty result.
    productionUnitDao.get(id) match {
      case Some(productionUnit) => Json.toJson(productionUnit).toString()
      case None => Json.obj("error" -> 404).toString()
    }
  }

  /**
    * Create production unit from a productionUnitInput
    * @param message - Json of the productionUnitInput
    * @return - 1 if the production unit is inserted, else 0 with json format
    */
  def createProductionUnit(message: JsValue): String = {
    message.validate[ProductionUnitInput].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate productionUnit object from json input : " + error),
      productionUnitInput => {
        // The DAO returns the insert count together with the new id, and both are copied into the
        // response.
        val (result, id) = productionUnitDao.insert(productionUnitInput)
        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
      }
    )
  }

  /**
    * Update production unit from a productionUnitInput
    * @param message - Json of the productionUnitInput
    * @return - 1 if the production unit is updated, else 0 with json format
    */
  def updateProductionUnit(message: JsValue): String = {
    message.validate[ProductionUnitInput].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate productionUnit object from json input : " + error),
      productionUnitInput =>
        Json.obj("update" -> productionUnitDao.update(productionUnitInput, productionUnitInput.id.get), "insert" -> 0, "delete" -> 0).toString()
    )
  }

  /**
    * Remove production unit from productionUnitId
    * @param message - Json containing the id of the production unit to delete
    * @return - 1 if the production unit is delete, else 0 with json format
    */
  def deleteProductionUnit(message: JsValue): String = {
    // ProductionUnit.idRead defines the expected shape; on failure the validation details are
    // dropped from both the log message and the reply.
    message.validate(ProductionUnit.idRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      productionUnitId =>
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> productionUnitDao.delete(productionUnitId)).toString()
    )
  }

  ////////// EXTERNAL METHOD
  /**
    * Get the list of stations linked to a specific production unit
    *
    * @param message json containing the production unit id, the user and the user mode
    * @return the linked stations in json format, else an error code
    */
  def getProductionUnitAssociatedSite(message: JsValue) : String = {
    // associationsRead yields a triple of unit id, login and a third value that this method
    // ignores.
    message.validate(ProductionUnitOutput.associationsRead).fold(
      error => {
        logUtil.error("Can't get production unit :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      {
        case (productionUnitId, validateUser, _) =>
          val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PRODUCTION)
          productionUnitDao.get(productionUnitId) match {
            // The guard runs before the Option match, so a denied user gets 403 even when the unit
            // does not exist; for example allow list ["12"] with id 7 gives 403, never 404.
            case _ if allowStations.contains(StationTypeConstants.FORBIDEN) ||
              !(allowStations.contains(StationTypeConstants.ALL) || allowStations.contains(productionUnitId.toString)) =>
              Json.obj("error" -> 403).toString()
            case Some(productionUnit) =>
              // Links are looked up by the unit's code, not its id, with the fixed type argument
              // 5L.
              val seqOfLinkStation = stationLinkDao.get(productionUnit.code, 5L)
              Json.toJson(seqOfLinkStation).toString()
            case None                 =>
              Json.obj("error" -> 404).toString()
          }
      }
    )
  }

  def getPiezometerCodes(allowStationCodes: Seq[String], validateUser: String): Seq[String] ={
    // Each allowed id is resolved to a piezometer, ids with no match are dropped, and the codes of
    // the rest are kept; it has the (Seq[String], String) => Seq[String] shape that
    // getAllowLinkStation takes.
    allowStationCodes.flatMap(o => piezometerDaeau.find(o.toInt)).map(x => x.code)
  }

  def getQualitometerCodes(allowStationCodes: Seq[String], validateUser: String): Seq[String] ={
    // Does the same for qualitometers: ids with no qualitometer are dropped and the codes of the
    // rest are returned.
    allowStationCodes.flatMap(o => qualitometerDao.get(o.toInt)).map(x => x.code)
  }

  def emptyFunction(allowStationCodes: Seq[String], validateUser: String): Seq[String] = {
    // When this is passed to getAllowLinkStation, only an ALL entry can let any linked station
    // through.
    Seq.empty
  }

  def getAllowLinkStation(listOfLinkedStation: Seq[StationLink], allowSiteCodes: Seq[String], validateUser: String,
                          getStationCodeFunction: (Seq[String], String) => Seq[String]): Seq[StationLink] = {
    // Follows the same order as the controller's access checks: empty or FORBIDEN gives no links,
    // ALL returns the input unchanged, and anything else filters the links.
    allowSiteCodes.length match {
      case 0 => Seq.empty[StationLink]
      case _ =>
        allowSiteCodes find (_ == StationTypeConstants.FORBIDEN) match {
          case Some(_) => Seq.empty[StationLink]
          case _ =>
            allowSiteCodes find (_ == StationTypeConstants.ALL) match {
              case Some(_) => listOfLinkedStation
              case _ =>
                // Allowed ids are turned into station codes and then matched against
                // stationLinkedCode; for example, allowed ids whose codes are "A" and "B" keep
                // only the links pointing at "A" or "B".
                val listOfCodes = getStationCodeFunction(allowSiteCodes, validateUser)
                listOfLinkedStation.filter(linkStation => listOfCodes.contains(linkStation.stationLinkedCode))
            }
        }
    }
  }
}
