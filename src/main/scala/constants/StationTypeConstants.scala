/*
 * Fixed strings: the production-unit station type and two site-rights markers.
 */
package constants

object StationTypeConstants {
  val TYPE_STATION_PRODUCTION = "productionUnit"
  val FORBIDEN = "forbidden"
  val ALL = "all"
}
