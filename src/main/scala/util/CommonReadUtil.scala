/*
 * Shared Play JSON reader extracting the string field "user".
 */
package util

import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._

object CommonReadUtil {

  /**
   * Fails with JsError when "user" is absent or non-string.
   */
  val userReads: Reads[String] = (JsPath \ "user").read[String]

}
