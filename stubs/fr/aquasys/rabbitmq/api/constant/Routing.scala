// Stands in for the maker's messaging library (fr.aquasys.rabbitmq.api.constant), which is not
// served: the routing keys of the services that this one calls, and its own.
package fr.aquasys.rabbitmq.api.constant

object UserRouting {
  val USER_SITE_AVAILABLE = "user.site.available"
}

object MailRouting {
  val MAIL_SEND = "mail.send"
}

object PiezometerRouting {
  val PIEZOMETER_EVENTS = "piezometer.events"
}

object QualitometerRouting {
  val QUALITOMETER_EVENTS = "qualitometer.events"
}

object HydrometryRouting {
  val HYDROMETRIC_STATION_EVENTS = "hydrometry.station.events"
}

object InstallationRouting {
  val INSTALLATION_EVENTS = "installation.events"
}

object ProductionUnitRouting {
  val PRODUCTION_UNITS = "production.unit.all"
  val PRODUCTION_UNIT_CODES = "production.unit.codes"
  val PRODUCTION_UNIT = "production.unit.get"
  val PRODUCTION_UNIT_CREATE = "production.unit.create"
  val PRODUCTION_UNIT_UPDATE = "production.unit.update"
  val PRODUCTION_UNIT_DELETE = "production.unit.delete"
  val PRODUCTION_UNIT_ASSOCIATED_SITES = "production.unit.associated.sites"
  val PRODUCTION_UNIT_EVENTS = "production.unit.events"
  val PRODUCTION_UNIT_EVENT_CREATE = "production.unit.event.create"
  val PRODUCTION_UNIT_EVENT = "production.unit.event.get"
  val PRODUCTION_UNIT_EVENT_UPDATE = "production.unit.event.update"
  val PRODUCTION_UNIT_EVENT_DELETE = "production.unit.event.delete"
  val PRODUCTION_UNIT_EVENT_MAIL = "production.unit.event.mail"
}
