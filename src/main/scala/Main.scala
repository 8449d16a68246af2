/*
 * Builds the Guice application, takes the unit and event controllers from its injector and
 * registers one consumer per production-unit routing key. Each consumer turns the parsed JSON
 * message into the reply text of one controller method. The controllers must come from the built
 * injector before any consumer starts.
 */
import controllers.{ProductionUnitController, ProductionUnitEventController}
import fr.aquasys.rabbitmq.api.Consumer
import fr.aquasys.rabbitmq.api.constant.ProductionUnitRouting._
import play.api.Application
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.JsValue

/**
 * Starts the service: each handler answers the messages of its routing key until the process is
 * stopped.
 */
object Main {
  def start(): Application = {
    val application = new GuiceApplicationBuilder().build()
    val units = application.injector.instanceOf[ProductionUnitController]
    val events = application.injector.instanceOf[ProductionUnitEventController]
    Seq[(String, JsValue => String)](
      PRODUCTION_UNITS -> units.getProductionUnits,
      PRODUCTION_UNIT_CODES -> units.getAllCodes,
      PRODUCTION_UNIT -> units.getProductionUnitWithId,
      PRODUCTION_UNIT_CREATE -> units.createProductionUnit,
      PRODUCTION_UNIT_UPDATE -> units.updateProductionUnit,
      PRODUCTION_UNIT_DELETE -> units.deleteProductionUnit,
      PRODUCTION_UNIT_ASSOCIATED_SITES -> units.getProductionUnitAssociatedSite,
      PRODUCTION_UNIT_EVENTS -> events.getProductionUnitEvents,
      PRODUCTION_UNIT_EVENT_CREATE -> events.insertProductionUnitEvent,
      PRODUCTION_UNIT_EVENT -> events.getProductionUnitEvent,
      PRODUCTION_UNIT_EVENT_UPDATE -> events.updateProductionUnitEvent,
      PRODUCTION_UNIT_EVENT_DELETE -> events.deleteProductionUnitEvent,
      PRODUCTION_UNIT_EVENT_MAIL -> events.sendByMail
    ).foreach { case (routing, handler) => Consumer.consume(routing)(handler) }
    // The same Application is returned because the test object takes the Database and a controller
    // from this injector, so it works on the very instances that serve the queues.
    application
  }

  def main(args: Array[String]): Unit = start()
}
