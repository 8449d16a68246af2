// Stands in for the maker's data access library (fr.aquasys.daeau), which is not served.
package fr.aquasys.daeau.station.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

object GenericStation {
  implicit val idUserRead: Reads[(Int, String)] = ((JsPath \ "id").read[Int] and (JsPath \ "user").read[String]).tupled
}
