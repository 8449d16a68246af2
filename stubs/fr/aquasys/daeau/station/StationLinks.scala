// Stands in for the maker's data access library (fr.aquasys.daeau), which is not served: the
// links between stations, in the table liens_stations of stubs/schema.sql.
package fr.aquasys.daeau.station.links.stationlink

import anorm.SqlParser._
import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.{Json, OWrites}

trait StationLink {
  def stationLinkedCode: String
}

case class StationLinkDetailed(stationLinkedType: Int, stationLinkedCode: String) extends StationLink

object StationLinkDetailed {
  implicit val stationLinkWrites: OWrites[StationLinkDetailed] = Json.writes[StationLinkDetailed]
}

@ImplementedBy(classOf[AnormStationLinkDao])
trait StationLinkDao {
  def get(code: String, stationType: Long): Seq[StationLinkDetailed]
}

class AnormStationLinkDao @Inject()(database: Database) extends StationLinkDao {
  def get(code: String, stationType: Long): Seq[StationLinkDetailed] = database.withConnection { implicit connection =>
    SQL"""select typelie, codelie from liens_stations where codestation = $code and typestation = $stationType
          order by typelie, codelie""".as((int("typelie") ~ str("codelie")).map {
      case linkedType ~ linkedCode => StationLinkDetailed(linkedType, linkedCode)
    }.*)
  }
}
