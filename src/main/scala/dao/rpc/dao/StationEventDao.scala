package dao.rpc.dao

import domain.output.ProductionUnitEventOutput
import fr.aquasys.rabbitmq.api.Producer

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.language.postfixOps

/**
 * Asks the service of a station type for the events of one of its stations.
 */
class StationEventDao(routing: String) extends Producer {
  def getEvents(id: Int): Seq[ProductionUnitEventOutput] = {
    Await.result(sendRPC[Seq[ProductionUnitEventOutput]](routing, id.toString), 2 minutes)
  }
}
