// Stands in for the maker's utility library (fr.aquasys.utils), which is not served.
package fr.aquasys.utils

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

object EventUtil {
  val eventIdAndStationIdAndEmailRead: Reads[(Int, Int, Seq[String])] = (
    (JsPath \ "eventId").read[Int] and
      (JsPath \ "stationId").read[Int] and
      (JsPath \ "emails").read[Seq[String]]
    ).tupled

  private val eventLabels = Map("C" -> "Commentaire", "P" -> "Préventif", "S" -> "Curatif", "G" -> "Gênant")

  def getEventLabelByMnemonique(mnemonique: String): String = eventLabels.getOrElse(mnemonique, "")
}
